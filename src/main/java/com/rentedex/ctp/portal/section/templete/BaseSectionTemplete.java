package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a section shows, as the portal page draws it: the template's own data, how many items the
 * section has, and the buttons at its bottom.
 */
public class BaseSectionTemplete {

	/** How a link opens: in the page, in a new window, or in the work space. */
	public static enum OPEN_TYPE {
		href, href_blank, openWorkSpace
	}

	/** The bottom buttons, each {label, link, target, style class of its icon}. */
	private final List<String[]> bottomButtons = new ArrayList<String[]>();

	private int dataNum;

	public void addBottomButton(String label, String link) {
		addBottomButton(label, link, null, null);
	}

	/** A button with the link's target (null: the page) and the style class of its icon. */
	public void addBottomButton(String label, String link, String target, String className) {
		bottomButtons.add(new String[] { label, link, target, className });
	}

	public List<String[]> getBottomButtons() {
		return bottomButtons;
	}

	/** How many items the section has in all. */
	public int getDataNum() {
		return dataNum;
	}

	public void setDataNum(int dataNum) {
		this.dataNum = dataNum;
	}

	/** The page's script function that draws this template: its class name, first letter small. */
	public String getResolveFunction() {
		String name = getClass().getSimpleName();
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	/** The rows a page of the section shows: the preference "count", else the default. */
	static int[] pageSize(Map<String, String> preference, int defaultSize) {
		String count = preference == null ? null : preference.get("count");
		return new int[] { count != null && count.trim().matches("\\d+") ? Integer.parseInt(count.trim()) : defaultSize };
	}
}
