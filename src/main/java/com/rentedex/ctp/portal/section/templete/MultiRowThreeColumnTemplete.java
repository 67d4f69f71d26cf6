package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A list of rows of three columns (subject, and the columns that addRowName names). */
public class MultiRowThreeColumnTemplete extends BaseSectionTemplete {

	private final List<String> rowNames = new ArrayList<String>();

	private final List<Row> rows = new ArrayList<Row>();

	/** Names a column to show, e.g. "subject". */
	public void addRowName(String rowName) {
		rowNames.add(rowName);
	}

	public Row addRow() {
		Row row = new Row();
		rows.add(row);
		return row;
	}

	/** The rows a page shows (the preference "count", else 8). */
	public int[] getPageSize(Map<String, String> preference) {
		return pageSize(preference, 8);
	}

	public class Row {
		private String category;
		private String categoryLink;
		private OPEN_TYPE categoryOpenType;
		private String className;

		public void setCategory(String category, String link, OPEN_TYPE openType) {
			this.category = category;
			this.categoryLink = link;
			this.categoryOpenType = openType;
		}

		public void setClassName(String className) {
			this.className = className;
		}
	}
}
