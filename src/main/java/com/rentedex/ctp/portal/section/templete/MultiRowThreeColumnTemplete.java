/*
 * Gathers the data of a three-column list section: the caller names columns with addRowName, then
 * appends rows with addRow and fills each returned Row. Its Row holds subject, link, date,
 * category and class name, fewer fields than the four-column list's Row, and getPageSize defaults
 * to 8 rows.
 */
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.Date;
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
		// Added before it is returned, so each call leaves a row in the list even if nothing is
		// set on it.
		rows.add(row);
		return row;
	}

	public List<Row> getRows() {
		return rows;
	}

	/** The rows a page shows (the preference "count", else 8). */
	public int[] getPageSize(Map<String, String> preference) {
		return pageSize(preference, 8);
	}

	public class Row {
		private String subject;
		private String link;
		private OPEN_TYPE openType;
		private Date createDate;
		private String category;
		private String categoryLink;
		private OPEN_TYPE categoryOpenType;
		private String className;

		public void setCategory(String category, String link, OPEN_TYPE openType) {
			this.category = category;
			this.categoryLink = link;
			this.categoryOpenType = openType;
		}

		public void setCategory(String category, String link) {
			// Without an open type, the category link opens as OPEN_TYPE.href_blank.
			setCategory(category, link, OPEN_TYPE.href_blank);
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link, OPEN_TYPE openType) {
			this.link = link;
			this.openType = openType;
		}

		public void setCreateDate(Date createDate) {
			this.createDate = createDate;
		}

		public String getCategory() {
			return category;
		}

		public void setClassName(String className) {
			this.className = className;
		}
	}
}
