/*
 * Splits a string into a list: stringToList trims the input, drops every character found in the
 * ignore array, splits what remains by a regular expression and keeps only the non-empty pieces.
 */
package com.rentedex.v3x.dee.util;

import java.util.ArrayList;
import java.util.List;

public class ConvertUtil {
	
	/**
	 * 字符串转换成List
	 * @param srcStr
	 * @param regex
	 * @param ignore
	 * @return
	 */
	public static List<String> stringToList(String srcStr, String regex,
			char[] ignore) {
		List<String> array = new ArrayList<String>();
		if (srcStr == null || "".equals(srcStr.trim()))
			return array;
		StringBuilder buff = new StringBuilder();
		char chArry[] = srcStr.trim().toCharArray();
		for (char ch : chArry) {
			if (ConvertUtil.notContainChar(ch, ignore))
				buff.append(ch);
		}
		// For example, "[a, b]" with regex "," and ignore {'[', ']', ' '} becomes "a,b" and then
		// [a, b].
		String[] arry = buff.toString().split(regex);
		for (String str : arry) {
			if (str != null && !"".equals(str))
				array.add(str);
		}
		return array;
	}
	
	
	public static boolean notContainChar(char ch, char[] ignore) {
		return !ConvertUtil.containChar(ch, ignore);
	}
	 
	public static boolean containChar(char ch, char[] ignore) {
		for (char temp : ignore) {
			if (ch == temp)
				return true;
		}
		return false;
	}
}
