package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.bo.DocPigeonholeBO;
import com.rentedex.apps.doc.vo.DocPigeonholeVO;

/**
 * An application whose records can be filed into the document library. DocFilingManagerImpl finds
 * every bean of this type and keys it by {@link #getAppEnumKey()}. Applications either give the
 * filed object as a VO ({@link #getDocPigeonholeVO(Long)}) or, in the older form, as a BO
 * ({@link #getDocPigeonhole(Long)}), which the VO form then carries over.
 */
public abstract class DocFilingEnable {

	/** The ApplicationCategoryEnum key of the filed application. */
	public abstract Integer getAppEnumKey();

	/** Whether the record to file still exists. */
	public abstract Boolean isExistPigeonholeSource(Long sourceId);

	public DocPigeonholeBO getDocPigeonhole(Long sourceId) {
		return null;
	}

	public DocPigeonholeVO getDocPigeonholeVO(Long sourceId) {
		DocPigeonholeBO bo = getDocPigeonhole(sourceId);
		if (bo == null) {
			return null;
		}
		DocPigeonholeVO vo = new DocPigeonholeVO();
		vo.setName(bo.getName());
		vo.setObject(bo.getObject());
		return vo;
	}
}
