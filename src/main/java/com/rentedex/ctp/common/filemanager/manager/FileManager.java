package com.rentedex.ctp.common.filemanager.manager;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

/**
 * The stored files: a V3XFile record each, its content in the folder of its date
 * (PartitionManager), named by the file's id.
 */
public interface FileManager {

	/** Stores the file parts of a multipart request whose extension is allowed (all when blank), by their part name. */
	Map<String, V3XFile> uploadFiles(HttpServletRequest request, String allowExtensions, Long maxSize)
			throws BusinessException;

	void save(V3XFile file);

	V3XFile getV3XFile(Long fileId) throws BusinessException;

	File getFile(Long fileId) throws BusinessException;

	File getFile(Long fileId, Date createDate) throws BusinessException;

	byte[] getFileBytes(Long fileId) throws BusinessException;

	InputStream getFileInputStream(Long fileId, Date createDate) throws BusinessException;

	/** The file in its standard Office form; files are kept as they came, so that is the file itself. */
	File getStandardOffice(Long fileId, Date createDate) throws BusinessException;

	InputStream getStandardOfficeInputStream(Long fileId, Date createDate) throws BusinessException;

	/** A copy of the file under a new id, dated now; its record is stored when saveDb. */
	V3XFile clone(Long fileId, boolean saveDb) throws BusinessException;

	/** Removes the file's record, and its content when deletePhysicalFile. */
	void deleteFile(Long fileId, Boolean deletePhysicalFile) throws BusinessException;

	/** The folder that the files of a date are kept in (made when asked to). */
	String getFolder(Date createDate, boolean createWhenNoExist) throws BusinessException;
	/** Deletes the file stored under the id on that date (its record too, when it has one). */
	void deleteFile(Long fileId, Date createDate, Boolean deletePhysicalFile) throws BusinessException;
}
