/*
 * Checks the attachment store end to end against the started context: a text file is uploaded
 * through the file manager, and then posted as an attachment of a meeting. The attachment is read
 * back, copied to another reference and deleted from the first one. A second test checks that the
 * upload refuses an extension outside the allowed list, and that deleting a stored file removes it
 * from disk and from lookup.
 */
package com.rentedex.ctp.common.filemanager.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

import com.rentedex.ctp.common.CtpContextTest;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.common.filemanager.manager.PartitionManagerImpl;

public class AttachmentManagerTest extends CtpContextTest {

	static {
		// This runs when the class loads, so the storage folder under target is set before any
		// test reaches the file manager.
		SystemProperties.getInstance().put(PartitionManagerImpl.FOLDER_KEY,
				new File("target/test-files").getAbsolutePath());
	}

	@Autowired
	private FileManager fileManager;

	@Autowired
	private AttachmentManager attachmentManager;

	/**
	 * Wraps the content as a multipart part named "file1" and uploads it with the given
	 * comma-separated extension list. It returns the stored file that the result map holds under
	 * that same part name.
	 */
	private V3XFile upload(String name, String content, String allowExtensions) throws BusinessException {
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.addFile(new MockMultipartFile("file1", name, "text/plain", content.getBytes()));
		Map<String, V3XFile> files = fileManager.uploadFiles(request, allowExtensions, null);
		return files.get("file1");
	}

	@Test
	public void postedAttachmentIsStoredReadBackCopiedAndDeleted() throws Exception {
		V3XFile file = upload("report.txt", "hello", "txt,doc");
		MockMultipartHttpServletRequest form = new MockMultipartHttpServletRequest();
		// The three attachment_ parameters describe one attachment, pointing at the uploaded
		// file's id.
		form.addParameter("attachment_type", "0");
		form.addParameter("attachment_fileUrl", String.valueOf(file.getId()));
		form.addParameter("attachment_filename", "report.txt");
		long meetingId = UUIDLong.longUUID();

		// The returned string is expected to be the attachment type that was posted, "0".
		String types = attachmentManager.create(ApplicationCategoryEnum.meeting, meetingId, meetingId, form);

		assertEquals("0", types);
		List<Attachment> attachments = attachmentManager.getByReference(meetingId);
		assertEquals(1, attachments.size());
		assertArrayEquals("hello".getBytes(), fileManager.getFileBytes(attachments.get(0).getFileUrl()));
		// The icon expected follows from the .txt name of the upload.
		assertEquals("txt.gif", attachmentManager.getAttachmentByFileURL(file.getId()).getIcon());

		long copyId = UUIDLong.longUUID();
		attachmentManager.copy(meetingId, meetingId, copyId, copyId, ApplicationCategoryEnum.meeting.key());
		Attachment copy = attachmentManager.getByReference(copyId, copyId).get(0);
		// The copy must point at a new file id with the same bytes, so the copy duplicates the
		// stored file rather than sharing it.
		assertNotEquals(file.getId(), copy.getFileUrl());
		assertArrayEquals("hello".getBytes(), fileManager.getFileBytes(copy.getFileUrl()));

		// Deleting the first reference must leave the copy's attachments in place.
		attachmentManager.deleteByReference(meetingId, meetingId);
		assertFalse(attachmentManager.hasAttachments(meetingId, meetingId));
		assertTrue(attachmentManager.hasAttachments(copyId, copyId));
	}

	@Test
	public void uploadRefusesAnExtensionNotAllowedAndDeletedFileIsGone() throws Exception {
		try {
			// "exe" is not in "xls,xlsx", so the upload must throw BusinessException.
			upload("tool.exe", "x", "xls,xlsx");
			fail("an .exe was stored where only xls,xlsx are allowed");
		} catch (BusinessException expected) {
		}
		V3XFile file = upload("sheet.xls", "cells", "xls,xlsx");
		File stored = fileManager.getFile(file.getId());
		// The path is taken before the delete so the test can check the disk afterwards; getFile
		// must then throw.
		fileManager.deleteFile(file.getId(), true);
		assertFalse(stored.exists());
		try {
			fileManager.getFile(file.getId());
			fail("a deleted file was found");
		} catch (BusinessException expected) {
		}
	}
}
