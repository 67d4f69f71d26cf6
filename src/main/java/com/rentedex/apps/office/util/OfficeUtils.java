/*
 * Checks whether a user holds one of the office administration roles within an account, and builds
 * a script that tells the opener page a pending item is gone. Each role check passes a fixed role
 * name, the enum constant's name(), to isOfficeAdmin, which asks OrgManager and turns any failure
 * into false.
 */
package com.rentedex.apps.office.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.manager.OrgManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 行政办公权限Util
 */
public class OfficeUtils {
	private final static transient Log log = LogFactory.getLog(OfficeUtils.class);
	
	/**
	 * 用车管理员权限
	 */
	public static boolean isCarsAdmin(OrgManager orgManager,Long userId,Long accountId) {
		return isOfficeAdmin(orgManager, userId, accountId, OrgConstants.Role_NAME.CarsAdmin.name());
	}

	/**
	 * 用车驾驶员权限
	 */
	public static boolean isCarsDriver(OrgManager orgManager,Long userId,Long accountId) {
		return isOfficeAdmin(orgManager, userId, accountId, OrgConstants.Role_NAME.CarsDriver.name());
	}
	
	/**
	 * 用品管理员权限
	 */
	public static boolean isStocksAdmin(OrgManager orgManager,Long userId,Long accountId) {
		return isOfficeAdmin(orgManager, userId, accountId, OrgConstants.Role_NAME.StocksAdmin.name());
	}
	
	/**
	 * 资产管理员权限
	 */
	public static boolean isAssetsAdmin(OrgManager orgManager,Long userId,Long accountId) {
		return isOfficeAdmin(orgManager, userId, accountId, OrgConstants.Role_NAME.AssetsAdmin.name());
	}
	
	/**
	 * 图书管理员权限
	 */
	public static boolean isBooksAdmin(OrgManager orgManager,Long userId,Long accountId) {
		return isOfficeAdmin(orgManager, userId, accountId, OrgConstants.Role_NAME.BooksAdmin.name());
	}
			
	/**
	 * Any exception from the role lookup is logged and reported as not having the role, so it
	 * never reaches the caller.
	 */
	public static boolean isOfficeAdmin(OrgManager orgManager,Long userId,Long accountId,String role){
		try {
			return orgManager.isRole(userId, accountId, role);
		}catch(Exception e) {
			log.error("", e);
		}
		return false;
	}
	
	/**
	 * 通过Js Alert提示用户待办记录不存在
	 */
	public static String pendingNotExists() {
		StringBuilder js = new StringBuilder();
		// Every step runs only if an opener window exists and its top frame's main section handler
		// has a reload function. Otherwise the script does nothing and this window stays open.
		js.append("if(window.opener && window.opener.getCtpTop() && window.opener.getCtpTop().main.sectionHandler");
		js.append(" && window.opener.getCtpTop().main.sectionHandler.reload) ");
		// The pending section is reloaded first, then the alert is shown, and only after that does
		// this window close.
		js.append("{window.opener.getCtpTop().main.sectionHandler.reload('pendingSection', true);");
		js.append("window.opener.getCtpTop().$.alert('");
		// The localized text from the resource key becomes the single-quoted argument of the
		// alert.
		js.append(ResourceUtil.getString("office.padding.not.exists.js")).append("');window.close();}");
		return js.toString();
	}
}
