/*
 * Reads a request parameter as a Long, using a default when it is absent or empty; non-numeric
 * text makes Long.parseLong throw NumberFormatException.
 */
package com.rentedex.apps.blog.util;

import javax.servlet.http.HttpServletRequest;

public class RequestUtils {
	public static Long getLongParameter(HttpServletRequest request,
			String param, int defaultValue) {
		String value = request.getParameter(param);
		if (value == null || "".equals(value))
			return defaultValue + 0L;
		Long result = Long.parseLong(value);
		return result;
	}

	public static Long getLongParameter(HttpServletRequest request, String param) {
		String value = request.getParameter(param);
		if (value == null || "".equals(value))
			return 0L;
		Long result = Long.parseLong(value);
		return result;
	}
}
