/*
 * Runs the Axis2 servlet setup only when the system property a8.plugin.webservice.enabled equals
 * "1". For any other value, including an absent property, init never calls super.init.
 */
package com.rentedex.v3x.services;

import com.rentedex.ctp.common.constants.SystemProperties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.wso2.spring.ws.servlet.SpringAxis2Servlet;

public class V3XAxis2Servlet extends SpringAxis2Servlet {
	
	private static final long serialVersionUID = 1681458281561326791L;

	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		// 仅在启用webservice插件时初始化
		if("1".equals(SystemProperties.getInstance().getProperty("a8.plugin.webservice.enabled"))){
			super.init(servletConfig);
		}
	}

}
