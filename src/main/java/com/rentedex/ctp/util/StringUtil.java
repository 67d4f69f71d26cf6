package com.rentedex.ctp.util;

import org.apache.commons.lang.StringUtils;

/** Checks and splits of strings as the apps use them. */
public class StringUtil {

	/** Whether the value is missing: null, blank, or the text "null" that String.valueOf gives for null. */
	public static boolean checkNull(String value) {
		return StringUtils.isBlank(value) || "null".equals(value.trim());
	}

	/** The parts between the separators, each trimmed; null for null. */
	public static String[] splitAndTrim(String value, String separator) {
		if (value == null) {
			return null;
		}
		String[] parts = StringUtils.splitByWholeSeparatorPreserveAllTokens(value, separator);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}
}
