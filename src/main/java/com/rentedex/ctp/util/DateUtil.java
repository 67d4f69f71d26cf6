/*
 * Converts between Date and text with SimpleDateFormat patterns, and shifts dates by calendar
 * fields. The format methods return null for a null date. The parse methods throw ParseException.
 * toDate turns blank or unreadable text into null instead. Each call builds its own formatter or
 * Calendar in the default time zone, so calls share no state.
 */
package com.rentedex.ctp.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Dates to and from text, and the arithmetic the applications do on them. */
public class DateUtil {

	public static final String YEAR_MONTH_DAY_PATTERN = "yyyy-MM-dd";
	public static final String YMDHMS_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date currentDate() {
		return new Date();
	}

	public static Timestamp currentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static String currentDateString(String pattern) {
		return format(currentDate(), pattern);
	}

	public static String currentDateDefaultString() {
		return currentDateString(YMDHMS_PATTERN);
	}

	public static String format(Date date) {
		return format(date, YEAR_MONTH_DAY_PATTERN);
	}

	public static String format(Date date, String pattern) {
		// A fresh SimpleDateFormat on every call, because that class is not thread-safe to share.
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static String formatDate(Date date) {
		return format(date, YEAR_MONTH_DAY_PATTERN);
	}

	public static String formatDateTime(Date date) {
		return format(date, YMDHMS_PATTERN);
	}

	public static Date parse(String text) throws ParseException {
		return parse(text, YEAR_MONTH_DAY_PATTERN);
	}

	public static Date parse(String text, String pattern) throws ParseException {
		// The default formatter is lenient and reads from the start of the text, so an
		// out-of-range day rolls into the next month and trailing characters are ignored rather
		// than rejected.
		return new SimpleDateFormat(pattern).parse(text);
	}

	/** Like {@link #parse(String, String)}, but a blank or unreadable text gives null. */
	public static Date toDate(String text, String pattern) {
		if (Strings.isBlank(text)) {
			return null;
		}
		try {
			// Trimming first stops surrounding spaces from making a valid date fail to parse.
			return parse(text.trim(), pattern);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date toDate(String text) {
		return toDate(text, YEAR_MONTH_DAY_PATTERN);
	}

	public static int getYear(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR);
	}

	public static Date addYear(Date date, int years) {
		return add(date, Calendar.YEAR, years);
	}

	public static Date addMonth(Date date, int months) {
		return add(date, Calendar.MONTH, months);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// When the target month is shorter, Calendar.add clamps the day, so the 31st plus one
		// month lands on that month's last day.
		c.add(field, amount);
		return c.getTime();
	}
}
