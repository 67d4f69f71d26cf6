/*
 * Formats, parses and shifts dates, and finds the first and last moment of a day, week, month,
 * quarter or year. Text helpers build a new SimpleDateFormat on each call, either in the default
 * time zone or pinned to GMT or a given zone. They turn blank input into null and unreadable input
 * into an unchecked IllegalArgumentException. Each range method starts from getTodayFirstTime,
 * which clears the time of day. Each end of a range is the next range's start minus one
 * millisecond.
 */
package com.rentedex.ctp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间工具：格式化、解析、加减，以及日、周、月、季、年的首尾。
 */
public class Datetimes {
	public static final String datePattern = "yyyy-MM-dd";
	public static final String datetimePattern = "yyyy-MM-dd HH:mm:ss";
	public static final String datetimeWithoutSecondPattern = "yyyy-MM-dd HH:mm";

	public static String format(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static String formatDate(Date date) {
		return format(date, datePattern);
	}

	public static String formatDatetime(Date date) {
		return format(date, datetimePattern);
	}

	public static String formatDatetimeWithoutSecond(Date date) {
		return format(date, datetimeWithoutSecondPattern);
	}

	/** 按 GMT 格式化，不随服务器时区变化 */
	public static String formatNoTimeZone(Date date, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return date == null ? null : f.format(date);
	}

	/**
	 * This method has no blank check, unlike parse. Unreadable text throws
	 * IllegalArgumentException carrying the text.
	 */
	public static Date parseNoTimeZone(String str, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return f.parse(str);
		} catch (ParseException e) {
			throw new IllegalArgumentException(str, e);
		}
	}

	public static Date parse(String str, String pattern) {
		// Null or all-space text gives null. Bad text surfaces as an unchecked
		// IllegalArgumentException, so callers need no ParseException handling.
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(str.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException(str, e);
		}
	}

	/** 按给定时区解析 */
	public static Date parse(String str, TimeZone timeZone, String pattern) {
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(timeZone);
		try {
			return f.parse(str.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException(str, e);
		}
	}

	/** 按串的长度认出日期、不带秒、带秒三种格式 */
	public static Date parse(String str) {
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		String s = str.trim();
		// The pattern is chosen by the trimmed length. Up to 10 characters reads as yyyy-MM-dd.
		// From 11 to 16 reads without seconds. Anything longer needs full seconds.
		if (s.length() <= 10) {
			return parse(s, datePattern);
		}
		return s.length() <= 16 ? parse(s, datetimeWithoutSecondPattern) : parse(s, datetimePattern);
	}

	public static Date parseDate(String str) {
		return parse(str, datePattern);
	}

	public static Date parseDatetime(String str) {
		return parse(str, datetimePattern);
	}

	public static Date parseDatetimeWithoutSecond(String str) {
		return parse(str, datetimeWithoutSecondPattern);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	public static Date addDate(Date date, int days) {
		return add(date, Calendar.DATE, days);
	}

	public static Date addMonth(Date date, int months) {
		return add(date, Calendar.MONTH, months);
	}

	public static Date addHour(Date date, int hours) {
		return add(date, Calendar.HOUR_OF_DAY, hours);
	}

	public static Date addSecond(Date date, int seconds) {
		return add(date, Calendar.SECOND, seconds);
	}

	/** 当天 00:00:00.000 */
	public static Date getTodayFirstTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** 当天 23:59:59.999 */
	public static Date getTodayLastTime(Date date) {
		// Taking the next midnight minus 1 ms lets Calendar handle days that are not 24 hours
		// long.
		return new Date(addDate(getTodayFirstTime(date), 1).getTime() - 1);
	}

	/** The first moment of the day that a yyyy-MM-dd text (a date field of a search) names. */
	public static Date getTodayFirstTime(String date) {
		return getTodayFirstTime(parseDate(date));
	}

	/** The last moment of the day that a yyyy-MM-dd text names. */
	public static Date getTodayLastTime(String date) {
		return getTodayLastTime(parseDate(date));
	}

	public static Date getTodayFirstTime() {
		return getTodayFirstTime(new Date());
	}

	public static Date getTodayLastTime() {
		return getTodayLastTime(new Date());
	}

	public static Date getFirstTime(Date date) {
		return getTodayFirstTime(date);
	}

	public static Date getLastTime(Date date) {
		return getTodayLastTime(date);
	}

	/** 本周一 */
	public static Date getFirstDayInWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getTodayFirstTime(date));
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Monday (2) gives (2+5)%7=0 and Sunday (1)
		// gives 6. Weeks therefore always start on Monday, whatever the locale's first day is.
		int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DATE, -back);
		return c.getTime();
	}

	/** 本周日的最后一刻 */
	public static Date getLastDayInWeek(Date date) {
		return getTodayLastTime(addDate(getFirstDayInWeek(date), 6));
	}

	public static Date getFirstDayInMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getTodayFirstTime(date));
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	public static Date getLastDayInMonth(Date date) {
		return new Date(addMonth(getFirstDayInMonth(date), 1).getTime() - 1);
	}

	public static Date getFirstDayInSeason(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getFirstDayInMonth(date));
		// Months are 0-based. May (4) gives 4/3*3=3, which is April. Quarters therefore start in
		// months 0, 3, 6 and 9.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
		return c.getTime();
	}

	public static Date getLastDayInSeason(Date date) {
		return new Date(addMonth(getFirstDayInSeason(date), 3).getTime() - 1);
	}

	public static Date getFirstDayInYear(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getFirstDayInMonth(date));
		c.set(Calendar.MONTH, Calendar.JANUARY);
		return c.getTime();
	}

	public static Date getLastDayInYear(Date date) {
		return new Date(addMonth(getFirstDayInYear(date), 12).getTime() - 1);
	}

	/**
	 * 从 start 到 end 相隔的 {天, 时, 分, 秒}；end 在前时各项为负
	 */
	public static long[] detailInterval(Date start, Date end) {
		// Division truncates toward zero, so every part keeps the sign and leftover milliseconds
		// are dropped. For example, 90061000 ms is 90061 s, which gives {1, 1, 1, 1}.
		long ms = end.getTime() - start.getTime();
		long seconds = ms / 1000;
		return new long[] { seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60 };
	}

	/**
	 * 下一个整 period 分钟的时刻，例如 10:07 取 30 分钟为 10:30；clearSecond 时秒和毫秒清零
	 */
	public static Date getNextPeriodMinute(Date date, int period, boolean clearSecond) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int minute = c.get(Calendar.MINUTE);
		// At minute 7 with period 30, 30-7=23 lands on :30. A minute already on a boundary, such
		// as :30, moves a full period to :00. A zero period throws ArithmeticException.
		c.add(Calendar.MINUTE, period - minute % period);
		if (clearSecond) {
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		return c.getTime();
	}
}
