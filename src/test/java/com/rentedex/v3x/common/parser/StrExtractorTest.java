/*
 * Checks StrExtractor. It turns an HTML body into plain text and reads an OfficeWord body from the
 * file stored under its id in the partition folder for its creation date. It also reads text and
 * HTML-or-text files, and refuses body types it does not handle.
 */
package com.rentedex.v3x.common.parser;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.CommonContextTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;

/**
 * spring-ctp.xml is added to the context for the PartitionManager used to place the stored file.
 */
@ContextConfiguration("classpath:spring/spring-ctp.xml")
public class StrExtractorTest extends CommonContextTest {

	@Autowired
	private PartitionManager partitionManager;

	@Test
	public void theTextOfABodyComesFromItsMarkupOrFromTheStoredOfficeFile() throws Exception {
		assertEquals("Hello team", StrExtractor.getText("HTML", "<p>Hello <b>team</b></p>", null));

		long fileId = UUIDLong.longUUID();
		Date created = new Date();
		XWPFDocument doc = new XWPFDocument();
		doc.createParagraph().createRun().setText("Quarterly report");
		// The body file is written into the partition folder for its creation date and named by
		// its id, where OfficeWord extraction looks for it.
		FileOutputStream out = new FileOutputStream(new File(partitionManager.getFolder(created, true), String.valueOf(fileId)));
		doc.write(out);
		out.close();
		assertEquals("Quarterly report", StrExtractor.getText("OfficeWord", String.valueOf(fileId), created));
		// An id with no stored file gives null, not an exception.
		assertNull(StrExtractor.getText("OfficeWord", String.valueOf(fileId + 1), created));

		File txt = File.createTempFile("note", ".txt");
		Files.write(txt.toPath(), "plain note".getBytes());
		assertEquals("plain note", StrExtractor.getTXTContent(txt));
		Files.write(txt.toPath(), "<p>annulled plan</p>".getBytes());
		// getHtmlORTxtContent strips the tags that getTXTContent would keep.
		assertEquals("annulled plan", StrExtractor.getHtmlORTxtContent(txt));
		txt.delete();
	}

	@Test(expected = UnknowBodyTypeException.class)
	public void aBodyOfAnUnknownTypeIsRefused() throws Exception {
		// "Pdf" is not a body type StrExtractor handles, so it throws UnknowBodyTypeException.
		StrExtractor.getText("Pdf", "1", new Date());
	}
}
