/*
 * Checks the image code before login when the verify_code setting is enable and the client is not
 * M1, comparing the login.VerifyCode parameter with the code the image servlet put in the session.
 * A request without an entered code may instead pass through an available SSO ticket.
 */
package com.rentedex.v3x.login.interceptor;

import com.rentedex.v3x.common.authenticate.domain.LoginUtil;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.v3x.login.SSOTicketLoginAuthentication;
import com.rentedex.ctp.util.Strings;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 验证码拦截器
 *
 */
public class VerifyCodeLoginInterceptor extends LoginInterceptor {
	private static Log log = LogFactory.getLog(VerifyCodeLoginInterceptor.class);

	private SystemConfig  systemConfig = null;

	/**
	 * 登录前校验验证码
	 */
	public LoginResult preHandle(HttpServletRequest request, HttpServletResponse response) {
		if(systemConfig==null){
			// Looked up lazily on the first call and kept for later calls on this instance.
			this.systemConfig = (SystemConfig) ApplicationContextHolder.getBean("systemConfig");
		}
		try{
			String userAgentFrom = request.getParameter("UserAgentFrom");
			if(userAgentFrom==null || "".equals(userAgentFrom)){
				// A missing UserAgentFrom is treated as the PC client, so the code check applies.
				userAgentFrom = Constants.login_useragent_from.pc.name();
			}
			// 启用验证码，并且不是从M1登录
			if( "enable".equals(this.systemConfig.get("verify_code")) && !LoginUtil.isFromM1(userAgentFrom)) {
				// 判断验证码是否正确
				String verifyCodeInput = request.getParameter("login.VerifyCode");
			    if( Strings.isBlank(verifyCodeInput)) {
			        // 没有填写验证码，尝试通过SSO ticket认证。
			        SSOTicketLoginAuthentication sla = new SSOTicketLoginAuthentication();
			        String[] success = sla.authenticate(request, response);
			        if( success != null ) {
			            // 通过验证，跳过验证码验证
			            return LoginResult.OK;
			        }
			    }

				HttpSession session = request.getSession();
				String verifyCode = (String)session.getAttribute("login.VerifyCode");
				// Removed before comparing, so each stored code serves a single attempt and a
				// retry needs a newly loaded image.
				session.removeAttribute("login.VerifyCode");

				// A null session code never matches, so a request made without first loading the
				// image fails.
				if( Strings.isBlank(verifyCodeInput) || !verifyCodeInput.equalsIgnoreCase(verifyCode )) {
					return LoginResult.ERROR_VerifyCode;
				}
			}
		}
		catch( Exception e) {
			log.error("禁止普通用户从A8登录页登录出错：", e);

			return LoginResult.ERROR_UNKNOWN_USER;
		}

		return LoginResult.OK;
	}
}
