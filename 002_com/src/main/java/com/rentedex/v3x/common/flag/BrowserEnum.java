/*
 * Maps a request's User-Agent header to a browser constant using lowercase substring tests.
 */
package com.rentedex.v3x.common.flag;

import javax.servlet.http.HttpServletRequest;

public enum BrowserEnum {
	IE, IE9, FireFox, iPad, Chrome, Safari, Opera;
	
	/**
	 * Tests run in the order written and the first match wins, so an agent string containing both
	 * "chrome" and "safari" yields Chrome. A missing header yields IE, and IE9 is never returned.
	 */
	public static BrowserEnum valueOf(HttpServletRequest request) {
		String browser = request.getHeader("User-Agent");
		if (browser == null) {
			return IE;
		}
		
		browser = browser.toLowerCase();
		
		if (browser.contains("msie")) 				// ms ie
			return IE;
		if (browser.contains("firefox")) 			// firefox
			return FireFox;
		if(browser.contains("ipad")) 				// iPad
			return iPad;
		if(browser.contains("chrome")) 				// chrome
			return Chrome;
		if(browser.contains("safari")) { 			// safari
			return Safari;
		}
		if(browser.contains("opera")) {				// opera
			return Opera;
		}
		
		// Unmatched agents return null, which callers receive unchanged.
		return null;
	}
}
