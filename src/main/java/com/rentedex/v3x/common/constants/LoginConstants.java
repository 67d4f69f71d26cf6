/*
 * String keys, all sharing the "login." prefix, collected in a final class that holds only
 * constants.
 */
package com.rentedex.v3x.common.constants;

public final class LoginConstants
{
	public static final String USERNAME = "login.username";
	public static final String PASSWORD = "login.password";
	public static final String LOCALE = "login.locale";
	public static final String TIMEZONE = "login.timezone";
	public static final String DESTINATION = "login.destination";
	public static final String Result = "login.result";
	public static final String VerifyCode = "login.VerifyCode";
	public static final String NoAuthentication = "login.NoAuthentication";
	
	/**
	 * The two remember-me keys follow the same prefix; a changed value no longer matches anything
	 * stored under the old string.
	 */
	public static final String rememberName = "login.rememberName";
	public static final String rememberPassword = "login.rememberPassword";
}
