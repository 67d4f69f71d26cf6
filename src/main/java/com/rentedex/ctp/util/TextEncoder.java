package com.rentedex.ctp.util;

import com.rentedex.v3x.dbpool.util.LightWeightEncoder;

/** Encodes a text (a password kept in the settings) so that it is not stored as it is typed. */
public class TextEncoder {

	public static String encode(String text) {
		return LightWeightEncoder.encodeString(text);
	}
}
