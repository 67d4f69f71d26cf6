/*
 * Escapes and unescapes XML special characters through commons-lang, handing null back as null
 * instead of failing.
 */
package com.rentedex.v3x.dee.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 配置中XML特殊字符的转义与还原。
 */
public class SpecialKeyUtil {

	public static String escape(String s) {
		return s == null ? null : StringEscapeUtils.escapeXml(s);
	}

	public static String unescape(String s) {
		return s == null ? null : StringEscapeUtils.unescapeXml(s);
	}
}
