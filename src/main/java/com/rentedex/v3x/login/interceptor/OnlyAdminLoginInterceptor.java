/*
 * When the login.OnlyAdminLogin system property is true, ignoring case, refuses any logged-in user
 * who is not an administrator, except logins that carry both the top-frame parameter and a ticket
 * known to the ticket manager.
 */
package com.rentedex.v3x.login.interceptor;

import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.web.login.CurrentUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 登录拦截器 仅仅管理员登录
 */
public class OnlyAdminLoginInterceptor extends LoginInterceptor {
	private static final Log log = LogFactory.getLog(OnlyAdminLoginInterceptor.class);

	/**
	 * 开启仅管理员登录时，禁止普通用户登录
	 */
	public LoginResult afterComplete(HttpServletRequest request, HttpServletResponse response) {
		String isOnlyAdminLogin = SystemProperties.getInstance().getProperty("login.OnlyAdminLogin");
		// Any other value, including a missing property, leaves logins unrestricted.
		if("true".equalsIgnoreCase(isOnlyAdminLogin)) {
			// 仅仅管理员登录
			String topFrame = request.getParameter("com.rentedex.sso.topframename");

			if( topFrame != null && SSOTicketManager.getInstance().getTicketInfo(request.getParameter("ticket")) != null ) {
				// 来自第三方系统的（带票据的单点）登录，直接返回，不做处理。
				return LoginResult.OK;
			}
			else {
				try {
					if( !CurrentUser.get().isAdmin()) {
						return LoginResult.ERROR_ForbiddenAdminLogin;
					}
				}
				catch( Exception e) {
					// Any exception while reading the current user is logged and turned into
					// ERROR_UNKNOWN_USER, so the login is refused rather than allowed.
					log.error("禁止普通用户从A8登录页登录出错：", e);
					
					return LoginResult.ERROR_UNKNOWN_USER;
				}
			}
		}
		return LoginResult.OK;
	}
}
