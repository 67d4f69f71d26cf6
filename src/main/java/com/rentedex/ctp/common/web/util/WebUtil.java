package com.rentedex.ctp.common.web.util;

import javax.servlet.http.HttpServletRequest;

import com.rentedex.ctp.common.AppContext;

/** The request that the current thread serves. */
public class WebUtil {

	private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

	public static void setRequest(HttpServletRequest r) {
		request.set(r);
	}

	public static HttpServletRequest getRequest() {
		HttpServletRequest r = request.get();
		return r != null ? r : AppContext.getRawRequest();
	}

	public static void remove() {
		request.remove();
	}
}
