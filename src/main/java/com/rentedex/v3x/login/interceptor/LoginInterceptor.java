/*
 * Base login hooks: preHandle and afterComplete default to OK, allowing the login, and
 * afterFailure defaults to null, as subclasses also return when they have no result to report.
 */
package com.rentedex.v3x.login.interceptor;

import com.rentedex.v3x.common.constants.LoginResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录拦截器定义
 */
public abstract class LoginInterceptor {
	public LoginResult preHandle(HttpServletRequest request, HttpServletResponse response) {
		return LoginResult.OK;
	}

	public LoginResult afterComplete(HttpServletRequest request, HttpServletResponse response) {
		return LoginResult.OK;
	}

	
	public LoginResult afterFailure(HttpServletRequest request, HttpServletResponse response) {
		return null;
	}
}
