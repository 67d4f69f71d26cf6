/*
 * Builds the value-to-label map for a custom code list of searchable content types: it gets them
 * from the contentTypeManager bean, drops the eight listed ids and also id 52, and maps each
 * remaining id, as a string, to its localized name in the manager's order.
 */
package com.rentedex.apps.doc.enums;

import com.rentedex.apps.doc.manager.ContentTypeManager;
import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.code.CustomCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentTypeEnums implements CustomCode{

	@Override
	public Map<String, String> getCodesMap(Map codeCfg) {
		Map<String, String> myMap = new LinkedHashMap<String, String> ();
		ContentTypeManager contentTypeManager = (ContentTypeManager)AppContext.getBean("contentTypeManager");
		List<DocTypePO> types = contentTypeManager.getAllSearchContentType();
		List<DocTypePO> typesRe = new ArrayList<DocTypePO>();
		List<Long> needRemoveId = new ArrayList<Long>();
		needRemoveId.add(1L);	//公文
		needRemoveId.add(9L);	//微博
		needRemoveId.add(5L);	//附件
		needRemoveId.add(6L);	//视频
		needRemoveId.add(8L);	//音频
		needRemoveId.add(21L);	//专业技术
		needRemoveId.add(31L);	//论坛
		needRemoveId.add(51L);	//IMC思维导图
		// The for-each keeps walking the list it started with, so assigning types inside the loop
		// only changes what the second loop reads; an empty fetch leaves types as the original
		// empty list.
		for(DocTypePO dp:types){
			if(!needRemoveId.contains(dp.getId())){
				typesRe.add(dp);
			}
			types = typesRe;
		}
		for(DocTypePO docType : types){
			if(!docType.getId().equals(52L)){
				myMap.put(docType.getId() + "", ResourceUtil.getString(docType.getName()));
			}
		}
		return myMap;
	}
}
