package com.rentedex.ctp.common.security;

import org.apache.commons.codec.digest.DigestUtils;

import com.rentedex.ctp.common.constants.SystemProperties;

/**
 * Digests that a link carries (its <code>v</code> parameter) so that the page it opens can tell
 * the ids in it were issued here: an MD5 of the values and the installation's secret
 * (<code>security.digest.key</code> of the system properties).
 */
public class SecurityHelper {

	public static String digest(Object... values) {
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			sb.append(String.valueOf(value)).append('|');
		}
		sb.append(SystemProperties.getInstance().getProperty("security.digest.key", ""));
		return DigestUtils.md5Hex(sb.toString());
	}

	public static String func_digest(Object value) {
		return digest(value);
	}
}
