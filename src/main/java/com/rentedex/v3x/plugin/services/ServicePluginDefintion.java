/*
 * Defines the "webservice" plugin: it starts only when its enabled property is set, and hands the
 * admin menus it receives to either the group or the account menu set, depending on the system
 * edition flag.
 */
package com.rentedex.v3x.plugin.services;

import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.plugin.PluginDefintion;
import com.rentedex.v3x.plugin.PluginMainMenu;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServicePluginDefintion extends PluginDefintion {
    private static Log log = LogFactory.getLog(ServicePluginDefintion.class);

    
    	/**
	 * 获得插件ID
	 * 
	 * @return 插件ID
	 */
	public String getId(){
		return "webservice";
	}
	
	public boolean isAllowStartup(ServletContext servletContext){
		// Only the exact string "1" enables it; a missing property or a value such as "true"
		// leaves it off.
		return "1".equals(getPluginProperty("a8.plugin.webservice.enabled"));
	}
	
    public static String hibernateDialect = "org.hibernate.dialect.OracleDialect";
	public void setAdminMenus(PluginMainMenu[] menus){
	    boolean isGroupVer = ((Boolean)SysFlag.sys_isGroupVer.getFlag()).booleanValue();
	    if(isGroupVer)
	        setGroupMenus(menus);
	    else
	        setAccountMenus(menus);
	}

}
