/*
 * Turns arbitrary objects into numbers, number lists, dates, timestamps and strings through their
 * toString text, and gives a fixed fallback when the input is null. The date methods trim the text
 * and choose its shape only by its length. They then append the missing fields so the value lands
 * at the start or end of that period, and parse it with DateUtil.
 */
package com.rentedex.v3x.inquiry.util;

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
 * 问卷调查类型转换工具类
 * 防止报错  
 *
 */
public class InquiryTypeCastUtil {
	/**
	 * Returned by toString and formatDouble for null input.
	 */
	private static final String BLANK ="";
	/**
	 * Uses no grouping and always two decimals, so 5 formats as "5.00" and 1234.5 as "1234.50".
	 */
	private static final DecimalFormat DF = new DecimalFormat("##########0.00");
	
	/**
	 * These patterns are compared only by length to classify date input: 4 is a year, 7 a month,
	 * 10 a day and 16 a minute.
	 */
	private static final  String datePattern0= "yyyy";
	private static final  String datePattern1= "yyyy-MM";
	private static final  String datePattern2="yyyy-MM-dd";
	private static final  String datePattern3= "yyyy-MM-dd HH:mm";
	private static final  String datePattern4="yyyy-MM-dd HH:mm:ss";
	
	
	/**
	 * 转换为Long，为空时返回-1
	 * @param str
	 * @return
	 */
	public static Long toLong(Object str) {
		// Null gives -1; otherwise NumberUtils parses the text and gives 0 for anything that is
		// not a valid long, so "42" gives 42 but "4.2" gives 0.
		if(str!=null){
			return NumberUtils.toLong(str.toString());	
			}
		return -1l;
	}
	
	/**
	 * 将集合转换为List<Long>，忽略空元素
	 * @param objectList
	 * @return
	 */
	public static List<Long> toLongList(Object objectList) {
		// Input that is not a Collection, null included, gives an empty list; null elements are
		// skipped and unparseable ones become 0, so ["5", null, "x"] gives [5, 0].
		List<Long> list = new ArrayList<Long>();
		if(objectList instanceof Collection){
			Collection collection = (Collection)objectList;
			for (Object object : collection) {
				if(object!=null){
				list.add(NumberUtils.toLong(object.toString()));
				}
			}
		}
		return list;
	}
	
	/**
	 * 转换为Integer，为空时返回-1
	 * @param str
	 * @return
	 */
	public static Integer toInteger(Object str) {
		// Follows the same rules as toLong with int parsing, so text beyond the int range also
		// gives 0.
		if(str!=null){
			return NumberUtils.toInt(str.toString());	
			}
		return -1;
	}
	
	/**
	 * 转换为Double，为空时返回-1.0
	 * @param str
	 * @return
	 */
	public static Double toDouble(Object str) {
		if(str!=null){
			return NumberUtils.toDouble(str.toString());	
			}
		return -1.0;
	}
	
	
	/**
	 * 将集合转换为List<Integer>，忽略空元素
	 * @param objectList
	 * @return
	 */
	public static List<Integer> toIntegerList(Object objectList) {
		List<Integer> list = new ArrayList<Integer>();
		if(objectList instanceof Collection){
			Collection collection = (Collection)objectList;
			for (Object object : collection) {
				if(object!=null){
				list.add(NumberUtils.toInt(object.toString()));
				}
			}
		}
		return list;
	}
	
	
	/**
	 * java.sql.Timestamp stringToSDate方法
	 * 开始时间转换
	 * @param str
	 * @return
	 */
	public static Timestamp toSDate(Object str){
		if(str!=null){
			// The length test runs on the trimmed text, and each branch pads to yyyy-MM-dd
			// HH:mm:ss at the start of the period; for example, a yyyy-MM value gets "-01
			// 00:00:00" appended.
			String strDate = str.toString().trim();
			if(strDate.length() == datePattern0.length()){
				   return new Timestamp(DateUtil.toDate(strDate+"-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss").getTime());
			   }
			   if(strDate.length() == datePattern1.length()){
				   return new Timestamp(DateUtil.toDate(strDate+"-01 00:00:00", "yyyy-MM-dd HH:mm:ss").getTime());
			   }
			   if(strDate.length() == datePattern2.length()){
				   return new Timestamp(DateUtil.toDate(strDate+" 00:00:00", "yyyy-MM-dd HH:mm:ss").getTime());
			   }
			   if(strDate.length() == datePattern3.length()){
				   return new Timestamp(DateUtil.toDate(strDate+":00", "yyyy-MM-dd HH:mm:ss").getTime());
			   }
		}
		// Null, or any length other than 4, 7, 10 or 16, falls through to this fixed timestamp.
		return new Timestamp(DateUtil.toDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss").getTime());
	}
	
	
	/**
	 * java.sql.Timestamp stringToEDate方法
	 * 结束时间转换
	 * @param str
	 * @return
	 */
	public static Timestamp toEDate(Object str){
		if(str!=null){
			// Pads to the last second of the period instead: a year gets "-12-31 23:59:59", a day
			// gets " 23:59:59" and a minute gets ":59".
			String strDate = str.toString().trim();
			if(strDate.length() == datePattern0.length()){
				   return new Timestamp(DateUtil.toDate(strDate+"-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss").getTime());
			   }
			   if(strDate.length() == datePattern1.length()){
				   // 取该月最后一天
				   Calendar calendar = Calendar.getInstance();
				   // Months differ in length, so the text is parsed as the 1st at 23:59:59 and the
				   // day is then moved to the month's actual maximum, keeping the time; a February
				   // in a leap year ends on the 29th.
				   calendar.setTime(DateUtil.toDate(strDate+"-01 23:59:59", "yyyy-MM-dd HH:mm:ss"));
				   calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				   return new Timestamp(calendar.getTimeInMillis());
			   }
			   if(strDate.length() == datePattern2.length()){
				   return new Timestamp(DateUtil.toDate(strDate+" 23:59:59", "yyyy-MM-dd HH:mm:ss").getTime());
			   }
			   if(strDate.length() == datePattern3.length()){
				   return new Timestamp(DateUtil.toDate(strDate+":59", "yyyy-MM-dd HH:mm:ss").getTime());
			   }
		}
		// Unlike toSDate, null or an unmatched length gives the current moment rather than a fixed
		// one.
		return new Timestamp(System.currentTimeMillis());
	}
	
	/**
	 * java.util.Date stringToDate方法
	 * @param str
	 * @return
	 */
	public static Date toDate(Object str){
		if(str!=null){
			// Only the year shape is padded by hand; the other three shapes are parsed directly
			// with their matching pattern.
			String strDate = str.toString().trim();
			if(strDate.length() == datePattern0.length()){
				   return DateUtil.toDate(strDate+"-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
			   }
			   if(strDate.length() == datePattern1.length()){
				   return DateUtil.toDate(strDate, "yyyy-MM");
			   }
			   if(strDate.length() == datePattern2.length()){
				   return DateUtil.toDate(strDate, "yyyy-MM-dd");
			   }
			   if(strDate.length() == datePattern3.length()){
				   return DateUtil.toDate(strDate, "yyyy-MM-dd HH:mm");
			   }
		}
		// Null or an unmatched length gives the current date and time.
		return new Date();
	}
	
	/**
	 * 转换成字符串
	 * 若为空则返回空白
	 */
	public static String toString(Object str) {
		if(str==null){ return BLANK;}
		else return str.toString();
	}
	
	/**
	 * Null gives BLANK; otherwise DF renders two decimals, so 0.5 becomes "0.50".
	 */
	public static String formatDouble(Double number){
		if(number==null){ return BLANK;}
		else return DF.format(number);
	}
}
