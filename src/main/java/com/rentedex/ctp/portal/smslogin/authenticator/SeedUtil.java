/*
 * Gives the same seed string to all calls within one clock minute.
 */
package com.rentedex.ctp.portal.smslogin.authenticator;

/**
 * 短信验证码的时间种子：当前分钟数（自1970年起），相邻的种子相差1
 */
public class SeedUtil {

	public static String TimeSeed() {
		return String.valueOf(System.currentTimeMillis() / 60000L);
	}
}
