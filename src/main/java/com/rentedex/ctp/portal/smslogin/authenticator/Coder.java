/*
 * Turns a time seed and a user seed into a six-digit code; equal seeds give equal codes.
 */
package com.rentedex.ctp.portal.smslogin.authenticator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 短信验证码：以用户种子为密钥对时间种子做HMAC-SHA1，按RFC 4226截取为6位数字
 */
public class Coder {

	public static String generateVerifyCode(String timeSeed, String userSeed) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(userSeed.getBytes("UTF-8"), "HmacSHA1"));
		byte[] hash = mac.doFinal(timeSeed.getBytes("UTF-8"));
		int offset = hash[hash.length - 1] & 0xf;
		// Clearing the top bit keeps the value non-negative, so the remainder lies in 0..999999.
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8)
				| (hash[offset + 3] & 0xff);
		return String.format("%06d", binary % 1000000);
	}
}
