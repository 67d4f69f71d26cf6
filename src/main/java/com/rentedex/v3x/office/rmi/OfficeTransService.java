/*
 * Declares conversion of documents to HTML from two lists of [source, output] path pairs, letting
 * OfficeTransformException reach the caller.
 */
package com.rentedex.v3x.office.rmi;

import com.rentedex.v3x.office.trans.OfficeTransformException;

import java.util.List;

public interface OfficeTransService {
    
    /**
     * 由Word,Excel，PDF等转化为html
     * @param firstOfficeURL 将要优先转化的文档[源文件地址,输出文件地址]
     * @param lastOfficeURL 将要转化的文档[源文件地址,输出文件地址]
     */
    void officeToHtml(List<String[]> firstOfficeURL,List<String[]> lastOfficeURL)throws OfficeTransformException;
    
}
