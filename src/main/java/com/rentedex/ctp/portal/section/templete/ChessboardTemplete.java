/*
 * Builds the board a section shows: setLayout fixes the rows and columns, and each addItem call
 * appends a fresh Item and returns it for the caller to fill. Items keep the order of the addItem
 * calls, and the layout is not checked against how many items there are.
 */
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

/** A section that lays its items out as a board of rows and columns, each an icon with a name. */
public class ChessboardTemplete extends BaseSectionTemplete {

	private int rows;
	private int columns;
	private final List<Item> items = new ArrayList<Item>();

	public void setLayout(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	/**
	 * The returned Item is the one stored in the list, so setting its fields after the call
	 * changes the board's entry.
	 */
	public Item addItem() {
		Item item = new Item();
		items.add(item);
		return item;
	}

	public List<Item> getItems() {
		return items;
	}

	/** An item of the board. */
	public static class Item {
		private String name;
		private String title;
		private String icon;
		private String link;
		private boolean hasAttachments;
		private OPEN_TYPE openType;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public boolean isHasAttachments() {
			return hasAttachments;
		}

		/**
		 * The setter takes a Boolean so that null counts as false: null and FALSE both store
		 * false, and only TRUE stores true.
		 */
		public void setHasAttachments(Boolean hasAttachments) {
			this.hasAttachments = Boolean.TRUE.equals(hasAttachments);
		}

		public OPEN_TYPE getOpenType() {
			return openType;
		}

		public void setOpenType(OPEN_TYPE openType) {
			this.openType = openType;
		}
	}
}
