/*
 * Tells whether the current user's menu JSON string holds a given menu id, with shortcuts for two
 * fixed ids.
 */
package com.rentedex.v3x.menu.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;

public class MenuFunction {
	/**
	 * 当前用户是否拥有指定菜单
	 */
	public static boolean hasMenu(String menuId){
		//获取用户
		User user = AppContext.getCurrentUser();
		// 获取该用户的所具有的菜单
		String menus = user.getMenuJsonStr();
		// Matches the id as a quoted substring anywhere in the JSON text, so the quotes stop "F01"
		// from matching "F01_newColl".
		if (menus != null && menus.contains("\""+ menuId + "\"")) {
			return true;
		}
		return false;
	}
	
	public static boolean hasNewCollaboration(){
		return hasMenu("F01_newColl");
	}
	
	public static boolean hasNewMail(){
		return hasMenu("F12_mailcreate");
	}
}
