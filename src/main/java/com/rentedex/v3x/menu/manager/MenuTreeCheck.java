package com.rentedex.v3x.menu.manager;

/**
 * 功能：菜单状态检查
 * 类型：Interface
 */
public interface MenuTreeCheck {
	
	/**
	 * 功能：检查菜单状态
	 * @return true;有效的菜单
	 */
	public boolean check();
	
}
