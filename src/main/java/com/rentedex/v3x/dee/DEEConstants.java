/*
 * Holds shared constants; here only the UTF-8 charset name.
 */
package com.rentedex.v3x.dee;

public class DEEConstants {
	
	public static final String  CHARSET_UTF8 = "UTF-8";

}
