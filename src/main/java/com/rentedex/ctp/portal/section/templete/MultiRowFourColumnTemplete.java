/*
 * Gathers the data of a four-column list section for the page to draw. The caller names the
 * columns with addRowName, then calls addRow once per item and fills the returned Row through its
 * setters. getRows and getRowList return the live lists, not copies, so their order is the order
 * of the calls. getPageSize passes the preference and a default of 8 to the inherited pageSize.
 */
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** A list of rows of four columns: subject, date, creator and category, as addRowName names them. */
public class MultiRowFourColumnTemplete extends BaseSectionTemplete {

	private final List<String> rowNames = new ArrayList<String>();

	private final List<Row> rows = new ArrayList<Row>();

	/** Names a column to show, e.g. "subject". */
	public void addRowName(String rowName) {
		rowNames.add(rowName);
	}

	/**
	 * The row joins the list before the caller fills it, so every call leaves a row even if no
	 * setter is used; any field left unset stays null.
	 */
	public Row addRow() {
		Row row = new Row();
		rows.add(row);
		return row;
	}

	public List<Row> getRows() {
		return rows;
	}

	/** The names of the columns shown. */
	public List<String> getRowList() {
		return rowNames;
	}

	/** The rows a page shows (the preference "count", else 8). */
	public int[] getPageSize(Map<String, String> preference) {
		return pageSize(preference, 8);
	}

	/**
	 * An inner class, so each Row is tied to the template instance that created it.
	 */
	public class Row {
		private String subject;
		private String alt;
		private String link;
		private OPEN_TYPE openType;
		private Date createDate;
		private String createMemberName;
		private String createMemberAlt;
		private String category;
		private String categoryLink;
		private OPEN_TYPE categoryOpenType;
		private String clickNumber;
		private String clickNumberAlt;
		private String className;
		/**
		 * Boolean, so null (not set) is kept apart from false.
		 */
		private Boolean hasAttachments;
		private final List<String[]> extTexts = new ArrayList<String[]>();

		public String getSubject() {
			return subject;
		}

		public String getClassName() {
			return className;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setAlt(String alt) {
			this.alt = alt;
		}

		public void setLink(String link, OPEN_TYPE openType) {
			this.link = link;
			this.openType = openType;
		}

		public void setCreateDate(Date createDate) {
			this.createDate = createDate;
		}

		public void setCreateMemberName(String createMemberName) {
			this.createMemberName = createMemberName;
		}

		public void setCreateMemberAlt(String createMemberAlt) {
			this.createMemberAlt = createMemberAlt;
		}

		public void setCategory(String category, String link) {
			// Without an open type, the category link opens as OPEN_TYPE.href_blank.
			setCategory(category, link, OPEN_TYPE.href_blank);
		}

		public void setCategory(String category, String link, OPEN_TYPE openType) {
			this.category = category;
			this.categoryLink = link;
			this.categoryOpenType = openType;
		}

		public void setClickNumber(String clickNumber) {
			this.clickNumber = clickNumber;
		}

		public void setClickNumberAlt(String clickNumberAlt) {
			this.clickNumberAlt = clickNumberAlt;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public void setHasAttachments(Boolean hasAttachments) {
			this.hasAttachments = hasAttachments;
		}

		/** More text shown after the subject. */
		public void addExtText(String[] extText) {
			// The array itself is stored, so later changes to it show in the row.
			extTexts.add(extText);
		}
	}
}
