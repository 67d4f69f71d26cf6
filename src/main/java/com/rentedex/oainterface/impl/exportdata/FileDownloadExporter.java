/*
 * Streams a stored attachment's bytes into a caller-supplied output stream, with an optional
 * service-token check first. The token overload validates the token and then delegates to the
 * two-argument method. That method looks the file record up by numeric id and, for a fixed set of
 * office MIME types, takes the file manager's standard office stream; for any other type it opens
 * the stored file on disk. It hands the stream to the coder factory's download. Failure messages
 * collect in a buffer, which is converted to HTML and written to the same stream after the
 * download attempt.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceTokenCheck;
import com.rentedex.ctp.util.Strings;
import com.rentedex.oainterface.common.OAInterfaceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * File download interfaces
 *
 */
public class FileDownloadExporter {

	private static Log log = LogFactory.getLog(FileDownloadExporter.class);

	/**
	 * These types, together with the literal "msoffice", send a file through the standard office
	 * stream instead of the raw stored file.
	 */
	private static String docLongType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	private static String docType = "application/msword";
	private static String excelType = "application/vnd.ms-excel";
	
	private static FileManager fileManager = (FileManager) AppContext.getBean("fileManager");
	/**
	 * document download
	 * @param token  token
	 * @param fileId Attachment ID
	 * @param out    Output stream the file content is written to
	 */
	public void processDownload(String token, String fileId, OutputStream out) throws ServiceException {
		try {
			// A rejected token becomes a ServiceException carrying the authority-service code, and
			// nothing is written to out.
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e) {
			throw new ServiceException(
					(int) ErrorServiceMessage.authorityservice.getErroCode(), ErrorServiceMessage.authorityservice.getValue());
		}
		
		processDownload(fileId, out);
	}
	
	public void processDownload(String fileId, OutputStream out) throws ServiceException {
		
		// Errors never propagate from this method; each failure appends a message here instead.
		StringBuilder buffer = new StringBuilder();
		
		if(fileId == null){
			buffer.append("no fileid");
		}else{
			V3XFile v3xFile = null;
			File file = null;
			InputStream input = null;
			
			try {
				try {
					
					// A non-numeric id such as "abc" throws NumberFormatException, which records
					// "fileid exception".
					long fileID = Long.parseLong(fileId);
					v3xFile = fileManager.getV3XFile(fileID);
					if(v3xFile==null){
					    // Thrown only so the catch below records "file not found".
					    throw new FileNotFoundException("no file");
					}
					//Standard format inside the office files
					if("msoffice".equals(v3xFile.getMimeType()) ||
							excelType.equals(v3xFile.getMimeType()) ||
							docType.equals(v3xFile.getMimeType()) ||
							docLongType.equals(v3xFile.getMimeType())
							){
						input = fileManager.getStandardOfficeInputStream(fileID, v3xFile.getCreateDate());
					}
					else{
			            // Parses the id again; the value equals fileID.
			            file = fileManager.getFile(Long.parseLong(fileId), v3xFile.getCreateDate());
						
						if (file == null || !file.exists())
							throw new FileNotFoundException("no file");	
						input = new FileInputStream(file.getAbsolutePath());
					}
				
					try{
						// Copy errors are caught here so their message is recorded and the input
						// is still closed.
						CoderFactory.getInstance().download(input, out);
					}catch(Exception e){
						buffer.append(e.getMessage());
					}finally{
						IOUtils.closeQuietly(input);
					}
					
				} catch (NumberFormatException e) {
					buffer.append("fileid exception");
				}
				catch(BusinessException e){
					buffer.append(e.getMessage());
				}
				catch(FileNotFoundException e){
					buffer.append("file not found");
				}
				finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							log.error(e.getMessage(), e);
						}
					}
				}
			} catch (Exception e1) {
				// Any other exception, for example a runtime error from the file manager, is
				// recorded as "token error".
				buffer.append("token error");
			}
		}
		try {		
			// Runs on success too, so the buffer text follows any file bytes already written;
			// getBytes uses the platform default charset.
			out.write(Strings.toHTML(buffer.toString()).getBytes());
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}

}
