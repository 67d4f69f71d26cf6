/*
 * After a successful login, limits administrators by terminal: non-administrators always pass,
 * while an administrator is refused when the request's browser flag is false or when the user came
 * from M1 or the mobile user agent.
 */
package com.rentedex.v3x.login.interceptor;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.common.flag.BrowserFlag;
import com.rentedex.v3x.common.web.login.CurrentUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 判定管理员从不同浏览器或终端登录时的限制
 */
public class MutilBrowserLoginInterceptor extends LoginInterceptor{

	@Override
	public LoginResult afterComplete(HttpServletRequest request, HttpServletResponse response) {
				
		//管理员在不允许的终端（例如pad端、移动端）上禁止登录
		User currentUser = CurrentUser.get();
		if(currentUser.isAdmin()) {
			Boolean A8Allow4Admin = (Boolean)BrowserFlag.A8Allow4Admin.getFlag(request);
			// Only an explicit FALSE refuses here; a null flag falls through to the terminal check
			// below.
			if(Boolean.FALSE.equals(A8Allow4Admin)) {
				return LoginResult.ERROR_IPCONTROLIPAD;
			}
		} else {
			return LoginResult.OK;
		}
		
		if(currentUser.isFromM1() || Constants.login_useragent_from.mobile.name().equals(currentUser.getUserAgentFrom())) {
			return LoginResult.ERROR_ForbiddenAdminLogin;
		}

		return LoginResult.OK;
		
	}
	
}
