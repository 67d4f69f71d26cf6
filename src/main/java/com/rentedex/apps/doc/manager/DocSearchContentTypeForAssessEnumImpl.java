/*
 * Builds a code map with at most one entry: the id, as a string, and the localized name of the
 * first searchable type whose name key is "doc.contenttype.wenjian". The types come from the
 * static contentTypeManager, which must be set first. The result is cached in types, and codeCfg
 * is never read.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.ctp.common.code.CustomCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocSearchContentTypeForAssessEnumImpl implements DocSearchContentTypeEnum, CustomCode {
    
    private static ContentTypeManager contentTypeManager;
    
    private Map types = new HashMap();
    
    @Override
    public Map getCodesMap (Map codeCfg){
        // If no type matches, types stays empty, so each call asks the manager again.
        if(types.isEmpty()){
            List<DocTypePO> list2 = getAllSearchContentType();
            for(DocTypePO d : list2){
               if("doc.contenttype.wenjian".equals(d.getName())){
                   types.put(d.getId()+"", ResourceUtil.getString(d.getName()));
                   // Stops at the first match, so only one entry is kept even if several types
                   // share this name key.
                   break;
               }
            }
        }
        return types;
    }
    
    public static ContentTypeManager getContentTypeManager() {
        return contentTypeManager;
    }

    public static void setContentTypeManager(ContentTypeManager contentTypeManager) {
        DocSearchContentTypeForAssessEnumImpl.contentTypeManager = contentTypeManager;
    }

    @Override
    public List<DocTypePO> getAllSearchContentType() {
        List<DocTypePO> list = contentTypeManager.getAllSearchContentType();
        return list;
    }

}
