/*
 * Converts arbitrary objects to numbers, number lists, dates and strings, returning fixed
 * fallbacks instead of throwing on null input. Date methods choose a format by the trimmed text
 * length alone: 4, 7, 10 or 16 characters for year, month, day or minute precision.
 */
package com.rentedex.v3x.bbs.util;

import com.rentedex.ctp.util.DateUtil;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 类类型转换
 * 
 */
public class BbsTypeCastUtil {
	
	private static final String BLANK = "";
	
	/**
	 * Formats with at least one integer digit and exactly two decimals and no grouping, e.g. 3.456
	 * gives '3.46'.
	 */
	private static final DecimalFormat DF = new DecimalFormat("##########0.00");
	
	private static final String datePattern0 = "yyyy";
	private static final String datePattern1 = "yyyy-MM";
	private static final String datePattern2 = "yyyy-MM-dd";
	private static final String datePattern3 = "yyyy-MM-dd HH:mm";
	private static final String datePattern4 = "yyyy-MM-dd HH:mm:ss";

	/**
	 * null gives -1, while text that is not a long gives NumberUtils' default 0, e.g. '12a' gives
	 * 0.
	 */
	public static Long toLong(Object str) {
		if(str != null) {
			return NumberUtils.toLong(str.toString());
		}
		return -1l;
	}

	/**
	 * Anything that is not a Collection gives an empty list; null elements are dropped and
	 * unparsable ones become 0.
	 */
	public static List<Long> toLongList(Object o) {
		List<Long> list = new ArrayList<Long>();
		if(o instanceof Collection<?>) {
			for(Object n : (Collection<?>)o) {
				if(n != null) {
					list.add(NumberUtils.toLong(n.toString()));
				}
			}
		}
		return list;
	}
	
	public static Integer toInteger(Object o) {
		if(o != null) {
			return NumberUtils.toInt(o.toString());
		}
		return -1;
	}
	public static Double toDouble(Object o) {
		if(o != null) {
			return NumberUtils.toDouble(o.toString());
		}
		return -1.0d;
	}

	public static List<Integer> toIntegerList(Object o) {
		List<Integer> list = new ArrayList<Integer>();
		if(o instanceof Collection<?>) {
			for(Object n : (Collection<?>)o) {
				if(n != null) {
					list.add(NumberUtils.toInt(n.toString()));
				}
			}
		}
		return list;
	}
	
	/**
	 * Start of the period the text denotes. A year gets '-01-01 00:00:00', a month '-01 00:00:00',
	 * a day ' 00:00:00' and a minute ':00'. null or any other length, including full seconds,
	 * falls back to the fixed timestamp below.
	 */
	public static Timestamp toSDate(Object o) {
		
		if(o != null) {
			String strDate = o.toString().trim();
			
			if(strDate.length() == datePattern0.length()) {
				return new Timestamp(DateUtil.toDate(strDate + "-01-01 00:00:00", datePattern4).getTime());
			}else if(strDate.length() == datePattern1.length()) {
				return new Timestamp(DateUtil.toDate(strDate + "-01 00:00:00", datePattern4).getTime());
			}else if(strDate.length() == datePattern2.length()) {
				return new Timestamp(DateUtil.toDate(strDate + " 00:00:00", datePattern4).getTime());
			}else if(strDate.length() == datePattern3.length()) {
				return new Timestamp(DateUtil.toDate(strDate + ":00", datePattern4).getTime());
			}
		}
		return new Timestamp(DateUtil.toDate("1900-01-01 00:00:00", datePattern4).getTime());
	}
	
	
	/**
	 * End of the period: a year runs to its last second, a day to 23:59:59 and a minute to :59.
	 * null or any other length gives the current time.
	 */
	public static Timestamp toEDate(Object o) {
		
		if(o != null) {
			String strDate = o.toString().trim();
			if(strDate.length() == datePattern0.length()) {
				return new Timestamp(DateUtil.toDate(strDate + "-12-31 23:59:59", datePattern4).getTime());
			}else if(strDate.length() == datePattern1.length()) {
				//取该月的最后一天
				Calendar cal = Calendar.getInstance();
				cal.setTime(DateUtil.toDate(strDate + "-01 23:59:59", datePattern4));
				// The month case parses day 1 at 23:59:59, then moves to the month's actual last
				// day, so months of 28 to 31 days all end on their final day.
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				return new Timestamp(cal.getTimeInMillis());
			}else if(strDate.length() == datePattern2.length()) {
				return new Timestamp(DateUtil.toDate(strDate + " 23:59:59", datePattern4).getTime());
			}else if(strDate.length() == datePattern3.length()) {
				return new Timestamp(DateUtil.toDate(strDate + ":59", datePattern4).getTime());
			}
		}
		return new Timestamp(System.currentTimeMillis());
	}
	
	/**
	 * 进行时间转换
	 * @param o
	 * @return
	 */
	public static Date toDate(Object o) {
		if(o != null) {
			String strDate = o.toString().trim();
			// Unlike toSDate, month, day and minute texts are parsed with their own patterns and
			// only the year is padded. null or any other length gives the current time.
			if(strDate.length() == datePattern0.length()) {
				return DateUtil.toDate(strDate + "-01-01 00:00:00", datePattern4);
			}else if(strDate.length() == datePattern1.length()) {
				return DateUtil.toDate(strDate, datePattern1);
			}else if(strDate.length() == datePattern2.length()) {
				return DateUtil.toDate(strDate, datePattern2);
			}else if(strDate.length() == datePattern3.length()){
				return DateUtil.toDate(strDate, datePattern3);
			}
		}
		return new Date();
	}
	
	public static String toString(Object o) {
		if(o == null) {
			return BLANK;
		}
		return o.toString();
	}

	public static String formatDouble(Double number) {
		if(number == null) {
			return BLANK;
		}
		return DF.format(number);
	}
}
