/*
 * Packs a query string and a key into one Base64 text and back. The two are joined around the
 * key_key separator, each byte is XORed with the separator's bytes repeated cyclically, and the
 * result is Base64-encoded. decoder applies the same XOR, which undoes itself, and then splits the
 * text again.
 */
package com.rentedex.v3x.product.util;

import com.rentedex.ctp.util.Base64;

public class QSEncoder {
	public static final String UID_KEY = "";
	private static final String key_key = "";
	private static final int key_key_length = key_key.length();
	private static final byte[] Exponent = key_key.getBytes();		
	private static final int ExponentLength = Exponent.length;
	
	public static String encoder(String qs, String key) {					
		byte[] temp = new StringBuilder(String.valueOf(qs))
						.append(key_key)
						.append(key).toString().getBytes();
		int count = temp.length;
		for(int i = 0; i < count; ++i) {
			temp[i] ^= Exponent[i % ExponentLength];	
		}
		try {
			return new String(Base64.encodeBase64(temp, false));	
		}catch (Exception exp) {
			return null;
		}
	}
	
	public static String[] decoder(String message) {		
		byte[] temp = Base64.decodeBase64(message.getBytes());
		int count = temp.length;
		for(int i = 0; i < count; ++i) {
			temp[i] ^= Exponent[i % ExponentLength];
		}
		String text = new String(temp);	
		// Splits at the first occurrence of the separator, so the text before it is qs and the
		// text after it is key.
		int index = text.indexOf(key_key);
		String qs = text.substring(0, index);
		String key = text.substring(index + key_key_length);		
		
		return new String[]{qs, key};
	}	
}
