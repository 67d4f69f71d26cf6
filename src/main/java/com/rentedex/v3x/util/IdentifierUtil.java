/*
 * Treats an identifier as a string of flag characters at fixed positions. The builders create an
 * identifier of a given length, or pad one out to it, using a fill character; lookup and update
 * read or replace the character at an index. Empty or null input gives null or false, and an index
 * outside the string throws.
 */
package com.rentedex.v3x.util;

import org.apache.commons.lang.StringUtils;

/**
 * 标识符：构成序列的字符串
 */
public final class IdentifierUtil {

	public static String newIdentifier(int initialCapacity, char initialValue){
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<initialCapacity; i++)
			sb.append(initialValue);

		return sb.toString();
	}

	public static String newIdentifier(String originalIdentifier, int capacity, char initialValue){
		if(originalIdentifier == null)
			return newIdentifier(capacity, initialValue);

		// For example, "ab" with capacity 4 and fill '0' gives "ab00"; an original that is already
		// as long or longer is returned unchanged, never truncated.
		int increaseSize = capacity - originalIdentifier.length();
		if(increaseSize < 1)
			return originalIdentifier;
		else{
			StringBuffer sb = new StringBuffer(originalIdentifier);
			for(int i=0; i<increaseSize; i++)
				sb.append(initialValue);
			return sb.toString();
		}
	}

	/**
	 * 获取标识符指定位置的值
	 * @param identifier
	 * @param index
	 * @return
	 */
	public static Character lookup(String identifier, int index) {
		if(StringUtils.isEmpty(identifier))
			return null;
		return identifier.charAt(index);
	}

	/**
	 * 获取标识符指定位置的值中是否含有指定值
	 * @param identifier
	 * @param index
	 * @param value
	 * @return
	 */
	public static boolean lookupInner(String identifier, int index, char value) {
		if(StringUtils.isEmpty(identifier))
			return false;
		return lookup(identifier, index).charValue() == value;
	}

	/**
	 * 更新标识符指定位置的值
	 * @param identifier
	 * @param index
	 * @param value
	 * @return
	 */
	public static String update(String identifier, int index, char value) {
		if(StringUtils.isEmpty(identifier))
			return null;

		// The change is made on a char copy, so the input string is not modified and the result
		// keeps the same length.
		char[] cs = identifier.toCharArray();
		cs[index] = value;

		return new String(cs);
	}
}
