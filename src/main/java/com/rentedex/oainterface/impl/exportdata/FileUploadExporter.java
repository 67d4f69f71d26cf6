/*
 * Stores files as attachments and returns their new ids joined by "|". One entry point reads HTTP
 * multipart parts and requires a valid token and an existing sender login name. The other reads
 * server file paths, and its sender is optional. For each file the code applies the
 * fileUpload.maxSize limit, draws a fresh id from UUIDLong, and writes the content under the
 * partition folder for a create date shared by the whole call. The content is either encrypted
 * through CoderFactory or copied as is, and then a V3XFile record is saved. A failure on any file
 * aborts the call with a ServiceException, and files stored earlier in the loop remain.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceTokenCheck;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.oainterface.common.OAInterfaceException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 
 *document upload interface
 * 
 *
 */
public class FileUploadExporter {
	/**
	 * Both managers are looked up once from the application context when the class loads and are
	 * shared by all instances.
	 */
	private static PartitionManager partitionManager = (PartitionManager) AppContext
			.getBean("partitionManager");
	private static FileManager fileManager = (FileManager) AppContext.getBean("fileManager");
	private static final Log LOG = LogFactory.getLog(FileUploadExporter.class);

	/**
	 * If the upload HTTP request
	 * 
	 * @param request
	 * @throws ServiceException
	 */
	public String processUpload(HttpServletRequest request) throws ServiceException {
		// Checked before anything else so the cast further down cannot fail.
		if (!(request instanceof MultipartHttpServletRequest)) {
			throw new ServiceException(-1L,
					"Argument request must be an instantce of MultipartHttpServletRequest. [" + request.getClass() + "]");
		}
		/*
		 * Processing parameter login name with http request from upload must be included in the following parameters, namely senderLoginName
		 */
		String senderLoginName = "";
		try {
            // A missing parameter becomes "", which getOrgMember rejects after the token check.
            senderLoginName = request.getParameter("senderLoginName") == null ? "" : URLDecoder.decode(request.getParameter("senderLoginName"),"UTF-8");
        } catch (UnsupportedEncodingException e2) {
            LOG.error("获取登录名错误！", e2);
        }
        String token = request.getParameter("token");
		try {
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e1) {
			throw new ServiceException(
					(int) ErrorServiceMessage.authorityservice.getErroCode(), ErrorServiceMessage.authorityservice.getValue());
		}
		
		LOG.info(senderLoginName + " upload file @" + Strings.getRemoteAddr(request));
		
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;

		// The mere presence of either of these parameters aborts the upload, whatever their value.
		String maxUploadSizeExceeded = multipartRequest.getParameter("MaxUploadSizeExceeded");

		if (maxUploadSizeExceeded != null) {
			throw new ServiceException(-1L, "fileupload.exception.MaxSize");
		}

		String ex = multipartRequest.getParameter("unknownException");

		if (ex != null) {
			throw new ServiceException(-1L, "fileupload.exception.unknown");
		}

		// Resolved before the loop, so an unknown sender fails before any file is written.
		V3xOrgMember member = getOrgMember(senderLoginName);

		// One date for the whole request, so every file lands in the same partition folder and
		// shares a create date.
		Date createDate = new Date();
		StringWriter sb = new StringWriter();

		Iterator<String> fileNames = multipartRequest.getFileNames();
		// A null iterator is an error, while an empty one skips the loop and returns an empty
		// result.
		if (fileNames == null) {
			LOG.warn("没有上传文件！");
			throw new ServiceException(-1L, "No upload file");
		}
		while (fileNames.hasNext()) {
			Object name = fileNames.next();
			// Parts with a null or empty name are skipped silently.
			if (name == null || "".equals(name)) {
				continue;
			}

			MultipartFile fileItem = multipartRequest.getFile((String) name);

			// One empty part aborts the whole request.
			if (fileItem == null || fileItem.getSize() == 0) {
				LOG.warn("上传中，出现空文件，不予上传！");
				throw new ServiceException(-1L, "Upload, an empty file will not upload");
			}
			
			
			// File Size limit
			long maxFileSize = -1;
            // The property is re-read for each file; a blank value leaves -1, meaning no limit. A
            // non-numeric value throws NumberFormatException outside the try below, so it
            // propagates unwrapped.
            String fileUpload_maxSize = SystemProperties.getInstance().getProperty("fileUpload.maxSize");
            if(Strings.isNotBlank(fileUpload_maxSize)) {
            	maxFileSize = Long.parseLong(fileUpload_maxSize);
            }
			
			// With a limit of 1048576, a 2000000-byte part is rejected, and a part of exactly
			// 1048576 bytes is accepted.
			if (maxFileSize >= 0 && fileItem.getSize() > maxFileSize) {
				throw new ServiceException(-1L, "fileupload.exception.MaxSize");
			}
			
			String filename = fileItem.getOriginalFilename();
			// The stored file is named by this id; the original filename lives only in the record.
			long fileId = UUIDLong.longUUID();

			File destFile = null;
			BufferedOutputStream bos = null;
			try {
				destFile = new File(getDestDirectory(createDate) + File.separator + String.valueOf(fileId));
				// The encrypted upload 
				String encryptVersion = CoderFactory.getInstance().getEncryptVersion();
				// Content is encrypted unless the version is null or "no".
				if (encryptVersion != null && !"no".equals(encryptVersion)) {
					bos = new BufferedOutputStream(new FileOutputStream(destFile));
					CoderFactory.getInstance().upload(fileItem.getInputStream(), bos, encryptVersion);
				} else {
					fileItem.transferTo(destFile);
				}
				
				V3XFile file = null;
				file = new V3XFile(fileId);
				file.setIdIfNew();
				file.setCreateDate(createDate);
				file.setFilename(filename);
				file.setSize(fileItem.getSize());
				file.setMimeType(fileItem.getContentType());
				// The record is owned by the sender's member id and organization account.
				file.setCreateMember(member.getId());
				file.setAccountId(member.getOrgAccountId());
				file.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());

				fileManager.save(file);

				// Ids 11 and 22 build "11|22|", and the trailing "|" is removed on return to give
				// "11|22".
				sb.append(fileId + "|");
			} catch (Exception e) {
				// Every exception, including a ServiceException from getDestDirectory, is replaced
				// by this generic message.
				throw new ServiceException(-1L, "fileupload is failed");
			} finally {
				// Only the encrypted branch opens bos.
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						LOG.error(e.getMessage(), e);
					}
				}
			}
		}
		return StringUtils.removeEnd(sb.toString(), "|");
	}

	/**
	 * According to the file path upload
	 * 
	 * @param filePaths
	 *            Administrative file system file path array
	 */
	public String processUpload(String[] filePaths) throws ServiceException {
		// With no sender, the records get member and account id -1.
		return processUpload(null, filePaths);
	}
	
	/**
	 * According to the file path upload
	 * 
	 * @param filePaths Administrative file system file path array
	 */
	public String processUpload(String senderLoginName, String[] filePaths) throws ServiceException {
		
		if (filePaths == null || filePaths.length == 0) {
			throw new ServiceException(-1L, "参数文件路径为空");
		}
		
		long memberId = -1;
		long accountId = -1;
		// The sender is optional here, but a non-empty name must exist.
		if(senderLoginName != null && !"".equals(senderLoginName)) {
			V3xOrgMember member = getOrgMember(senderLoginName);
			memberId = member.getId();
			accountId = member.getOrgAccountId();
		}

		Date createDate = new Date();
		StringWriter sb = new StringWriter();

		for (int i = 0; i < filePaths.length; i++) {
			
			if(Strings.isBlank(filePaths[i])) {
				throw new ServiceException(-1L, "文件路径不存在：");
			}
			File filePath = new File(filePaths[i]);
			if (!filePath.exists()) {
				throw new ServiceException(-1L, "文件不存在：" + filePath.getName());
			}
			
			// Directories and unreadable files are rejected before any copy.
			if(!filePath.isFile() || !filePath.canRead()) {
				throw new ServiceException(-1L, "文件异常：" + filePath.getName());
			}
			
			// File Size limit
			long maxFileSize = -1;
            String fileUpload_maxSize = SystemProperties.getInstance().getProperty("fileUpload.maxSize");
            if(Strings.isNotBlank(fileUpload_maxSize)) {
            	maxFileSize = Long.parseLong(fileUpload_maxSize);
            }
			
			if (maxFileSize >= 0 && filePath.length() > maxFileSize) {
				throw new ServiceException(-1L, "fileupload.exception.MaxSize");
			}

			V3XFile file = null;
					
			String filename = filePath.getName();
			long fileId = UUIDLong.longUUID();

			BufferedOutputStream bos = null;
			try {
				File destFile = new File(getDestDirectory(createDate) + File.separator + String.valueOf(fileId));
				// Consider whether encryption
				String encryptVersion = CoderFactory.getInstance().getEncryptVersion();
				if(encryptVersion != null && !"no".equals(encryptVersion)) {
					bos = new BufferedOutputStream(new FileOutputStream(destFile));
					CoderFactory.getInstance().upload(new FileInputStream(filePath), bos, encryptVersion);
				} else {
					FileUtils.copyFile(filePath, destFile);
				}
				
				file = new V3XFile(fileId);
				file.setIdIfNew();
				file.setCreateDate(createDate);
				file.setFilename(filename);
				file.setSize(filePath.length());
				// The type comes from the extension, not the content: "/data/report.DOCX" gives
				// "DOCX", which maps to application/msword, while a path with no dot falls back to
				// octet-stream.
				file.setMimeType(getMimeType(StringUtils.substringAfterLast(filePath.getAbsolutePath(), ".")));
				file.setCreateMember(memberId);
				file.setAccountId(accountId);
				file.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
				
				fileManager.save(file);
				
				sb.append(fileId + "|");
			} catch (Exception e) {
				throw new ServiceException(-1L, "fileupload is failed");
			} finally {
				
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						LOG.error(e.getMessage(), e);
					}
				}
			}
			
		}
		return StringUtils.removeEnd(sb.toString(), "|");
	}

	/**
	 * Determine the upload directory
	 * 
	 * @throws ServiceException
	 */
	private String getDestDirectory(Date createDate) throws ServiceException {
		String destDirectory = null;

		try {
			// autoCreate is true, so the partition manager may create the folder; its
			// BusinessException is rewrapped as a ServiceException.
			destDirectory = getFolder(createDate, true);
		} catch (BusinessException e) {
			throw new ServiceException(-1L, e.getMessage());
		}
		return destDirectory;
	}

	/**
	 * Judgment login name is not empty
	 * 
	 * @param senderLoginName
	 * @throws ServiceException
	 */
	private V3xOrgMember getOrgMember(Object senderLoginName) throws ServiceException {
		// Takes Object and casts it to String. A null or empty name, a lookup BusinessException,
		// or an unknown name all become a ServiceException, so a non-null member is always
		// returned.
		V3xOrgMember member = null;

		if (senderLoginName != null && !"".equals(senderLoginName)) {

			try {
				member = ((OrgManager) AppContext.getBean("orgManager")).getMemberByLoginName((String) senderLoginName);
			} catch (BusinessException e1) {
				LOG.warn(e1.getMessage());
				throw new ServiceException(-1L, e1.getMessage());
			}

			if (member == null) {
				LOG.warn("发起者A8登录名不存在！");
				throw new ServiceException(-1L, "Login name does not exist");
			}
		} else {
			LOG.warn("发起者A8登录名不能为空！");
			throw new ServiceException(-1L, "senderLoginName can not be null！");
		}

		return member;
	}

	/**
	 * Gets the save path
	 * 
	 * @param createDate
	 *            To save time
	 * @param autoCreate
	 *            Create the folder when it does not exist
	 * @throws BusinessException
	 */
	private String getFolder(Date createDate, boolean autoCreate)
			throws BusinessException {
		return partitionManager.getFolder(createDate, autoCreate);
	}
	
	/**
	 * Obtained by after Short name MimeType information
	 * 
	 * @param suffixName Suffix
	 * @return MimeType information
	 */
	private String getMimeType(String suffixName) {
		// Matching is case-insensitive and unknown suffixes keep this default. doc and docx both
		// map to application/msword, and xls and xlsx to application/vnd.ms-excel. The download
		// exporter routes both of these types through the standard office stream.
		String type = "application/octet-stream";
		if("doc".equalsIgnoreCase(suffixName) || "docx".equalsIgnoreCase(suffixName)) {
			type = "application/msword";
		} else if("xls".equalsIgnoreCase(suffixName) || "xlsx".equalsIgnoreCase(suffixName)) {
			type = "application/vnd.ms-excel";
		} else if("ppt".equalsIgnoreCase(suffixName) || "pptx".equalsIgnoreCase(suffixName)) {
			type = "application/vnd.ms-powerpoint";
		} else if("txt".equalsIgnoreCase(suffixName)) {
			type = "text/plain";
		} else if("htm".equalsIgnoreCase(suffixName) || "html".equalsIgnoreCase(suffixName)) {
			type = "text/html";
		} else if("pdf".equalsIgnoreCase(suffixName)) {
			type = "application/pdf";
		} else if("wps".equalsIgnoreCase(suffixName)) {
			type = "application/kswps";
		} else if("et".equalsIgnoreCase(suffixName)) {
			type = "application/kset";
		}
		return type;
	}
}
