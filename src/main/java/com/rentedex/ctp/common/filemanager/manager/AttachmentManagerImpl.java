/*
 * Stores, reads, copies and deletes attachment records through a Hibernate template, and asks the
 * file manager for the stored files that attachments point at. Posted form fields become unbound
 * attachments in getAttachmentsFromRequestNotRelition. The create overloads then bind them to a
 * category, reference and subReference, give each an id and a date, save them, and return the
 * distinct type ordinals. update deletes and then recreates, and copy rebuilds each attachment
 * under a new reference, cloning its file unless it is a document link. setSessionFactory must run
 * before any database call, and setFileManager before creating from file ids or copying.
 */
package com.rentedex.ctp.common.filemanager.manager;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.common.web.util.WebUtil;

public class AttachmentManagerImpl implements AttachmentManager {

	/**
	 * Built in setSessionFactory and null until then, so every query, save and delete depends on
	 * that setter having run.
	 */
	private HibernateTemplate hibernateTemplate;

	private FileManager fileManager;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	/**
	 * One attachment is made per attachment_type value, and index i is read from each of the other
	 * parameters. Returns null rather than an empty list when no types are posted, which create
	 * treats as nothing to store. Sort is the posted position, so the first posted attachment gets
	 * 0.
	 */
	public List<Attachment> getAttachmentsFromRequestNotRelition(HttpServletRequest request) {
		String[] types = request.getParameterValues("attachment_type");
		if (types == null || types.length == 0) {
			return null;
		}
		List<Attachment> attachments = new ArrayList<Attachment>(types.length);
		for (int i = 0; i < types.length; i++) {
			Attachment attachment = new Attachment();
			// NumberUtils.toInt turns a blank or non-numeric type into 0, which is FILE's ordinal.
			attachment.setType(NumberUtils.toInt(types[i]));
			// createLong gives null for a missing value, but throws NumberFormatException for text
			// that is not a number.
			attachment.setFileUrl(NumberUtils.createLong(value(request, "attachment_fileUrl", i)));
			attachment.setFilename(value(request, "attachment_filename", i));
			attachment.setMimeType(value(request, "attachment_mimeType", i));
			attachment.setSize(NumberUtils.toLong(value(request, "attachment_size", i)));
			String createdate = value(request, "attachment_createdate", i);
			// A blank date means now; a value that is not a number makes Long.parseLong throw
			// NumberFormatException.
			attachment.setCreatedate(StringUtils.isBlank(createdate) ? new Date() : new Date(Long.parseLong(createdate)));
			attachment.setDescription(value(request, "attachment_description", i));
			attachment.setSort(i);
			attachments.add(attachment);
		}
		return attachments;
	}

	/**
	 * A missing, short or blank list gives null; for example, with three types but two filenames,
	 * attachment 2 gets a null filename.
	 */
	private static String value(HttpServletRequest request, String name, int i) {
		String[] values = request.getParameterValues(name);
		return values == null || values.length <= i || StringUtils.isBlank(values[i]) ? null : values[i];
	}

	/** The attachments posted with the request (the one being served for null). */
	public String create(ApplicationCategoryEnum category, Long reference, Long subReference, HttpServletRequest request) {
		// If there is no request here and none from WebUtil either, the method returns "" and
		// saves nothing.
		if (request == null) {
			request = WebUtil.getRequest();
		}
		List<Attachment> attachments = request == null ? null : getAttachmentsFromRequestNotRelition(request);
		if (attachments == null) {
			return "";
		}
		for (Attachment attachment : attachments) {
			attachment.setCategory(category.key());
			attachment.setReference(reference);
			attachment.setSubReference(subReference);
		}
		create(attachments);
		return types(attachments);
	}

	/**
	 * Deletion runs first, so if nothing is posted the object's attachments for that subReference
	 * are removed and "" is returned.
	 */
	public String update(ApplicationCategoryEnum category, Long reference, Long subReference, HttpServletRequest request) {
		deleteByReference(reference, subReference);
		return create(category, reference, subReference, request);
	}

	public String create(ApplicationCategoryEnum category, Long reference, HttpServletRequest request) {
		// The reference also serves as the subReference, so these attachments are found again with
		// getByReference(reference, reference).
		return create(category, reference, reference, request);
	}

	/**
	 * Ids without a record, or whose lookup throws BusinessException, are skipped. Sort counts
	 * only the kept ones, so ids [a, missing, b] give sorts 0 and 1. An empty array saves nothing
	 * and returns "".
	 */
	public String create(Long[] fileIds, ApplicationCategoryEnum category, Long reference, Long subReference) {
		List<Attachment> attachments = new ArrayList<Attachment>();
		for (Long fileId : fileIds) {
			V3XFile file;
			try {
				file = fileManager.getV3XFile(fileId);
			} catch (BusinessException e) {
				file = null;
			}
			if (file == null) {
				continue;
			}
			Attachment attachment = new Attachment(file);
			// A type not carried over from the file record defaults to FILE.
			if (attachment.getType() == null) {
				attachment.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
			}
			attachment.setCategory(category.key());
			attachment.setReference(reference);
			attachment.setSubReference(subReference);
			attachment.setSort(attachments.size());
			attachments.add(attachment);
		}
		create(attachments);
		return types(attachments);
	}

	/**
	 * Saves in list order; setIdIfNew replaces an id that is null, -1 or 0, and a missing date
	 * becomes now.
	 */
	public void create(List<Attachment> attachments) {
		for (Attachment attachment : attachments) {
			attachment.setIdIfNew();
			if (attachment.getCreatedate() == null) {
				attachment.setCreatedate(new Date());
			}
			hibernateTemplate.save(attachment);
		}
	}

	/** The types of the attachments, each ordinal once, e.g. "02". */
	private static String types(List<Attachment> attachments) {
		// LinkedHashSet keeps first-seen order and drops repeats, so types 2, 0, 2 give "20".
		Set<Integer> types = new LinkedHashSet<Integer>();
		for (Attachment attachment : attachments) {
			types.add(attachment.getType());
		}
		return StringUtils.join(types, "");
	}

	/**
	 * The source attachments are read in sort order, and the category is stored as given. Nothing
	 * is saved until every copy is built, so a failed clone throws IllegalStateException before
	 * any copy record is written.
	 */
	public void copy(Long reference, Long subReference, Long newReference, Long newSubReference, int category) {
		List<Attachment> copies = new ArrayList<Attachment>();
		for (Attachment source : getByReference(reference, subReference)) {
			Attachment copy = new Attachment(newReference, newSubReference, category,
					source.getType(), source.getFilename(), source.getMimeType(), source.getFileUrl(),
					source.getCreatedate(), source.getSize());
			copy.setDescription(source.getDescription());
			copy.setGenesisId(source.getGenesisId());
			copy.setSort(source.getSort());
			// A document link keeps the source fileUrl and date and so points at the same
			// document. A file type gets the id and date of a fresh clone, whose record clone
			// saves because saveDb is true.
			if (holdsFile(source)) {
				try {
					V3XFile file = fileManager.clone(source.getFileUrl(), true);
					copy.setFileUrl(file.getId());
					copy.setCreatedate(file.getCreateDate());
				} catch (BusinessException e) {
					throw new IllegalStateException("copying the file of attachment " + source.getId(), e);
				}
			}
			copies.add(copy);
		}
		create(copies);
	}

	/** Document links point at a document, the other types at a stored file. */
	private static boolean holdsFile(Attachment attachment) {
		// The Integer is unboxed for the != tests, so values are compared, not references. A null
		// type counts as holding no file and is not cloned.
		Integer type = attachment.getType();
		return type != null && type != Constants.ATTACHMENT_TYPE.DOCUMENT.ordinal()
				&& type != Constants.ATTACHMENT_TYPE.FormDOCUMENT.ordinal();
	}

	@SuppressWarnings("unchecked")
	public List<Attachment> getByReference(Long reference) {
		return hibernateTemplate.find("from Attachment a where a.reference = ? order by a.sort", reference);
	}

	@SuppressWarnings("unchecked")
	public List<Attachment> getByReference(Long reference, Long subReference) {
		return hibernateTemplate.find("from Attachment a where a.reference = ? and a.subReference = ? order by a.sort",
				reference, subReference);
	}

	@SuppressWarnings("unchecked")
	public Attachment getAttachmentByFileURL(Long fileUrl) {
		// Several attachments can share a fileUrl (a copied document link keeps it); the first row
		// found is returned, and the query sets no order.
		List<Attachment> attachments = hibernateTemplate.find("from Attachment a where a.fileUrl = ?", fileUrl);
		return attachments.isEmpty() ? null : attachments.get(0);
	}

	public boolean hasAttachments(Long reference, Long subReference) {
		return !getByReference(reference, subReference).isEmpty();
	}

	public void deleteById(Long id) {
		// An unknown id is ignored.
		Attachment attachment = hibernateTemplate.get(Attachment.class, id);
		if (attachment != null) {
			hibernateTemplate.delete(attachment);
		}
	}

	public void deleteByReference(Long reference) {
		// Only attachment records are deleted; the stored files they point at are left to the file
		// manager.
		hibernateTemplate.deleteAll(getByReference(reference));
	}

	public void deleteByReference(Long reference, Long subReference) {
		hibernateTemplate.deleteAll(getByReference(reference, subReference));
	}

	/**
	 * Each reference is deleted with all its subReferences, one reference at a time.
	 */
	public void deleteByReference(List<Long> references) {
		for (Long reference : references) {
			deleteByReference(reference);
		}
	}
}
