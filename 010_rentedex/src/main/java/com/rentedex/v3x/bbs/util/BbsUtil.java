/*
 * Holds constants for discussion areas: integer codes for group, account and department ownership,
 * and the base name of the module's i18n resource bundle.
 */
package com.rentedex.v3x.bbs.util;

/**
 * 讨论区工程工具类，主要用来放置一些静态常量
 *
 */
public class BbsUtil {
	//讨论区所属的属性
	public static final int bbs_affiliateroom_Group 		= 0;	// 集团讨论区
	public static final int bbs_affiliateroom_Account 	= 1;	// 单位讨论区
	public static final int bbs_affiliateroom_Department	= 2;	// 部门讨论区
	
	//讨论区模块的国际化资源文件
	public static final String BBS_I18N_RESOURCE = "com.rentedex.v3x.bbs.resources.i18n.BBSResources";
}
