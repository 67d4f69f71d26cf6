package com.rentedex.ctp.common.excel;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/** Excel files: sheets written to the response as a download, and the rows of an uploaded file read back. */
public interface FileToExcelManager {

	/** Sends the records, a sheet each, as the Excel file "title.xls". */
	void save(HttpServletResponse response, String title, DataRecord[] records) throws Exception;

	/** The rows of the first sheet, each the text of its cells. */
	List<List<String>> readExcel(File file) throws Exception;
}
