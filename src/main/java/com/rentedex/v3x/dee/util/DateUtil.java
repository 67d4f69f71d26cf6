/*
 * Formats and parses dates with two fixed patterns. Each call creates its own SimpleDateFormat, so
 * no formatter is shared between threads.
 */
package com.rentedex.v3x.dee.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 映射中的日期格式化与解析。
 */
public class DateUtil {
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String formatDate(Date date) {
		return format(date, DATE);
	}

	/**
	 * 解析"yyyy-MM-dd HH:mm:ss"或"yyyy-MM-dd"；lenient为true时不能解析返回null，否则抛出IllegalArgumentException。
	 */
	public static Date parse(String s, boolean lenient) {
		// The date-time pattern is tried first. A string with only the date part fails it and is
		// then parsed by the date pattern as midnight.
		for (String p : new String[] { DATETIME, DATE }) {
			try {
				return new SimpleDateFormat(p).parse(s);
			} catch (ParseException ignored) {
			}
		}
		if (lenient) {
			return null;
		}
		throw new IllegalArgumentException("无法解析日期：" + s);
	}
}
