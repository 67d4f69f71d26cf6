/*
 * Checks the document parsers. Each test first writes a real file with POI or PDFBox, or an HTML
 * string, into the temporary folder. It then checks the text that OfficeExtractor, WPSFileParser,
 * HTMLFileParser or PDFFileParser gives back, and checks that a plain-text file given to the WPS
 * word reader is refused.
 */
package com.rentedex.v3x.common.parser;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.edit.PDPageContentStream;
import org.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OfficeExtractorTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void theTextOfAWordDocumentComesOutInOneLine() throws Exception {
		File docx = dir.newFile("minutes.docx");
		XWPFDocument doc = new XWPFDocument();
		// The tab and the double space test whitespace handling: the expected text has single
		// spaces, and the two paragraphs are joined by one space.
		doc.createParagraph().createRun().setText("Meeting\tminutes");
		doc.createParagraph().createRun().setText("second  paragraph");
		FileOutputStream out = new FileOutputStream(docx);
		doc.write(out);
		out.close();

		OfficeExtractor extractor = new OfficeExtractor();
		extractor.setFile(docx);
		assertEquals("Meeting minutes second paragraph", extractor.getContentString(IFileParser.MIME_DOCX));
	}

	@Test
	public void aSpreadsheetIsReadAsAWpsTableAndOtherFilesAreRefused() throws Exception {
		// An xls workbook written under the .et extension is read as a WPS table. Cells of a row
		// come out separated by a space, and the number 1200 appears without a decimal part.
		File et = dir.newFile("budget.et");
		HSSFWorkbook book = new HSSFWorkbook();
		Sheet sheet = book.createSheet("2026");
		sheet.createRow(0).createCell(0).setCellValue("rent");
		sheet.getRow(0).createCell(1).setCellValue(1200);
		FileOutputStream out = new FileOutputStream(et);
		book.write(out);
		out.close();
		String text = WPSFileParser.getWPSExcelContent(et);
		assertTrue(text, text.contains("rent 1200"));

		File txt = dir.newFile("note.wps");
		Files.write(txt.toPath(), "plain".getBytes("UTF-8"));
		// fail() runs only if no FileParserException is thrown for a plain-text file.
		try {
			WPSFileParser.getWPSWordContent(txt);
			fail();
		} catch (FileParserException expected) {
		}
	}

	@Test
	public void theTextOfAnHtmlStringIsKeptWithoutItsTags() {
		HTMLFileParser html = new HTMLFileParser();
		html.setStr("<html><head><title>T</title></head><body><p>Hello <b>team</b></p></body></html>");
		String text = OfficeExtractor.docTextFilter(html.getContentString());
		// The assertion uses endsWith because the title text may come before the body text. Any
		// "<" would mean a tag was kept.
		assertTrue(text, text.endsWith("Hello team") && !text.contains("<"));
	}

	@Test
	public void theReaderOfAPdfGivesItsText() throws Exception {
		File pdf = dir.newFile("agenda.pdf");
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		content.beginText();
		content.setFont(PDType1Font.HELVETICA, 12);
		// One line in Helvetica 12 at (100, 700). trim removes the line breaks the reader adds
		// around it.
		content.moveTextPositionByAmount(100, 700);
		content.drawString("Agenda for Monday");
		content.endText();
		content.close();
		doc.save(pdf.getPath());
		doc.close();

		String text = IOUtils.toString(new PDFFileParser(pdf).getContentReader());
		assertEquals("Agenda for Monday", text.trim());
	}
}
