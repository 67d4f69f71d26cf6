/*
 * Encodes and decodes Base64 through java.util.Base64. Chunked output uses the MIME encoder, which
 * breaks lines with CRLF.
 */
package com.rentedex.ctp.util;

/**
 * Base64 编解码（RFC 2045；chunked 时每 76 字符换行）。
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data, boolean chunked) {
		return chunked ? java.util.Base64.getMimeEncoder().encode(data) : java.util.Base64.getEncoder().encode(data);
	}

	/** 解码时忽略换行等非 Base64 字符 */
	public static byte[] decodeBase64(byte[] data) {
		// The MIME decoder skips line breaks and other characters outside the alphabet instead of
		// failing on them.
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] encode(byte[] data) {
		return encodeBase64(data, false);
	}

	public static byte[] decode(byte[] data) {
		return decodeBase64(data);
	}
}
