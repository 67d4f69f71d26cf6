/*
 * Builds an xls workbook in memory, with one sheet per DataRecord, and streams it to the response
 * as an attachment. It also reads the first sheet of an xls or xlsx file back as rows of trimmed
 * cell text. Each written sheet holds an optional title row, an optional subtitle row, the header
 * row of column names, then one row per DataRow, all in column 0 onward.
 */
package com.rentedex.ctp.common.excel;

import com.rentedex.ctp.util.FileUtil;
import com.rentedex.v3x.common.web.util.WebUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/** Writes the sheets with POI (xls): the title row, the column names, then the rows; reads xls and xlsx. */
public class FileToExcelManagerImpl implements FileToExcelManager {

	public void save(HttpServletResponse response, String title, DataRecord[] records) throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		for (DataRecord record : records) {
			// An unnamed record gets "sheet" plus one more than the current count, e.g. "sheet3"
			// when two sheets exist; POI rejects a name already used in the workbook.
			Sheet sheet = workbook.createSheet(record.getSheetName() != null ? record.getSheetName() : "sheet" + (workbook.getNumberOfSheets() + 1));
			int r = 0;
			if (record.getTitle() != null) {
				sheet.createRow(r++).createCell(0).setCellValue(record.getTitle());
			}
			if (record.getSubTitle() != null) {
				sheet.createRow(r++).createCell(0).setCellValue(record.getSubTitle());
			}
			String[] names = record.getColumnName() == null ? new String[0] : record.getColumnName();
			// The header row is always created, and stays empty when no column names are set.
			Row head = sheet.createRow(r++);
			for (int c = 0; c < names.length; c++) {
				head.createCell(c).setCellValue(names[c]);
				if (record.getColumnWith() != null && c < record.getColumnWith().length) {
					// POI measures width in 1/256 of a character, so a width of 20 becomes 5120;
					// widths for columns past the names are ignored.
					sheet.setColumnWidth(c, record.getColumnWith()[c] * 256);
				}
			}
			for (DataRow dataRow : record.getRows()) {
				Row row = sheet.createRow(r++);
				// A height of 0, the default, keeps the sheet's default row height.
				if (dataRow.getHeight() > 0) {
					row.setHeightInPoints(dataRow.getHeight());
				}
				for (int c = 0; c < dataRow.getValues().size(); c++) {
					// Every value is written as a string cell.
					row.createCell(c).setCellValue(dataRow.getValues().get(c));
				}
			}
		}
		response.setContentType("application/vnd.ms-excel");
		response.setHeader("Content-disposition", "attachment;" + FileUtil.getDownloadFileName(WebUtil.getRequest(), title + ".xls"));
		OutputStream out = response.getOutputStream();
		workbook.write(out);
		out.flush();
	}

	public List<List<String>> readExcel(File file) throws Exception {
		Workbook workbook = WorkbookFactory.create(file);
		try {
			DataFormatter formatter = new DataFormatter();
			List<List<String>> rows = new ArrayList<List<String>>();
			Sheet sheet = workbook.getSheetAt(0);
			// getLastRowNum is zero-based and inclusive, and a missing row comes back null and
			// yields an empty list, so list indexes match sheet rows.
			for (int r = 0; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				List<String> cells = new ArrayList<String>();
				// getLastCellNum is one past the last cell (-1 for a row without cells), so the
				// bound is exclusive; empty cells become "" to keep columns aligned.
				for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
					Cell cell = row.getCell(c);
					// DataFormatter gives the text as the sheet shows it, e.g. a formatted date or
					// number rather than its raw value.
					cells.add(cell == null ? "" : formatter.formatCellValue(cell).trim());
				}
				rows.add(cells);
			}
			return rows;
		} finally {
			// Closing in finally releases the file even when reading fails.
			workbook.close();
		}
	}
}
