/*
 * Lets bulletins be filed as documents: it reports the bulletin application key and, for a source
 * id, looks the bulletin up through the injected BulDataManager to build the filing view object or
 * to test that the source exists.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.apps.doc.vo.DocPigeonholeVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.bulletin.domain.BulData;

public class BulDocFilingEnable extends DocFilingEnable {
	
	private BulDataManager bulDataManager;

	@Override
	public Integer getAppEnumKey() {
		return ApplicationCategoryEnum.bulletin.getKey();
	}

	@Override
	public DocPigeonholeVO getDocPigeonholeVO(Long sourceId) {
		// sourceId must name an existing bulletin, since the title is read from the result without
		// a null check.
		BulData data=bulDataManager.getById(sourceId);
		DocPigeonholeVO vo=new DocPigeonholeVO();
		vo.setName(data.getTitle());
		vo.setObject(data);
		return vo;
	}

	@Override
	public Boolean isExistPigeonholeSource(Long sourceId) {
		BulData data=bulDataManager.getById(sourceId);
		if(data!=null)
			return true;
		return false;
	}
	
	public BulDataManager getBulDataManager() {
		return bulDataManager;
	}

	public void setBulDataManager(BulDataManager bulDataManager) {
		this.bulDataManager = bulDataManager;
	}

}
