package com.rentedex.v3x.imo.util;

import java.util.ArrayList;
import java.util.List;

public class ImoStringUtils {

	/**
	 * Specifies the constructor of the class are hidden.<br>
	 */
	private ImoStringUtils() {
		super();
	}

	/**
	 * 按分隔符拆分字符串，开头的分隔符被忽略
	 */
	public static String[] paser(String text, String separator) {
		String[] as = null;
		if (text == null) {
			return as;
		}
		if (text.startsWith(separator)) {
			text = text.substring(separator.length());
		}
		List<String> vector = new ArrayList<String>();
		while (true) {
			int i = text.indexOf(separator);
			if (i == -1) {
				vector.add(text);
				break;
			}
			vector.add(text.substring(0, i));
			if (text.length() <= i + separator.length())
				break;
			// A trailing separator adds no empty element, e.g. "a|b|" gives ["a","b"].
			text = text.substring(i + separator.length());
		}

		as = new String[vector.size()];
		for (int j = 0; j < vector.size(); j++) {
			as[j] = vector.get(j);
		}

		// 第4、5段被[]包围时合并回一段
		if (as.length == 5 && as[3].indexOf("[") != -1
				&& as[4].indexOf("]") != -1) {
			// Example: ["a","b","c","[x","y]"] makes as[3] "[x|y]". as[4] is kept and the length
			// stays 5.
			as[3] = as[3] + "|" + as[4];
		}

		return as;
	}

}
