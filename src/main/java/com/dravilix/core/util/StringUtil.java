/*
 * Static null-safe test for an empty string; a whitespace-only string has nonzero length and so
 * counts as non-empty.
 */
package com.dravilix.core.util;

/**
 * 字符串工具.
 */
public final class StringUtil {
	private StringUtil() {
	}

	/**
	 * null 或空串视为空.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
