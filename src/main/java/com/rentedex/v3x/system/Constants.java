/*
 * Names the system-management resource bundle and looks keys up in it through ResourceBundleUtil,
 * passing any parameters along unchanged.
 */
package com.rentedex.v3x.system;

import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

/**
 * 系统管理的多语资源
 */
public class Constants {

	public static final String SYSTEM_RESOURCE = "com.rentedex.v3x.system.resources.i18n.SysMgrResources";

	/**
	 * 系统管理资源中key对应的文字，按当前用户的语言
	 */
	public static String getString4CurrentUser(String key, Object... parameters) {
		return ResourceBundleUtil.getString(SYSTEM_RESOURCE, key, parameters);
	}
}
