/*
 * Reversibly disguises strings: encoding adds one to each char and then Base64-encodes the result,
 * and decoding Base64-decodes and then subtracts one. Both methods return null for null input and
 * log any Base64 exception instead of throwing it.
 */
package com.rentedex.v3x.dbpool.util;

import com.rentedex.ctp.util.Base64;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LightWeightEncoder {
	private static final Log log = LogFactory.getLog(LightWeightEncoder.class);

	/**
	 * 加密方法 最简单的加密，字符往后移动一位，然后在Base64加密
	 */
	public static String encodeString(String encodeString) {
		if (encodeString == null)
			return null;

		char[] encodeStringCharArray = encodeString.toCharArray();

		for (int i = 0; i < encodeStringCharArray.length; i++) {
			encodeStringCharArray[i] = (char) (encodeStringCharArray[i] + 1);
		}

		try {
			new Base64();
			// getBytes() and new String use the platform default charset, so encode and decode
			// must run under the same charset.
			encodeString = new String(Base64.encode(new String(encodeStringCharArray).getBytes()));
		} catch (Exception e) {
			log.warn(e.getMessage());
		}

		return encodeString;
	}

	/**
	 * 解密方法 先用Base64解码，然后字符往前移动一位
	 */
	public static String decodeString(String encodeString) {
		if (encodeString == null)
			return null;

		try {
			new Base64();
			encodeString = new String(Base64.decode(encodeString.getBytes()));
		} catch (Exception e) {
			log.warn(e.getMessage());
		}

		char[] encodeStringCharArray = encodeString.toCharArray();

		for (int i = 0; i < encodeStringCharArray.length; i++) {
			encodeStringCharArray[i] = (char) (encodeStringCharArray[i] - 1);
		}

		return new String(encodeStringCharArray);
	}
}
