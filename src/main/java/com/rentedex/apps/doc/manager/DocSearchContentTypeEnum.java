/*
 * Declares one lookup that returns the document types offered for search, as DocTypePO objects.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocTypePO;

import java.util.List;

public interface DocSearchContentTypeEnum {

    /**
     * <获取搜索的文档类型>
     * 
     * @return 文档类型集合
     */
    public List<DocTypePO> getAllSearchContentType();
    
}
