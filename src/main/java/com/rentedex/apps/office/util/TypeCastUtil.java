/*
 * Converts arbitrary objects through their string form using commons-lang NumberUtils, which
 * yields 0 for text that does not parse. Null input gives -1 from the scalar number methods and an
 * empty string from the string methods.
 */
package com.rentedex.apps.office.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

public class TypeCastUtil {
	
	private static final String blank = "";
	
	/**
	 * Always two decimals; for example, 3.14159 gives 3.14 and 5 gives 5.00. DecimalFormat is not
	 * thread-safe, so formatDouble locks this shared instance.
	 */
	private static final DecimalFormat df = new DecimalFormat("##########0.00");
	
	public static Long toLong(Object str) {
		if(str != null) {
			return NumberUtils.toLong(str.toString());
		}else {
			return -1L;
		}
	}
	
	/**
	 * A non-collection gives an empty list; null elements are skipped and unparseable ones become
	 * 0.
	 */
	public static List<Long> toLongList(Object o){
		List<Long> list=new ArrayList<Long>();
		if (o instanceof Collection<?>) {
			Collection<?> c = (Collection<?>) o;
			for (Object n : c) {
				if(n != null) {
					list.add(NumberUtils.toLong(n.toString()));
				}
			}
			return list;
		}
		return list;
	}
	
	public static Integer toInteger(Object o){
		if(o != null) {
			return NumberUtils.toInt(o.toString());
		}
		return -1;
	}
	
	public static Double toDouble(Object o) {
		if(o != null){
			return NumberUtils.toDouble(o.toString());
		}
		return -1d;
	}
	
	/**
	 * Same rules as toLongList: non-collections give an empty list, null elements are skipped and
	 * unparseable ones become 0.
	 */
	public static List<Integer> toIntegerList(Object o){
		List<Integer> list=new ArrayList<Integer>();
		if (o instanceof Collection<?>) {
			Collection<?> c = (Collection<?>) o;
			for (Object n : c) {
				if(n != null) {
					list.add(NumberUtils.toInt(n.toString()));
				}
			}
			return list;
		}
		return list;
	}
	
	public static String toString(Object o) {
		if(o == null) {
			return blank;
		}
		return o.toString();
	}
	
	public static String formatDouble(Double number) {
		if(number == null) {
			return blank;
		}
		synchronized (df) {
			return df.format(number);
		}
	}
}
