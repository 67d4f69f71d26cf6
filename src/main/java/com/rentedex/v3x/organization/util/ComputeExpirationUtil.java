package com.rentedex.v3x.organization.util;

import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;

import java.util.Calendar;
import java.util.Date;

/**
 * When a password set now expires: after the number of days of the system setting
 * <code>pwd_expiration_time</code>; null (never) when the setting is missing or not above 0.
 */
public class ComputeExpirationUtil {

	public static Date getExpirationDate() {
		SystemConfig systemConfig = (SystemConfig) ApplicationContextHolder.getBean("systemConfig");
		String days = systemConfig == null ? null : systemConfig.get("pwd_expiration_time");
		int n = days == null ? 0 : Integer.parseInt(days);
		if (n <= 0) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return c.getTime();
	}
}
