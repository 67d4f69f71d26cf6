/*
 * Turns an index entry's body and attachments into plain text for indexing. contentConvertor picks
 * a path by content type: an HTML string is stripped, a file-backed body is fetched and parsed by
 * contentParse, and plain text is filtered. Attachments up to 10 MB are parsed the same way. In
 * remote mode files come from physical paths, and the body is decrypted and converted to a temp
 * file first. In local mode they come from the injected FileManager, which must be set before
 * local conversion. The getContentType overloads map MIME types or suffixes to the codes
 * contentParse switches on.
 */
package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.v3x.common.encrypt.PipeHandle;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.Util;
import com.rentedex.v3x.common.parser.OfficeExtractor;
import com.rentedex.v3x.common.parser.PDFDocumentHandler;
import com.rentedex.v3x.common.parser.StrExtractor;
import com.rentedex.v3x.common.parser.WPSFileParser;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.io.FileInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;

/**
 * 文件转换
 */
public class Convertor {
	private final static Log log = LogFactory.getLog(Convertor.class);
	
	private static AttachmentManager attachmentManager;
	
	private static FileManager fileManager;
	
	//分卷表结构
	private static Document partitionDoc;
	
	/**
	 * 转换正文
	 * @param info
	 */
	public static void contentConvertor(IndexInfo info){
	    // A null content type is only logged here. The branch chain below then leaves content
	    // empty, so the body is indexed as an empty string.
	    if(info.getContentType() == null){
	        log.error(info.getEntityType()+"<"+info.getTitle()+"> Content Type(内容类型) is null");
	    }
		
		String content = "";
	    StringBuilder builder = new StringBuilder();
	    //正文(html)
	    if(info.getContentType() == null){
	        //内容类型未知,正文不入索引
	    }
	    else if(info.getContentType().intValue() == IndexInfo.CONTENTTYPE_HTMLSTR){
	        builder.append(StrExtractor.getHTMLContent(info.getContent()));
	        content = builder.toString();
	    }
	    //Office等文件正文
	    else if (info.getContentType().intValue() != 0){
	       // Text already held in the entry is kept as a prefix, and the parsed file text is
	       // appended after it.
	       if(info.getContent() != null){
	          builder.append(info.getContent());
	       }
		     
	       try{
              File file = null;
              if(IndexContext.isRemoteModel()){
                  file = getStandardOffice(info.getContentPhyPath());
              } else {
                  file = fileManager.getStandardOffice(Long.valueOf(info.getContentID()), info.getContentCreateDate());
              }
              if(file != null && file.exists()){
		   		   builder.append(contentParse(info.getContentType().intValue(),file));
		   		   // In remote mode the file is a temp copy made by getStandardOffice, so it is
		   		   // deleted once parsed. In local mode the stored file is left alone.
		   		   if(IndexContext.isRemoteModel()){
		   			   file.delete();
		   		   }
	       		   content = builder.toString();
	   	      }else{
	   		      log.warn("获取正文文件失败,内容不入索引("+info.getAppType()+":"+info.getTitle()+")");
	   	      }
		     }catch(Throwable th){
		    	 log.error("获取正文物理文件出错,内容不入索引", th);
		     }
	      }
	    //纯文本
	    else if(info.getContentType().intValue() == 0){
	    	if(info.getContent() != null)	
	    		content = OfficeExtractor.docTextFilter(info.getContent());
	    }
	    
	    // The body is capped at 300000 characters. For example, 450000 parsed characters become
	    // the first 300000.
	    if(content.length()> 300000){
	    	content = content.substring(0, 300000);
	    }
	    info.setContent(content);
	    
	    //附件索引
		List<Accessory> accessories = info.getAccessories();
		// When there are no attachments the method ends here, after the body has already been set
		// on the entry.
		if(accessories == null || accessories.size() <= 0)return;
		for(Accessory accessory:accessories){
			 try{
				 // Attachments of the DOCUMENT type are skipped, and their text is never parsed
				 // here.
				 if(accessory.getType() == IndexInfo.DOCUMENT)continue;
				 File file = null;
				 // In remote mode a missing physical path skips the attachment. In local mode the
				 // file is looked up by entity ID and creation date.
				 if (IndexContext.isRemoteModel()){
			    	 String realPath = accessory.getAttPhyPath();
			    	 if(realPath == null) continue;
			    	 file = new File(realPath);
				 }else{
					 file = fileManager.getFile(Long.valueOf(accessory.getEntityID()), accessory.getCreateDate());
				 }
			     if(file != null && file.exists()){
			    	 boolean sizeflag = true;
			    	 // 10 * 1024 * 1024 is 10485760 bytes. A larger file keeps no parsed text and
			    	 // is not opened.
			    	 long attSizeLimit = 10* 1024 * 1024 ; //10M
			    	 if(file.length() > attSizeLimit){
			    		 sizeflag = false;
			    	 }
			    	 //超过10M的附件不解析
			         if(sizeflag){
				    	 String parseStr = contentParse(accessory.getType(),file);
	
					      //考虑到附件可能比较多，所以附件截取的长度会加上附件数量相关的系数
					      if(parseStr != null && parseStr.length() >  (300000 /accessories.size())){
					    	  parseStr = parseStr.substring(0, (300000 /accessories.size()));
						  }
				    	 accessory.setAttContent(parseStr);
				     }
				     
			     }else{
			    	 log.debug("获取附件文件失败,内容不入索引("+info.getAppType()+":"+info.getTitle()+"."+accessory.getTitle()+")");
			     }
			 }catch(Throwable th){
				log.error("获取附件物理文件出错,内容不入索引", th);
			 }
		}	
	}
	
	
	/**
	 * Maps a content-type code to a parser and returns the extracted text. Every branch catches
	 * Throwable and logs it, so a parse failure or an unknown code yields an empty string, not an
	 * exception.
	 */
	public static String contentParse(int type,File document){
		String content = "";
		switch (type) {
			case IndexInfo.CONTENTTYPE_WORD:{
				try{
					content = StrExtractor.getOfficeContent(document, new String[0]);
				}catch (Throwable ex) {
					log.warn("PPT/WORD解析错误,忽略文本",ex);
				}
				break;
			}
			case IndexInfo.CONTENTTYPE_HTML:{
				try{
			     	content = StrExtractor.getHtmlORTxtContent(document);
			    }catch (Throwable ex) {
					log.warn("HTML解析错误,忽略文本",ex);
			    }
			    break;
			}
			case IndexInfo.CONTENTTYPE_PDF://pdf
			{
				// The PDF handler reads from a stream. A PipeHandle on a separate thread copies
				// the file into the output end while this thread reads the input end. Java piped
				// streams need the reader and writer on different threads.
				PDFDocumentHandler pdfHandler = new PDFDocumentHandler();
		      	PipedInputStream pis = null;
	     		PipedOutputStream pos = null;
	     		try {
	  			pis = new PipedInputStream();
	  			pos = new PipedOutputStream(pis);

	  			PipeHandle ph = new PipeHandle(new FileInputStream(document), pos);
	  			Thread t = new Thread(ph);
	  			t.start();
	  		
	  		    content = pdfHandler.getDocument(pis);
	 			} catch (Throwable ex) {
	 				log.warn("PDF解析错误,忽略文本",ex);
	 			}
	  		finally {
	  			// Both pipe ends are closed in finally even when parsing fails, and close errors
	  			// are swallowed so the method still returns.
	  			if (pos != null) {
	  				try {
	  					pos.close();
	  				} catch (Exception ignored) {
	  				}
	  			}

	  			if (pis != null) {
	  				try {
	  					pis.close();
	  				} catch (Exception ignored) {
	  				}
	  			}
	  		}
			break;
		}
		case IndexInfo.CONTENTTYPE_TXT:
			{
				try{
			     content = StrExtractor.getTXTContent(document);
			   }
			   catch (Throwable ex) {
					log.warn("解析错误,忽略文本",ex);
			   }
			   break;
			}
		case IndexInfo.CONTENTTYPE_XLS://xls
			{	
				try{
			      String[] format = {"application/vnd.ms-excel"};
			      content = StrExtractor.getOfficeContent(document,format);
			    }
			    catch (Throwable ex) {
					log.warn("XLS解析错误,忽略文本",ex);
			    } 
				break;
			}
		// PPT is parsed exactly like WORD, through getOfficeContent with no format hint.
		case IndexInfo.CONTENTTYPE_PPT: //ppt/doc
			{ 
				try{
			     	content = StrExtractor.getOfficeContent(document, new String[0]);
			    }catch (Throwable ex) {
					log.warn("PPT/WORD解析错误,忽略文本",ex);
			    }
				break;
			}
		// PS is read with the same HTML-or-text extractor used for HTML files.
		case IndexInfo.CONTENTTYPE_PS:
			{
				try{
			     	content = StrExtractor.getHtmlORTxtContent(document);
			    }catch (Throwable ex) {
					log.warn("解析错误,忽略文本",ex);
			    }
			    break;
			}
		case IndexInfo.CONTENTTYPE_RTF://rtf
			{
				try{
			     	content = StrExtractor.getRTFContent(document);
			     }catch (Throwable ex) {
					log.warn("RTF解析错误,忽略文本",ex);
			     }
				break;
			}
		case IndexInfo.CONTENTTYPE_WPS_Word://wps文件
			{
				try{
					content = WPSFileParser.getWPSWordContent(document);
					 
				 }catch (Throwable ex) {
					 log.warn("wps解析错误,忽略文本",ex);
				 }
				 break;
			}
		case IndexInfo.CONTENTTYPE_WPS_EXCEL://wps表格
			{
				try{
					content = WPSFileParser.getWPSExcelContent(document);
					 
				 }catch (Throwable ex) {
					 log.warn("Wps表格解析错误,忽略文本",ex);
				}
				 break;
			}
		case IndexInfo.CONTENTTYPE_XLSX:
			{	
				try{
			      String[] format = {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
			      content = StrExtractor.getOfficeContent(document,format);
			    }
			    catch (Throwable ex) {
					log.warn("XLSX解析错误,忽略文本",ex);
			    } 
				break;
			}
		default:
			content = "";
			break;
		}
		return content;
	}
	
	/**
	 * Each MIME check is a separate if, so a later match overrides an earlier one. An unmatched or
	 * null MIME type gives -1. text/plain is mapped to the HTML code and parsed by the
	 * HTML-or-text extractor.
	 */
	private static int getContentType(String mimeType){
		int res = -1;
		if("application/msword".equals(mimeType) || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(mimeType)){
			res = IndexInfo.CONTENTTYPE_WORD;
		}
		if("application/vnd.ms-excel".equals(mimeType)){
			res = IndexInfo.CONTENTTYPE_XLS;
		}
		
		if("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(mimeType)){
			res = IndexInfo.CONTENTTYPE_XLSX;
		}
		
		if("application/vnd.ms-powerpoint".equals(mimeType) || "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mimeType)){
			res = IndexInfo.CONTENTTYPE_PPT;
		}
		if("text/plain".equals(mimeType) || "text/html".equals(mimeType)){
			res = IndexInfo.CONTENTTYPE_HTML;
		}
		if("application/pdf".equals(mimeType)){
			res = IndexInfo.CONTENTTYPE_PDF;
		}
		if("application/kswps".equals(mimeType)){
			res = IndexInfo.CONTENTTYPE_WPS_Word;
		}
		if("application/kset".equals(mimeType)){
			res = IndexInfo.CONTENTTYPE_WPS_EXCEL;
		}
		if("application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mimeType)){
			res = IndexInfo.CONTENTTYPE_PPT;
		}
		return res;
	}
	
	/**
	 * Only the generic application/octet-stream type falls back to the suffix, compared
	 * case-insensitively. For example, "XLSX" gives the XLSX code, while an unlisted suffix such
	 * as "pdf" gives -1. Any other MIME type ignores the suffix.
	 */
	public static int getContentType(String mimeType, String suffixName){
		if("application/octet-stream".equals(mimeType)){
			if("doc".equalsIgnoreCase(suffixName))return IndexInfo.CONTENTTYPE_WORD;
			if("xls".equalsIgnoreCase(suffixName))return IndexInfo.CONTENTTYPE_XLS;
			if("xlsx".equalsIgnoreCase(suffixName))return IndexInfo.CONTENTTYPE_XLSX;
			if("wps".equalsIgnoreCase(suffixName))return IndexInfo.CONTENTTYPE_WPS_Word;
			if("et".equalsIgnoreCase(suffixName))return IndexInfo.CONTENTTYPE_WPS_EXCEL;
			return -1;
		}
		return getContentType(mimeType);
	}
	
	  /**
	   * Matches either the type's name or its numeric key as a string, tried in this order:
	   * OfficeWord gives "doc", OfficeExcel "xls", WpsWord "wps", WpsExcel "et", Pdf "pdf".
	   * Anything else, null included, gives "doc".
	   */
	  public static String getSufficName(String contentType){
			 if(!("OfficeWord".equals(contentType) || String.valueOf(MainbodyType.OfficeWord.getKey()).equals(contentType)))
				 if(!("OfficeExcel".equals(contentType) || String.valueOf(MainbodyType.OfficeExcel.getKey()).equals(contentType)))
					 if(!("WpsWord".equals(contentType) || String.valueOf(MainbodyType.WpsWord.getKey()).equals(contentType)))
						 if(!("WpsExcel".equals(contentType) || String.valueOf(MainbodyType.WpsExcel.getKey()).equals(contentType)))
							 if(!("Pdf".equals(contentType) || String.valueOf(MainbodyType.Pdf.getKey()).equals(contentType))) {
								 return "doc";
							 }else{
								 return "pdf";
							 }
						 else{
							 return "et";
						 }
					 else{
						 return "wps";
					 }
				else{
					 return "xls";
				 }
			else{
				 return "doc";
			 }
		}
	
	/**
	 * Returns null when the path is null, when the file is absent, or when decryption fails.
	 * Otherwise it returns a new file in the system temp folder, named by a UUIDLong, which the
	 * caller must delete.
	 */
	private static  File getStandardOffice(String contentPhyPath) throws BusinessException {
		 if(contentPhyPath == null){
			 return null;
		 }
		 File f = new File(contentPhyPath);
		 if(!f.exists()){
			 return null;
		 }
		 String decodeFile = null;
		try {
			decodeFile = CoderFactory.getInstance().decryptFileToTemp(f.getAbsolutePath());
		} catch (Exception e) {
			log.warn("得到解密后的正文出错",e);
			return null;
		}
		 String newPathName2 = SystemEnvironment.getSystemTempFolder() + File.separator + UUIDLong.longUUID();
		 try {
			 Util.jinge2StandardOffice(decodeFile, newPathName2);
		 } finally {
			 new File(decodeFile).delete();
		 }
		 
		 return new File(newPathName2);
		 
	}
	
	private static File getFile(String areaId,Long fileId,Date createDate) throws BusinessException{


		 String uploadFolder = null;
		 // The subfolder name is createDate formatted with Constants.DATE_TO_FOLDER_STYLE. The
		 // file inside it is named by fileId, and null is returned when it does not exist.
		 String folder = DateFormatUtils.format(createDate, Constants.DATE_TO_FOLDER_STYLE);
		 
		 folder= uploadFolder + File.separator + folder;
		 File file = new File(uploadFolder + File.separator + folder, String.valueOf(fileId));

		 if (!file.exists())
		     return null;

		 return file;

	}
	

	public static void setAttachmentManager(AttachmentManager attachmentManager) {
		Convertor.attachmentManager = attachmentManager;
	}

	/**
	 * Local-mode body and attachment lookups in contentConvertor go through this FileManager.
	 */
	public static void setFileManager(FileManager fileManager) {
		Convertor.fileManager = fileManager;
	}

	public static Document getPartitionDoc() {
		return partitionDoc;
	}

	public static void setPartitionDoc(Document partitionDoc) {
		Convertor.partitionDoc = partitionDoc;
	}
}
