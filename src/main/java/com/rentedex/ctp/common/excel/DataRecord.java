package com.rentedex.ctp.common.excel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A sheet to export to Excel: its title, column names and widths, and its rows. */
public class DataRecord {

	private String title;

	private String subTitle;

	private String sheetName;

	private String[] columnName;

	private short[] columnWith;

	private final List<DataRow> rows = new ArrayList<DataRow>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public void setColumnName(String[] columnName) {
		this.columnName = columnName;
	}

	/** The width of each column, in the units of the sheet. */
	public void setColumnWith(short[] columnWith) {
		this.columnWith = columnWith;
	}

	public void addDataRow(DataRow... dataRows) {
		rows.addAll(Arrays.asList(dataRows));
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getSheetName() {
		return sheetName;
	}

	public String[] getColumnName() {
		return columnName;
	}

	public short[] getColumnWith() {
		return columnWith;
	}

	public List<DataRow> getRows() {
		return rows;
	}
}
