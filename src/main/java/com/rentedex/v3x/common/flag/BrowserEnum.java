/*
 * Maps a request's User-Agent header, lowercased, to a browser constant by checking substrings in
 * a fixed order; a missing header yields IE and an agent matching no test yields null.
 */
package com.rentedex.v3x.common.flag;

import javax.servlet.http.HttpServletRequest;

public enum BrowserEnum {
	IE, IE9, IE10, IE11, FireFox, iPad, Chrome, Safari, Opera;

	/**
	 * 获取浏览器类型
	 *
	 */
	public static BrowserEnum valueOf(HttpServletRequest request) {
		String browser = request.getHeader("User-Agent");

		if (browser == null)
			return IE;
		browser = browser.toLowerCase();

		// Order matters: the IE 11 test runs before the msie tests, and Chrome is tested before
		// Safari, so an agent containing both words resolves to Chrome.
		if (browser.contains("windows") && browser.contains("rv:11"))
			return IE11;
		if (browser.contains("msie 10"))
			return IE10;
		if (browser.contains("msie"))
			return IE;
		if (browser.contains("firefox"))
			return FireFox;
		if (browser.contains("ipad"))
			return iPad;
		if (browser.contains("chrome"))
			return Chrome;
		if (browser.contains("safari"))
			return Safari;
		if (browser.contains("opera"))
			return Opera;

		return null;
	}
}
