/*
 * Declares the plugin with ID "oa_interface" to the plugin framework and lets it start whatever
 * the servlet context holds.
 */
package com.rentedex.v3x.plugin.oainterface;

import com.rentedex.v3x.plugin.PluginDefintion;

import javax.servlet.ServletContext;

public class OAOrganizationPluginDefintion extends PluginDefintion {
	
	/**
	 * 获得插件ID
	 * 
	 * @return 插件ID
	 */
	public String getId() {
		return "oa_interface";
	}

	/**
	 * 检查插件是否允许启动
	 * 
	 * @return true
	 */
	public boolean isAllowStartup(ServletContext servletContext) {
		return true;
	}
}
