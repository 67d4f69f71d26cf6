package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

/** A list whose rows hold cells of their own widths. */
public class MultiRowVariableColumnTemplete extends BaseSectionTemplete {

	private final List<Row> rows = new ArrayList<Row>();

	public Row addRow() {
		Row row = new Row();
		rows.add(row);
		return row;
	}

	/** The rows, as the page draws them. */
	public List<Row> getRows() {
		return rows;
	}

	public class Row {
		private final List<Cell> cells = new ArrayList<Cell>();

		public Cell addCell() {
			Cell cell = new Cell();
			cells.add(cell);
			return cell;
		}

		public List<Cell> getCells() {
			return cells;
		}
	}

	public class Cell {
		private String cellContent;
		private String cellContentHTML;
		private int cellWidth;
		private String alt;
		private String className;
		private String linkURL;
		private OPEN_TYPE openType;
		private Boolean hasAttachments;

		public String getCellContent() {
			return cellContent;
		}

		public String getLinkURL() {
			return linkURL;
		}

		public String getClassName() {
			return className;
		}

		/** The cell's text, shown escaped. */
		public void setCellContent(String cellContent) {
			this.cellContent = cellContent;
		}

		/** The cell's content as HTML. */
		public void setCellContentHTML(String cellContentHTML) {
			this.cellContentHTML = cellContentHTML;
		}

		/** The cell's width, in percent of the row. */
		public void setCellWidth(int cellWidth) {
			this.cellWidth = cellWidth;
		}

		/** The text shown when the pointer rests on the cell. */
		public String getAlt() {
			return alt;
		}

		public void setAlt(String alt) {
			this.alt = alt;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public void setLinkURL(String linkURL) {
			setLinkURL(linkURL, OPEN_TYPE.href_blank);
		}

		public void setLinkURL(String linkURL, OPEN_TYPE openType) {
			this.linkURL = linkURL;
			this.openType = openType;
		}

		public void setHasAttachments(Boolean hasAttachments) {
			this.hasAttachments = hasAttachments;
		}
	}
}
