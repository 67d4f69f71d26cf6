/*
 * Contract for handlers that serve GET and POST requests; each call receives the servlet config
 * and servlet context along with the request and response.
 */
package com.rentedex.v3x.common.web;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface GenericServletInterface {
	void doGet(ServletConfig servletConfig, ServletContext servletContext,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException;

	void doPost(ServletConfig servletConfig, ServletContext servletContext,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException;
}
