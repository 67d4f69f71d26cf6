/*
 * Static null-safe emptiness test for byte arrays; the class cannot be instantiated.
 */
package com.dravilix.core.util;

/**
 * 数组工具.
 */
public final class ArrayUtil {
	private ArrayUtil() {
	}

	/**
	 * null 或长度为0的数组视为空.
	 */
	public static boolean isEmpty(byte[] array) {
		return array == null || array.length == 0;
	}
}
