package com.rentedex.v3x.menu.manager;

/**
 * 功能：菜单状态检查
 * 类型：Interface
 */
public interface MenuCheck {
	
	/**
	 * 功能：检查菜单状态
	 * @param menuId 菜单id
	 * @param memberId 人员id
	 * @return true;有效的菜单
	 */
	public boolean check(long menuId,long memberId);
	
}
