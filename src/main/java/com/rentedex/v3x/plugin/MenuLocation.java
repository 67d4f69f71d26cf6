package com.rentedex.v3x.plugin;

/**
 * 插件菜单可以放在何处
 * 
 *
 */
public enum MenuLocation {
	/**
	 * 用户菜单
	 */
	user,
	/**
	 * 单位管理员菜单
	 */
	account,
	/**
	 * 集团管理员菜单
	 */
	group,
	/**
	 * 系统管理员菜单
	 */
	system;
}
