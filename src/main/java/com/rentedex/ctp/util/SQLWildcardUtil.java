package com.rentedex.ctp.util;

/** Makes a value safe inside a LIKE pattern: the wildcards and the escape character are escaped with '\'. */
public class SQLWildcardUtil {

	public static String escape(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}
}
