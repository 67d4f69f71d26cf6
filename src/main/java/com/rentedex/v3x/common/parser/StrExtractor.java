/*
 * Static entry points that turn stored bodies and files into plain text, choosing a parser by body
 * type, MIME type or calling method. getText and getV3XFileContent resolve stored files through a
 * FileManager bean, looked up lazily from ApplicationContextHolder and cached in a static field,
 * then delegate to per-format helpers. HTML goes through HTMLFileParser; Office and Visio files go
 * through OfficeExtractor; WPS files go through WPSFileParser; RTF, TXT and PDF files use their
 * own parsers. Helpers return null for a null or missing file, and most failures are logged and
 * turned into null.
 */
package com.rentedex.v3x.common.parser;

import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StrExtractor {
    private static final Log log = LogFactory.getLog(StrExtractor.class);
    
    private static FileManager fileManager;
    
    /**
     * 初始化V3XFile Manager
     */
    private static void initManager() {
        // Looked up only on first need and then reused by every later call.
        if(fileManager == null) {
            fileManager = (FileManager)ApplicationContextHolder.getBean("fileManager");
        }
    }
    
    public static String getText( String bodyType, String  bodyContent ,Date  bodyCreateDate) 
    	throws UnknowBodyTypeException {
        try{           
            // HTML bodies hold the markup in bodyContent itself, so they are handled before
            // initManager and need no FileManager.
            if("HTML".equals(bodyType)) {
                return getHTMLContent(bodyContent);
            }

            initManager();
            
            // For the file-based types bodyContent must be a numeric file id that, with
            // bodyCreateDate, selects the stored file, e.g. "1024" becomes 1024L. A non-numeric id
            // throws NumberFormatException, which the generic catch logs and turns into null.
            if("OfficeWord".equals(bodyType)) {
                File file = fileManager.getStandardOffice(Long.parseLong(bodyContent),bodyCreateDate);
                return getDOCContent(file);
            }
            if("OfficeExcel".equals(bodyType)) {
            	File file = fileManager.getStandardOffice(Long.parseLong(bodyContent),bodyCreateDate);
                // Excel bodies pass MIME_XLS on to OfficeExtractor; Word bodies pass no MIME type.
                return getXLSContent(file, IFileParser.MIME_XLS);
            }
            if("WpsExcel".equals(bodyType)){
            	File file = fileManager.getStandardOffice(Long.parseLong(bodyContent),bodyCreateDate);
            	return getWpsExcelContent(file);
            }		
            if("WpsWord".equals(bodyType)){
            	File file = fileManager.getStandardOffice(Long.parseLong(bodyContent),bodyCreateDate);
            	return getWpsWordContent(file);
            }		
        } catch(UnknowBodyTypeException ube) {
            throw new UnknowBodyTypeException(bodyType);
        } catch(Exception e) {
            log.error("", e);
            return null;
        }
        // Any body type that matched none of the branches, e.g. "Pdf", ends here and raises
        // UnknowBodyTypeException with that type as its message.
        throw new UnknowBodyTypeException(bodyType);
    }
    
    
    
    public static String getWpsExcelContent(File file){
    	 WPSFileParser wps = new WPSFileParser();
    		try {
				return  wps.getWPSExcelContent(file);
			} catch (Exception e) {
				log.error("", e);
			}
    	 return null;
    }   
    
    public static String getWpsWordContent(File file){
    	 WPSFileParser wps = new WPSFileParser();
    		try {
				return  wps.getWPSWordContent(file);
			} catch (Exception e) {
				log.error("", e);
			}
    	 return null;
    }
    
    /**
     * 截取HTML 中过虑掉 TAG 后的内容
     * @param content
     * @return
     */
    public static String getHTMLContent(String content) {        
    	// Blank input is returned as is, without parsing.
    	if(Strings.isBlank(content))
    		return content;
    	
        HTMLFileParser html = new HTMLFileParser();
        html.setStr(content); 

        String strContent = html.getContentString();
        strContent = OfficeExtractor.docTextFilter(strContent);
        return strContent;
    }
    
    /**
     * PDF文件内容
     * @param file
     * @return
     */
    public static String getPDFContent(File file) {
        if(file != null && file.exists()) {
            PDFFileParser parser = new PDFFileParser();
            parser.setFile(file);;
            return parser.getContentString();
        }
        
        return null;
    }
    
    /**
     * 截取DOC格式文件内容
     * @param file
     * @return
     */
    public static String getDOCContent(File file) {
        return getOfficeContent(file);
    }
    
    /**
     * RTF 文件截取
     * @param file
     * @return
     */
    public static String getRTFContent(File file) {
        if(file != null && file.exists()) {
            RTFFileParser parser = new RTFFileParser();
            parser.setFile(file);
            return parser.getContentString();
        }
        
        return null;
    }
    
    /**
     * 截取XLS格式文件内容
     * 
     * @param file
     * @return
     */
    public static String getXLSContent(File file, String... mimeType) {
        return getOfficeContent(file, mimeType);
    }
    
    /**
     * TXT文件内容
     * @param file
     * @return
     */
    public static String getTXTContent(File file) {
        if(file != null && file.exists()) {
            TXTFileParser parser = new TXTFileParser();
            parser.setFile(file);
            return parser.getContentString();
        }
        
        return null;
    }
    
    /**
     * 文件内容（htm或txt等)
     * @param file
     * @return
     */
    public static String getHtmlORTxtContent(File file) {
        if(file != null && file.exists()) {//HTML内容
        	HTMLFileParser  parser = new HTMLFileParser();
            FileInputStream fstream = null;

            try {
                fstream = new FileInputStream(file);
                // The whole file is read into one array sized from file.length(), then turned into
                // a string by CoderFactory's download before HTML parsing.
                byte[] byteValues = new byte[(int)file.length()];
                fstream.read(byteValues);
                String strContent = CoderFactory.getInstance().download(byteValues);
                parser.setStr(strContent);  
            } catch(Throwable e) {
                // Read failures are only logged; the parser is still queried below.
                log.error("", e);
            } finally {
                try {
                    if(fstream != null)
                        fstream.close();
                } catch(IOException e) {
                    log.error("", e);
                }
            }
            
            // Tab, newline, vertical tab, form feed and carriage return are removed first, then
            // the standalone word null. For example, "a null b" becomes "a  b", but "a\nnull"
            // first becomes "anull" and keeps it, as the word boundary is gone.
            String htmlStrContent = parser.getContentString().replaceAll("[\\t\\n\\x0B\\f\\r]", "");
            htmlStrContent = htmlStrContent.replaceAll("\\bnull\\b", "");
        	return htmlStrContent;
        }
        
        return null;
    }
       
    /**
     * PPT格式文件内容
     * @param file
     * @return
     */
    public static String getPPTContent(File file) {
        return getOfficeContent(file);
    }
    
    /**
     * VISIO格式文件内容
     * @param file
     * @return
     */
    public static String getVisioContent(File file) {
        return getOfficeContent(file);
    }
//==========================================================================    
    /**
     * office的文档（doc/xls/ppt)内容
     * @param file
     * @return
     */
    public static String getOfficeContent(File file, String... mimeType) {
        // Null or missing files yield null. Otherwise the optional MIME type goes through to
        // OfficeExtractor; an empty varargs array means none was given, as from getDOCContent.
        if(file != null && file.exists()) {
            OfficeExtractor parser = new OfficeExtractor();
            parser.setFile(file);
            return parser.getContentString(mimeType);
        }
        
        return null;
    }
//==========================================================================    

    //application/vnd.openxmlformats-officedocument.wordprocessingml.document    docx
    //application/vnd.openxmlformats-officedocument.spreadsheetml.sheet       xlsx
    //application/vnd.openxmlformats-officedocument.presentationml.presentation pptx
    //application/msword    doc 
    //application/vnd.ms-excel xls 
    //application/vnd.ms-powerpoint ppt
    

    
    
    /**
     * 全文文件内容
     * @param v3xFile v3x
     * @return
     */
    public static String getV3XFileContent(V3XFile v3xFile) {
        // v3xFile must not be null, since its getters run outside any try block.
        String mimeType = v3xFile.getMimeType();
        Long   fileId = v3xFile.getId();
        Date   createDate = v3xFile.getCreateDate();
  
        initManager();
        
        // startsWith also matches a MIME type with parameters, e.g. "text/plain; charset=UTF-8"; a
        // null stream from the manager gives null.
        if(mimeType != null && mimeType.startsWith("text/plain"))
        {////HTML内容 本方法既可以分析html也可以分析文本文件.
            String c = null;
            InputStream in = null;
            try {
                in = fileManager.getFileInputStream(fileId, createDate);
                if(in == null)
                    return null;
    
                //TODO 应该通过InputStream模式处理.
                c = IOUtils.toString(in);
                return getHTMLContent(c);
            } catch (Exception e) {
                log.error("", e);
            } finally {
                if(in != null) {
                    try{
                        in.close();
                    }catch(Exception e){}
                }
            }
        }
        else if (IFileParser.MIME_DOC       .equals(mimeType) || 
        		IFileParser.MIME_DOCX       .equals(mimeType) ||
        		IFileParser.MIME_XLS        .equals(mimeType) ||
        		IFileParser.MIME_XLSX       .equals(mimeType) ||
        		IFileParser.MIME_PPT        .equals(mimeType) ||
        		IFileParser.MIME_PPTX       .equals(mimeType) ||
        		IFileParser.MIME_VSD        .equals(mimeType)
        		)
        {//Office内容
            // Office types use getFile rather than getStandardOffice, and the exact MIME type is
            // forwarded to OfficeExtractor.
            try{
                File file = fileManager.getFile(fileId,createDate);                
                return getOfficeContent(file, mimeType);
            }catch(Exception e){
                log.error("", e);
            }
        }
           
        // Reached for any other MIME type, a null MIME type, or after a logged failure in either
        // branch.
        return null;
    }
}
