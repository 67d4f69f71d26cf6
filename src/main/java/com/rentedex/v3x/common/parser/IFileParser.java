package com.rentedex.v3x.common.parser;

import java.io.File;
import java.io.Reader;

/**
 * Common contract for the format-specific extractors. Callers set the file first, and the getters
 * then read from it. StrExtractor matches the MIME constants with equals to decide which content
 * goes to the Office extractor. Metadata lookups return null for names that were never stored.
 */
public interface IFileParser {
     
    /**
     * MIME type for Microsoft Office doc
     */
    public final static String  MIME_DOC         = "application/msword";

    /**
     * MIME type for Office Open XML docx
     */
    public final static String  MIME_DOCX        = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    
    /**
     * MIME type for Microsoft Office xls
     */    
    public final static String  MIME_XLS         = "application/vnd.ms-excel";
    /**
     * MIME type for Office Open XML xlsx
     */    
    public final static String  MIME_XLSX         = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * MIME type for Microsoft Office ppt
     */    
    public final static String  MIME_PPT         = "application/vnd.ms-powerpoint";

    /**
     * MIME type for Office Open XML pptx
     */    
    public final static String  MIME_PPTX         = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    /**
     * MIME type for Microsoft Visio vsd
     */    
    public final static String  MIME_VSD        = "application/vnd.visio"; 

    /**
     * 设置要分析的文件
     * @param file
     */
    public void setFile(File file);
    
    /**
     * 返回文件标题
     * @return
     */
    public String getTitle();
        
    /**
     * 文件内容 - String class
     * @return
     */
    public String getContentString();
    
    /**
     * 文件内容 - Reader class
     * @return
     */
    public Reader getContentReader();
    
    /**
     * 通过元数据名返回元数据值
     * @param metadataname
     * @return
     */
    public String getMetadata(String metadataname);
    
  
}
