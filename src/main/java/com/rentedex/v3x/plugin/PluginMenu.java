/*
 * Single plugin menu entry with a name, url, icon, access roles and an optional MenuCheck that
 * decides per user whether the entry may be used.
 */
package com.rentedex.v3x.plugin;

import com.rentedex.v3x.menu.manager.MenuCheck;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 菜单对象，包含了url，icon等信息
 * 
 */
public class PluginMenu {
	private static final Log log = LogFactory.getLog(PluginMenu.class);
	private Long id;
	private String name;
	private String url;
	private String icon;
	/** 访问角色 */
	private String[] roles;
	
	private MenuCheck menuCheck;

	/**
	 * 获取图标路径
	 */
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * With no MenuCheck set, every user may use the entry. Any exception from the check is logged
	 * with toString and treated as denied, so a failing check hides the menu instead of
	 * propagating.
	 */
	public boolean isCanUse(long userId, long loginAccountId) {
	    if(this.menuCheck == null) {
	        return true;
	    }
	    
	    try {
	        return this.menuCheck.check(userId, loginAccountId);
	    }
	    catch(Exception e) {
	        log.warn("检测菜单访问权限异常，该菜单[" + this.toString() + "]将被忽略", e);
	        return false;
	    }
	}
	
	public void setMenuCheck(MenuCheck menuCheck) {
	    this.menuCheck = menuCheck;
	}
	
	public MenuCheck getMenuCheck() {
	    return this.menuCheck;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Stores into the same roles array that getRoles returns; the array reference is kept as
	 * given.
	 */
	public void setAccessRoles(String[] names) {
		this.roles = names;
	}
	public String[] getRoles() {
		return this.roles;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String toString() {
		return name + " " + getUrl();
	}
}
