/*
 * Abstract request check: a subclass's doFilter returns whether processing continues, and the
 * class holds an array of URL patterns set through its setter.
 */
package com.rentedex.v3x.common.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class GenericFilterProxy {
	private String[] urlPattern;
	
	public abstract boolean doFilter(HttpServletRequest request, HttpServletResponse response) throws Exception;

	public String[] getUrlPattern() {
		return urlPattern;
	}

	public void setUrlPattern(String[] urlPattern) {
		this.urlPattern = urlPattern;
	}
}
