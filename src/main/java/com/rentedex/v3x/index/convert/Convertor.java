/*
 * Turns an IndexInfo's body and attachments into plain text for indexing. contentConvertor picks a
 * path by content type: an HTML string, a stored file fetched through FileManager, or inline
 * content filtered by OfficeExtractor. Files go to contentParse, which dispatches on an integer
 * type code to a format parser. The getContentType overloads map MIME types or extensions to those
 * codes, with -1 for no match. FileManager is looked up from the application context on first use
 * and kept in a static field.
 */
package com.rentedex.v3x.index.convert;

import com.rentedex.v3x.common.encrypt.PipeHandle;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.v3x.common.parser.OfficeExtractor;
import com.rentedex.v3x.common.parser.PDFDocumentHandler;
import com.rentedex.v3x.common.parser.StrExtractor;
import com.rentedex.v3x.common.parser.WPSFileParser;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.index.share.datamodel.Accessory;
import com.rentedex.v3x.index.share.datamodel.IndexInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Convertor {

	private static final Log log = LogFactory.getLog(Convertor.class);
	public static AttachmentManager attachmentManager;
	/**
	 * Filled lazily by contentConvertor and accessoryConvert when null; being public and static,
	 * it is shared by all callers.
	 */
	public static FileManager fileManager;

	
	public static void contentConvertor(IndexInfo indexInfo) throws Exception{
 
		if(indexInfo.getContentType()==null){
			throw new Exception("内容类型不能为空！");
		}
		if (fileManager == null) {
			fileManager = (FileManager) ApplicationContextHolder.getBean("fileManager");
		}
		String allContent = "";
        StringBuilder contentBuffer = new StringBuilder();
		
		if(indexInfo.getContentType().intValue()==IndexInfo.CONTENTTYPE_HTMLSTR){
			
			contentBuffer.append(StrExtractor.getHTMLContent(indexInfo.getContent()));
			allContent = contentBuffer.toString();
		}else if(indexInfo.getContentType().intValue()!=0){			
			
			File file = null;
			
				//添加正文文件内容
				try {
					// Any nonzero type other than HTMLSTR lands here: the body file is found by
					// content ID and creation date, using the current time when no date is stored,
					// and inline content is put before the parsed text. If a step throws, the
					// error is logged and allContent stays empty, so the body becomes an empty
					// string.
					Date date = indexInfo.getContentCreateDate();
					if(date == null)
						date = new Date();
					
					file = fileManager.getStandardOffice(indexInfo.getContentID(),date);
					if(indexInfo.getContent()!=null)
					{
					 contentBuffer.append(indexInfo.getContent());
					}
					contentBuffer.append(contentParse(indexInfo.getContentType().intValue(), file));
					allContent = contentBuffer.toString();
				} catch (Exception e) {
					log.error("", e);
				}
		}else if(indexInfo.getContentType().intValue()==0 && indexInfo.getContent()!=null)
		{
			// Reached only for type 0 with content present; type 0 with null content leaves
			// allContent empty.
			allContent = OfficeExtractor.docTextFilter(indexInfo.getContent());
		}
		// Caps the body at 300000 characters: a 450000-character text keeps its first 300000.
		if(allContent.length()>300000){
			allContent=allContent.substring(0,300000);
		}
		indexInfo.setContent(allContent);
		
		// Attachments split the same budget evenly with integer division: 4 attachments get 75000
		// characters each, and 7 get 42857. DOCUMENT types are skipped, and a failing attachment
		// is logged and keeps its old attContent.
		List<Accessory> accList = indexInfo.getAccessories();
		if(accList!=null && accList.size()>0){
			for (Accessory accessory : accList) {
				try {
					if(accessory.getType()==IndexInfo.DOCUMENT){
						continue;
					}
					
					File file = fileManager.getFile(accessory.getEntityID(),accessory.getCreateDate());
					String attContent = contentParse(accessory.getType(),file);
					if(attContent!=null && attContent.length()>300000/accList.size()){
						attContent = attContent.substring(0,300000/accList.size());
					}
					accessory.setAttContent(attContent);
					
				} catch (Exception e) {
					log.error("error when parsing document!",e);
				}
			}
		}
	}
	/**
	 * Each test is a separate if, so the last match wins; the pptx type is tested twice and maps
	 * to CONTENTTYPE_PPT both times, and plain text shares the HTML code. Unmatched or null types
	 * give -1.
	 */
	public static int getContentType(String mimeType){
		int type= -1;
		if("application/msword".equals(mimeType)||
				"application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(mimeType)){//doc
			type = IndexInfo.CONTENTTYPE_WORD;
		}
		if("application/vnd.ms-excel".equals(mimeType)){//xls
			type = IndexInfo.CONTENTTYPE_XLS;
		}
		if("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(mimeType))
		{
			type = IndexInfo.CONTENTTYPE_XLSX;
		}
		if("application/vnd.ms-powerpoint".equals(mimeType)||
				"application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mimeType)
				)
		{//ppt
			type = IndexInfo.CONTENTTYPE_PPT;
		}
		if("text/plain".equals(mimeType)||
				"text/html".equals(mimeType)){//txt/html
			type = IndexInfo.CONTENTTYPE_HTML;
		}
		if("application/pdf".equals(mimeType)){//pdf
			type = IndexInfo.CONTENTTYPE_PDF;
		}
		if("application/kswps".equals(mimeType)){//wps
			type = IndexInfo.CONTENTTYPE_WPS_Word;
		}
		if("application/kset".equals(mimeType)){//et
			type = IndexInfo.CONTENTTYPE_WPS_EXCEL;
		}
		
		if("application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mimeType)){//pptx
			type = IndexInfo.CONTENTTYPE_PPT;
		}
		
		return type;	
	}
	
	/**
	 * Each parser call has its own try that catches Throwable, so a failure, even an Error, is
	 * logged as a warning and leaves the empty string; unknown codes also give an empty string.
	 */
	public static String contentParse(int type,File file){
		String str = "";
		switch(type){
		case IndexInfo.CONTENTTYPE_WORD:
		case IndexInfo.CONTENTTYPE_PPT:
			try {
				str = StrExtractor.getOfficeContent(file);
			}catch (Throwable e) {
				log.warn("PPT/WORD解析错误,忽略文本",e);
			}
			break;
		case IndexInfo.CONTENTTYPE_HTML:
			try{
				str = StrExtractor.getHtmlORTxtContent(file);
			}catch (Throwable e) {
				log.warn("HTML解析错误",e);
			}
			break;
		// The handler reads one end of a pipe while a PipeHandle thread copies the file into the
		// other end. Piped streams need the writer and reader on different threads, or a single
		// thread can block forever once the pipe buffer fills.
		case IndexInfo.CONTENTTYPE_PDF:
			PDFDocumentHandler pdf = new PDFDocumentHandler();
			PipedInputStream instream =null;
			PipedOutputStream outstream=null;
			
			try{
				instream = new PipedInputStream();
				outstream = new PipedOutputStream(instream);				
				PipeHandle handle = new PipeHandle(new FileInputStream(file), outstream);
				Thread t = new Thread(handle);
				t.start();
				str = pdf.getDocument(instream);  
			}catch (Throwable e) {
				log.warn("PDF解析错误,忽略文本",e);
			}finally{
				// Both pipe ends are closed on every path, including after a parse failure; errors
				// while closing are ignored.
				if(outstream!=null){
					try {
						outstream.close();
					}catch (Exception e) {}
				}
				if(instream!=null){
					try {
						instream.close();
					}catch (Exception e) {}
				}
			}			
			break;
		case IndexInfo.CONTENTTYPE_TXT:
			try{
				str = StrExtractor.getTXTContent(file);
		
			}catch (Throwable e) {
				log.warn("解析错误,忽略文本",e);
			}
			break;
		case IndexInfo.CONTENTTYPE_XLS:
			try{
				str = StrExtractor.getOfficeContent(file,new String[]{"application/vnd.ms-excel"});
			}catch (Throwable e) {
				log.warn("XLS解析错误,忽略文本",e);
			}
			break;
		case IndexInfo.CONTENTTYPE_XLSX:
			try{
				str = StrExtractor.getOfficeContent(file,new String [] {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"});
			}catch (Throwable e) {
				log.warn("XLSX解析错误,忽略文本",e);
			}
			break;			
		case IndexInfo.CONTENTTYPE_PS:
			try{
				str = StrExtractor.getHtmlORTxtContent(file);
			}catch (Throwable e) {
				log.warn("解析错误,忽略文本",e);
			}
			break;
		case IndexInfo.CONTENTTYPE_RTF:
			try{
				str = StrExtractor.getRTFContent(file);
			}catch (Throwable e) {
				log.warn("RTF解析错误,忽略文本",e);
			}
			break;
		case IndexInfo.CONTENTTYPE_WPS_Word:
			try{
				str = WPSFileParser.getWPSWordContent(file);
			}catch (Throwable e) {
				log.warn("wps解析错误,忽略文本",e);
			}
			break;
		case IndexInfo.CONTENTTYPE_WPS_EXCEL:
			try{
				str = WPSFileParser.getWPSExcelContent(file);
			}catch (Throwable e) {
				log.warn("Wps表格解析错误,忽略文本",e);
			}
			break;
		default:
			str="";
			break;
		}
		
		
		return str;
	}

	/**
	 * 对 application/octet-stream 类型按扩展名识别文档类型，其余按 MIME 类型识别
	 */
	public static int getContentType( String type, String office_type )
    {
    	// Only application/octet-stream falls back to the extension, matched case-insensitively:
    	// "XLS" gives CONTENTTYPE_XLS, while "docx", "pdf" or a null extension give -1. Any other
    	// MIME type, including null, goes to the one-argument overload.
    	if ( "application/octet-stream".equals( type ) )
    	{
    		if ( "doc".equalsIgnoreCase( office_type ) )
    		{
    			return IndexInfo.CONTENTTYPE_WORD;
    		}
    		else if ( "xls".equalsIgnoreCase( office_type ) )
    		{
    			return IndexInfo.CONTENTTYPE_XLS;
    		}
    		else if ( "xlsx".equalsIgnoreCase( office_type ) )
    		{
    			return IndexInfo.CONTENTTYPE_XLSX;
    		}
    		else if ( "wps".equalsIgnoreCase( office_type ) )
    		{
    			return IndexInfo.CONTENTTYPE_WPS_Word;
    		}
    		else if ( "et".equalsIgnoreCase( office_type ) )
    		{
    			return IndexInfo.CONTENTTYPE_WPS_EXCEL;
    		}
    		else
    		{
    			return -1;
    		}
    	}
    	else
    	{
    		return getContentType( type );
    	}
    }
	
	
	
	/**
	 * Unlike contentConvertor, this parses every attachment, DOCUMENT types included, applies no
	 * length cap and leaves indexInfo unchanged. An attachment whose file lookup throws is logged
	 * and left out of the map, so the map can be smaller than the list, and a repeated entity ID
	 * keeps the last text. Null or empty lists give an empty map.
	 */
	public static HashMap<Long, String> accessoryConvert(IndexInfo indexInfo)
	{
		List<Accessory> accList = indexInfo.getAccessories();
		HashMap<Long, String> result = new HashMap<Long, String>();
		if(accList!=null && accList.size()>0){
			if (fileManager == null) {
				fileManager = (FileManager) ApplicationContextHolder.getBean("fileManager");
			}
			for (Accessory accessory : accList) {
				try 
				{
					File file = fileManager.getFile(accessory.getEntityID(),accessory.getCreateDate());
					String attContent = contentParse(accessory.getType(),file);
					result.put(accessory.getEntityID(), attContent);
				} catch (Exception e) {		e.printStackTrace();
					log.error("error when parsing document!",e);
				}
			}
		}
			
		return result;
	}


    /**
     * 根据正文类型返回文件扩展名，未知类型按 doc 处理
     */
    public static String getSufficName( String bodyType ) {
        // Every extension returned here is one that getContentType(type, office_type) recognizes
        // for application/octet-stream.
        if ( "OfficeWord".equals( bodyType ) )
            return "doc";
        else if ("OfficeExcel".equals(bodyType))
            return "xls";
        else if ("WpsWord".equals(bodyType))
            return "wps";
        else if ("WpsExcel".equals(bodyType))
            return "et";
        else
            return "doc";
    }




	

}
