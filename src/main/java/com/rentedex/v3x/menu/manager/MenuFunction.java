/*
 * Static helpers that decide whether the logged-in user may use a menu by looking its id up in the
 * set of accessible system menu ids carried on the current user.
 */
package com.rentedex.v3x.menu.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;

import java.util.Set;

public class MenuFunction {	
	
	private static MenuManager menuManager;
	/**
	 * The bean named "menuManager" is fetched from the application context on the first call and
	 * kept in the static field for later calls.
	 */
	private static MenuManager getMenuManager(){
		if(menuManager == null){
			MenuFunction.menuManager = (MenuManager)ApplicationContextHolder.getBean("menuManager");
		}
		return menuManager;
	}
    /**
     * 判断当前用户是否拥有指定菜单权限
     * @param menuId 菜单id
     * @return true：有权限
     */
    public static boolean hasMenu(long menuId){
    	User user = CurrentUser.get();
		Set<Long> accessMenus = user.getAccessSystemMenu();
		
		// A null accessible-menu set counts as no rights, so it yields false instead of throwing.
		return accessMenus != null && accessMenus.contains(menuId);
    }
    
	/**
	 * 个人首页判断是否有协同权限
	 * @return
	 */
	public static boolean hasNewCollaboration(){
		// Checks only the fixed menu id 101, through hasMenu.
		return hasMenu(101L);
	}
	
	/**
	 * 个人首页判断是否有邮件权限
	 * @return
	 */
	public static boolean hasNewMail(){
		return hasMenu(401L);
	}	

}
