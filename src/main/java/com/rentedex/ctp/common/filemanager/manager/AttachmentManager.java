package com.rentedex.ctp.common.filemanager.manager;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.filemanager.Attachment;

/**
 * The attachments of the apps' objects: each points at a stored file (fileUrl is the file's id)
 * or, for a document link, at the document, and belongs to an object (reference) and a part
 * of it (subReference).
 */
public interface AttachmentManager {

	/**
	 * The attachments that a form posts, as parallel values of the parameters attachment_type,
	 * attachment_fileUrl, attachment_filename, attachment_mimeType, attachment_size,
	 * attachment_createdate (milliseconds) and attachment_description; not yet bound to an object.
	 */
	List<Attachment> getAttachmentsFromRequestNotRelition(HttpServletRequest request);

	/** Stores the posted attachments for the object; returns their types (ordinals), e.g. "02". */
	String create(ApplicationCategoryEnum category, Long reference, Long subReference, HttpServletRequest request);

	String create(ApplicationCategoryEnum category, Long reference, HttpServletRequest request);

	/** Replaces the attachments of the object (reference, subReference) with those posted in the request. */
	String update(ApplicationCategoryEnum category, Long reference, Long subReference, HttpServletRequest request);

	/** Stores an attachment of the object for each stored file; returns their types. */
	String create(Long[] fileIds, ApplicationCategoryEnum category, Long reference, Long subReference);

	void create(List<Attachment> attachments);

	/** Copies the attachments of one object to another, each with a copy of its file. */
	void copy(Long reference, Long subReference, Long newReference, Long newSubReference, int category);

	List<Attachment> getByReference(Long reference);

	List<Attachment> getByReference(Long reference, Long subReference);

	Attachment getAttachmentByFileURL(Long fileUrl);

	boolean hasAttachments(Long reference, Long subReference);

	void deleteById(Long id);

	void deleteByReference(Long reference);

	void deleteByReference(Long reference, Long subReference);

	void deleteByReference(List<Long> references);
}
