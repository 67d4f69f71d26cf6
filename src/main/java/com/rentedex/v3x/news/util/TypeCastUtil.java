/*
 * Turns loosely typed values, usually objects whose text holds a number or a date, into Long,
 * Integer, Double, number lists, Timestamps, Dates and strings, returning a fixed fallback instead
 * of throwing. The date methods trim the text and pick a format by its length alone, compared with
 * the lengths of the pattern constants: toSDate pads to the first instant of the given year,
 * month, day or minute, and toEDate pads to the last. The only shared state is the DecimalFormat,
 * which formatDouble locks while using it.
 */
package com.rentedex.v3x.news.util;

import com.rentedex.ctp.util.DateUtil;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

public class TypeCastUtil {

	private static final String BLANK = "";

	/**
	 * DecimalFormat is not thread-safe, so this shared instance is used only inside formatDouble's
	 * synchronized block; it gives at least one integer digit and exactly two decimals, e.g. 0.5
	 * becomes "0.50".
	 */
	private static final DecimalFormat DF = new DecimalFormat("##########0.00");

	/**
	 * Only the lengths of the first four patterns (4, 7, 10 and 16 characters) steer the date
	 * methods; the 19-character datePattern4 is the full form that padded strings are parsed with.
	 */
	private static final String datePattern0 = "yyyy";

	private static final String datePattern1 = "yyyy-MM";

	private static final String datePattern2 = "yyyy-MM-dd";

	private static final String datePattern3 = "yyyy-MM-dd HH:mm";

	private static final String datePattern4 = "yyyy-MM-dd HH:mm:ss";

	@SuppressWarnings("rawtypes")
	public static Long toLong(Object _value) {
		if(_value!=null)
			return NumberUtils.toLong(_value.toString());
		else return -1L;
	}

	/**
	 * Anything that is not a Collection, null included, gives an empty list; null elements are
	 * skipped and unparseable ones become 0, so ["5", null, "x"] gives [5, 0].
	 */
	@SuppressWarnings("rawtypes")
	public static List<Long> toLongList(Object _value) {
		List<Long> list = new ArrayList<Long>();
		if (_value instanceof Collection) {
			for (Object n : (Collection) _value) {
				if(n!=null){
					list.add(NumberUtils.toLong(n.toString()));
				}
			}
		} else
			return list;
		return list;
	}

	@SuppressWarnings("rawtypes")
	public static Integer toInteger(Object _value) {
		if(_value!=null)
			return NumberUtils.toInt(_value.toString());
		else return -1;
	}

	@SuppressWarnings("rawtypes")
	public static Double toDouble(Object _value) {
		if(_value!=null)
			return NumberUtils.toDouble(_value.toString());
		else return -1d;
	}

	@SuppressWarnings("rawtypes")
	public static List<Integer> toIntegerList(Object _value) {
		List<Integer> list = new ArrayList<Integer>();
		if (_value instanceof Collection) {
			for (Object n : (Collection) _value) {
				if(n!=null)
					list.add(NumberUtils.toInt(n.toString()));
			}
		} else
			return list;
		return list;
	}

	public static Timestamp toSDate(Object _value) {

		if (_value != null) {
			String strDate = _value.toString().trim();
			// Length 4 is read as a year, so "2009" is padded to "2009-01-01 00:00:00"; length 7,
			// e.g. "2009-05", gets "-01 00:00:00".
			if (strDate.length() == datePattern0.length()) {
				return new Timestamp(DateUtil.toDate(strDate + "-01-01 00:00:00", datePattern4).getTime());
			} else if (strDate.length() == datePattern1.length()) {
				return new Timestamp(DateUtil.toDate(strDate + "-01 00:00:00", datePattern4).getTime());
			} else if (strDate.length() == datePattern2.length()) {
				return new Timestamp(DateUtil.toDate(strDate + " 00:00:00", datePattern4).getTime());
			} else if (strDate.length() == datePattern3.length()) {
				return new Timestamp(DateUtil.toDate(strDate + ":00", datePattern4).getTime());
			}
		}
		// Null and every other length fall back to the start of 1900, and that includes a full
		// 19-character timestamp.
		return new Timestamp(DateUtil.toDate("1900-01-01 00:00:00", datePattern4).getTime());
	}
	
	public static Timestamp toEDate(Object _value) {

		if (_value != null) {
			String strDate = _value.toString().trim();
			if (strDate.length() == datePattern0.length()) {
				return new Timestamp(DateUtil.toDate(strDate + "-12-31 23:59:59", datePattern4).getTime());
			} else if (strDate.length() == datePattern1.length()) {
				// Month lengths differ, so the last day comes from the calendar: "2009-02" ends on
				// the 28th at 23:59:59.
				Calendar cal = Calendar.getInstance();
				cal.setTime(DateUtil.toDate(strDate + "-01 23:59:59", datePattern4));
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				return new Timestamp(cal.getTimeInMillis());
			} else if (strDate.length() == datePattern2.length()) {
				return new Timestamp(DateUtil.toDate(strDate + " 23:59:59", datePattern4).getTime());
			} else if (strDate.length() == datePattern3.length()) {
				return new Timestamp(DateUtil.toDate(strDate + ":59", datePattern4).getTime());
			}
		}
		// Null or unmatched input yields the current moment.
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Unlike toSDate, only a bare year is padded; the other lengths are parsed with the pattern of
	 * matching length, and anything else gives the current date and time.
	 */
	public static Date toDate(Object _value) {

		if (_value != null) {
			String strDate = _value.toString().trim();
			if (strDate.length() == datePattern0.length()) {
				return DateUtil.toDate(strDate + "-01-01 00:00:00", datePattern4);
			} else if (strDate.length() == datePattern1.length()) {
				return DateUtil.toDate(strDate, datePattern1);
			} else if (strDate.length() == datePattern2.length()) {
				return DateUtil.toDate(strDate, datePattern2);
			} else if (strDate.length() == datePattern3.length()) {
				return DateUtil.toDate(strDate, datePattern3);
			}
		}
		return new java.util.Date();
	}

	public static String toString(Object _value) {

		if (_value == null)
			return BLANK;
		else
			return _value.toString();

	}

	public static String formatDouble(Double number) {
		if (number == null)
			return BLANK;
		synchronized (DF) {
			return DF.format(number);
		}
	}
}
