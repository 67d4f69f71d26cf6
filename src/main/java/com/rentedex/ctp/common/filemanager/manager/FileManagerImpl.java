/*
 * Keeps each stored file twice: a V3XFile record saved through a Hibernate template, and its bytes
 * in the partition folder for its create date, in a file named by its id. fileOf joins the two, so
 * the record's create date is what locates the content. Readers either pass that date or load the
 * record to get it. Uploads and clones write the content before saving the record, and deletes
 * remove the record first. Both setters must run before use.
 */
package com.rentedex.ctp.common.filemanager.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

public class FileManagerImpl implements FileManager {

	private HibernateTemplate hibernateTemplate;

	/**
	 * Maps a create date to its folder; used by fileOf and getFolder.
	 */
	private PartitionManager partitionManager;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager;
	}

	/**
	 * A request that is not multipart gives an empty map. Empty parts and parts without a name are
	 * skipped. A rejected or too-large part throws, and the parts stored before it remain stored.
	 */
	public Map<String, V3XFile> uploadFiles(HttpServletRequest request, String allowExtensions, Long maxSize)
			throws BusinessException {
		Map<String, V3XFile> files = new LinkedHashMap<String, V3XFile>();
		if (!(request instanceof MultipartHttpServletRequest)) {
			return files;
		}
		for (Map.Entry<String, MultipartFile> part : ((MultipartHttpServletRequest) request).getFileMap().entrySet()) {
			MultipartFile upload = part.getValue();
			String name = upload.getOriginalFilename();
			if (upload.isEmpty() || StringUtils.isBlank(name)) {
				continue;
			}
			// A name with no extension gives "", which matches only when the allowed list holds an
			// empty entry.
			String extension = FilenameUtils.getExtension(name).toLowerCase();
			// The list is comma-separated and case is ignored: "doc,PDF" becomes ",doc,pdf,",
			// which contains ",pdf," for "a.PDF".
			if (StringUtils.isNotBlank(allowExtensions)
					&& !("," + allowExtensions.toLowerCase() + ",").contains("," + extension + ",")) {
				throw new BusinessException("file type not allowed: " + name);
			}
			// maxSize is in bytes, the unit of MultipartFile.getSize; null means no limit.
			if (maxSize != null && upload.getSize() > maxSize) {
				throw new BusinessException("file too large: " + name);
			}
			V3XFile file = new V3XFile();
			file.setNewId();
			file.setFilename(name);
			file.setMimeType(upload.getContentType());
			file.setSize(upload.getSize());
			file.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
			file.setCreateDate(new Date());
			try {
				// autoCreate true makes the date folder. The record is saved only after the
				// content has been written.
				upload.transferTo(fileOf(file.getId(), file.getCreateDate(), true));
			} catch (IOException e) {
				throw new BusinessException("storing " + name, e);
			}
			save(file);
			files.put(part.getKey(), file);
		}
		return files;
	}

	public void save(V3XFile file) {
		// saveOrUpdate inserts or updates by id; an id of null, -1 or 0 is first replaced with a
		// new one.
		file.setIdIfNew();
		if (file.getCreateDate() == null) {
			file.setCreateDate(new Date());
		}
		hibernateTemplate.saveOrUpdate(file);
	}

	public V3XFile getV3XFile(Long fileId) throws BusinessException {
		// A null id gives null without a query, and an unknown id gives null from get.
		return fileId == null ? null : hibernateTemplate.get(V3XFile.class, fileId);
	}

	public File getFile(Long fileId) throws BusinessException {
		V3XFile file = getV3XFile(fileId);
		if (file == null) {
			throw new BusinessException("no file " + fileId);
		}
		return getFile(fileId, file.getCreateDate());
	}

	public File getFile(Long fileId, Date createDate) throws BusinessException {
		// Without a date, the record is loaded to find the folder.
		if (createDate == null) {
			return getFile(fileId);
		}
		// autoCreate false means reading never makes folders; missing content throws, naming the
		// folder that was searched.
		File file = fileOf(fileId, createDate, false);
		if (!file.isFile()) {
			throw new BusinessException("no file " + fileId + " in " + file.getParent());
		}
		return file;
	}

	public byte[] getFileBytes(Long fileId) throws BusinessException {
		try {
			// Reads the whole file into memory.
			return FileUtils.readFileToByteArray(getFile(fileId));
		} catch (IOException e) {
			throw new BusinessException("reading file " + fileId, e);
		}
	}

	public InputStream getFileInputStream(Long fileId, Date createDate) throws BusinessException {
		try {
			// The caller owns the returned stream and must close it.
			return new FileInputStream(getFile(fileId, createDate));
		} catch (IOException e) {
			throw new BusinessException("reading file " + fileId, e);
		}
	}

	public File getStandardOffice(Long fileId, Date createDate) throws BusinessException {
		return getFile(fileId, createDate);
	}

	public InputStream getStandardOfficeInputStream(Long fileId, Date createDate) throws BusinessException {
		return getFileInputStream(fileId, createDate);
	}

	/**
	 * The copy is dated now, so its content goes into the folder for now even when the source sits
	 * in an older date folder. With saveDb false, the content exists on disk but has no record.
	 */
	public V3XFile clone(Long fileId, boolean saveDb) throws BusinessException {
		V3XFile source = getV3XFile(fileId);
		if (source == null) {
			throw new BusinessException("no file " + fileId);
		}
		V3XFile copy = new V3XFile();
		copy.setNewId();
		copy.setFilename(source.getFilename());
		copy.setMimeType(source.getMimeType());
		copy.setSize(source.getSize());
		copy.setType(source.getType());
		copy.setCategory(source.getCategory());
		copy.setCreateMember(source.getCreateMember());
		copy.setAccountId(source.getAccountId());
		copy.setCreateDate(new Date());
		try {
			FileUtils.copyFile(getFile(fileId, source.getCreateDate()), fileOf(copy.getId(), copy.getCreateDate(), true));
		} catch (IOException e) {
			throw new BusinessException("copying file " + fileId, e);
		}
		if (saveDb) {
			save(copy);
		}
		return copy;
	}

	/**
	 * With no record, nothing is deleted, not even the content. A null deletePhysicalFile counts
	 * as false, and the result of File.delete is not checked.
	 */
	public void deleteFile(Long fileId, Boolean deletePhysicalFile) throws BusinessException {
		V3XFile file = getV3XFile(fileId);
		if (file == null) {
			return;
		}
		hibernateTemplate.delete(file);
		if (Boolean.TRUE.equals(deletePhysicalFile)) {
			fileOf(fileId, file.getCreateDate(), false).delete();
		}
	}

	public String getFolder(Date createDate, boolean createWhenNoExist) throws BusinessException {
		return partitionManager.getFolder(createDate, createWhenNoExist);
	}

	/**
	 * Unlike the other overload, this one finds the content by the given date and deletes it
	 * whether or not a record exists.
	 */
	public void deleteFile(Long fileId, Date createDate, Boolean deletePhysicalFile) throws BusinessException {
		V3XFile file = getV3XFile(fileId);
		if (file != null) {
			hibernateTemplate.delete(file);
		}
		if (Boolean.TRUE.equals(deletePhysicalFile)) {
			fileOf(fileId, createDate, false).delete();
		}
	}

	/**
	 * The file is named by the id as a decimal string, in the folder for the date.
	 */
	private File fileOf(Long fileId, Date createDate, boolean autoCreate) {
		return new File(partitionManager.getFolder(createDate, autoCreate), String.valueOf(fileId));
	}
}
