/*
 * Builds a code map from each searchable document type's id, as a string, to its localized name.
 * The types come from the static contentTypeManager, which must be set through the setter before
 * getCodesMap first runs. The map is built once into the instance field types and then returned as
 * is.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.ctp.common.code.CustomCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocSearchContentTypeEnumImpl implements DocSearchContentTypeEnum, CustomCode {
    
    private static ContentTypeManager contentTypeManager;
    
    private Map types = new HashMap();
    
    @Override
    public Map getCodesMap (Map codeCfg){
        // With openFlag "docTrends4", only types whose id is in this list are kept; an id of 5 is
        // kept and an id of 2 is skipped.
        Long[] docTrends = {1l,5l,6l,8l,21l};
        List<Long> list = Arrays.asList(docTrends);
        // Only the first call that fills the map applies its codeCfg; later calls get that same
        // map, unless the first fill left it empty.
        if(types.isEmpty()){
            List<DocTypePO> list2 = getAllSearchContentType();
            for(DocTypePO d : list2){
                if(("docTrends4".equals(codeCfg.get("openFlag")))&& !list.contains(d.getId())){
                    continue;
                }
                types.put(d.getId()+"", ResourceUtil.getString(d.getName()));
            }
        }
        return types;
    }
    
    public static ContentTypeManager getContentTypeManager() {
        return contentTypeManager;
    }

    /**
     * Static, so every instance shares one manager.
     */
    public static void setContentTypeManager(ContentTypeManager contentTypeManager) {
        DocSearchContentTypeEnumImpl.contentTypeManager = contentTypeManager;
    }

    @Override
    public List<DocTypePO> getAllSearchContentType() {
        List<DocTypePO> list = contentTypeManager.getAllSearchContentType();
        return list;
    }

}
