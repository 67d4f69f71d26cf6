package com.rentedex.ctp.portal.section.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/** The section settings that a member chose (the preference map), each with the section's default. */
public class SectionUtils {

	/** The value of the named setting, or the default when it is not set. */
	public static String getSectionProperty(String defaultValue, Map<String, String> preference, String name) {
		String value = preference == null ? null : preference.get(name);
		return StringUtils.isBlank(value) ? defaultValue : value;
	}

	/** The name the member gave the section (columnsName), else its own. */
	public static String getSectionName(String baseName, Map<String, String> preference) {
		return getSectionProperty(baseName, preference, "columnsName");
	}

	/** How many items the section shows (count). */
	public static int getSectionCount(int defaultCount, Map<String, String> preference) {
		return NumberUtils.toInt(getSectionProperty(null, preference, "count"), defaultCount);
	}

	/** The section's style, e.g. list or doubleList (columnsStyle). */
	public static String getColumnStyle(String defaultStyle, Map<String, String> preference) {
		return getSectionProperty(defaultStyle, preference, "columnsStyle");
	}

	/** Which of the section's data it shows, e.g. all (panel). */
	public static String getPanel(String defaultPanel, Map<String, String> preference) {
		return getSectionProperty(defaultPanel, preference, "panel");
	}

	/** The columns shown, from a comma list (rowList). */
	public static String[] getRowList(String defaultRows, Map<String, String> preference) {
		return StringUtils.split(getSectionProperty(defaultRows, preference, "rowList"), ",");
	}
}
