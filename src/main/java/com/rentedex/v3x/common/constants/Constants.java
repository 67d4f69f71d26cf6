/*
 * Shared constants for login, session, editors and string handling; as interface members the
 * fields are implicitly public, static and final, and the nested enums are implicitly static.
 */
package com.rentedex.v3x.common.constants;

public interface Constants {
	/**
	 * Key strings: changing a value breaks any lookup made with the old string.
	 */
	String SESSION_CURRENT_USER="com.rentedex.current_user";
	String SESSION_USER_OFFLINE_REASON = "com.rentedex.user.offline.reason";
	String LOGIN_DEPARTMENT = "com.rentedex.login.department";
	/** Key variables for UserAgentUtil */
	String LOGIN_USERAGENT_FROM = "UserAgentFrom";
	/**
	 * Constant names are lowercase, so name() and valueOf(String) use exactly these spellings,
	 * e.g. "androidpad".
	 */
	public static enum login_useragent_from {
		// 页面类型
		pc,
		mobile,
		email,
		// 个人操作类
		other,//"使用本人账号登录"
		iphone,
		ipad,
		androidphone,
		androidpad,
		// opened from a shared link
		share,
		;
	}
	public static enum LoginUserState {
		offline,
		online,
		leave
	}
	public static enum LoginUserOnlineSubState {
		normal,
		out, //"已登出A8，并没有关闭A8页面",
		busy,
		dontDisturb,
		meeting; //"与会中"
	}
	public static enum LoginOfflineOperation {
		loginAnotherone,
		adminKickoff,
		networkOff, //在已经保持登录状态下
		unknown;
	}
	public static enum user_sso_from {
		nc_portal,;
	}
	
	String LOGIN_ERROR_DESTINATION = "com.rentedex.login.error_destination";
	public static final String TOPFRAMENAME = "com.rentedex.sso.topframename";
	long GLOBAL_NULL_ID = -1;
	
	/*
	 * 编辑器类型
	 */
	public static final String EDITOR_TYPE_HTML = "HTML";
	public static final String EDITOR_TYPE_PDF = "Pdf";
	public static final String EDITOR_TYPE_OFFICE_WORD = "OfficeWord";
	public static final String EDITOR_TYPE_OFFICE_EXCEL = "OfficeExcel";
	public static final String EDITOR_TYPE_WPS_WORD = "WpsWord";
	public static final String EDITOR_TYPE_WPS_EXCEL = "WpsExcel";
	public static final String EDITOR_TYPE_FORM = "FORM";
	/*
	 * 编辑器工具条
	 */
	public static final String EDITOR_RTE_BAR_TYPE_BASIC = "Basic";
	public static final String EDITOR_RTE_BAR_TYPE_DEFAULT = "Default";
	
	public static final String OFFICE_EDIT_TYPE_1_0 = "1,0";
	public static final String OFFICE_EDIT_TYPE_0_0 = "0,0";
	
	/**
	 * Lowercase names, so name() gives strings such as "docx" directly.
	 */
	enum OFFICS_FILE_TYPE{doc, xls, wps, et,pdf,docx,xlsx};
	
	/**
	 * Regular expression for one or more whitespace characters; passed to String.split it treats
	 * any run of spaces, tabs or newlines as a single delimiter, so "a  b" splits into "a" and
	 * "b".
	 */
	String STRING_TOKEN_DELIMITER = "\\s+";
	String DEFAULT_EMPTY_STRING = "";
    
    //产品信息相关分类
    public static final String PRODUCT_DEFINITION_CATEGORY="v3x_product_information";
}
