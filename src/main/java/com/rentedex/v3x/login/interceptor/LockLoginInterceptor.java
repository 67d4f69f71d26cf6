/*
 * Enforces a lockout after repeated failed logins, driven by the user_login_count and
 * forbidden_login_time settings. preHandle refuses a user whose failure count in the shared lock
 * store has reached the limit while the lock period lasts; afterFailure adds one failure for a
 * known user and reports the attempts left; afterComplete clears the user's failures and, when
 * password expiry is enabled, records an expired password for a later reminder. A blank user name
 * parameter is replaced by the name from an available SSO ticket.
 */
package com.rentedex.v3x.login.interceptor;

import com.rentedex.v3x.common.authenticate.LockLoginInfoFactory;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.common.shareMap.V3xShareMap;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.v3x.organization.principal.PrincipalManager;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 登录拦截器 用户名+密码锁定
 */ 

public class LockLoginInterceptor extends LoginInterceptor{
	private PrincipalManager principalManager = null;
	private SystemConfig  systemConfig = null;
	
	public LockLoginInterceptor() {
		super();
		// Beans are fetched once per instance from the application context, so the context must be
		// ready before this interceptor is built.
		principalManager = (PrincipalManager) ApplicationContextHolder.getBean("principalManager");
		systemConfig = (SystemConfig) ApplicationContextHolder.getBean("systemConfig");
	}

	/**
	 * 登录成功后清除登录失败缓存
	 */
	public LoginResult afterComplete(HttpServletRequest request, HttpServletResponse response) {
		String username = CurrentUser.get().getLoginName();
		
		// 清除登录失败记录
		LockLoginInfoFactory.getInstance().remove(username);
		
		int PWD_EXPIRATION_TIME = Integer.parseInt(this.systemConfig.get("pwd_expiration_time"));
		if( PWD_EXPIRATION_TIME > 0) {
			Date pwdExpirationDate = this.principalManager.getPwdExpirationDate(username); 
			if( pwdExpirationDate == null || pwdExpirationDate.getTime() < System.currentTimeMillis()) {
				// 密码已经过期，记录过期信息以便提醒
				Date updateTime = pwdExpirationDate == null ? null : this.principalManager.getCredentialUpdateDate(username);
				V3xShareMap.put("PwdExpirationInfo-"+CurrentUser.get().getLoginName(), new Object[] {pwdExpirationDate, updateTime});
			}
		}

		return LoginResult.OK;
	}


	/**
	 * 登录失败根据失败次数计算出还有剩余次数
	 */
	public LoginResult afterFailure(HttpServletRequest request, HttpServletResponse response) {
		int USER_LOGIN_COUNT = Integer.parseInt(this.systemConfig.get("user_login_count"));
		int FORBIDDEN_LOGIN_TIME = Integer.parseInt(this.systemConfig.get("forbidden_login_time"));

		if(USER_LOGIN_COUNT <= 0 || FORBIDDEN_LOGIN_TIME <= 0) {
			// 没有登录次数限制，不用缓存，直接返回
			return null;
		}
		
		String username = request.getParameter("login.username");
		if( StringUtils.isBlank(username)) {
			username = this.getUserNameWithTicket(request);
		}

		// Only non-blank names that exist as principals are counted, so unknown names never create
		// lock entries.
		if( StringUtils.isNotBlank(username) && this.principalManager.isExist(username)) {
			// 增加一次登录失败次数
			LockLoginInfoFactory.LockLoginInfo info = LockLoginInfoFactory.getInstance().add(username, request.getRemoteAddr());
			// Example: with a limit of 5 and a count of 3 after this failure, 2 attempts remain;
			// at a count of 5 the result is ERROR_LOCK.
			int opportunity = USER_LOGIN_COUNT - info.getCount(); 
			if(opportunity <= 0) {
				return LoginResult.ERROR_LOCK;
			}
			else {
				return LoginResult.ERROR_UNKNOWN_USER_Opportunity.setParameters(new String[] {String.valueOf(opportunity)});
			}
		}

		return null;
	}

	/**
	 * 锁定操作，根据参数USER_LOGIN_COUNT，确定次数
	 */
	public LoginResult preHandle(HttpServletRequest request, HttpServletResponse response) {
		int USER_LOGIN_COUNT = Integer.parseInt(this.systemConfig.get("user_login_count"));
		int FORBIDDEN_LOGIN_TIME = Integer.parseInt(this.systemConfig.get("forbidden_login_time"));
		
		if(USER_LOGIN_COUNT <= 0 || FORBIDDEN_LOGIN_TIME <= 0) {
			// 没有登录次数限制，不用缓存，直接返回
			return LoginResult.OK;
		}
		
		String username = request.getParameter("login.username");
		if( StringUtils.isBlank(username)) {
			username = this.getUserNameWithTicket(request);
		}

		LockLoginInfoFactory.LockLoginInfo info = LockLoginInfoFactory.getInstance().get(username);
		if( info != null ) {
			if( info.getCount() >= USER_LOGIN_COUNT) {
				// 失败次数已达上限，判断是否仍在锁定时间内
				if( System.currentTimeMillis() - info.getLockTime() < FORBIDDEN_LOGIN_TIME * 60 * 60 * 1000L ) {
					return LoginResult.ERROR_LOCK;
				}
			}
		}
		return LoginResult.OK;
	}
	
	// 从请求参数获取ticket，然后再换成用户名
	private String getUserNameWithTicket(HttpServletRequest request) {
		String ticket = request.getParameter("ticket");
		SSOTicketManager.TicketInfo ticketInfo = SSOTicketManager.getInstance().getTicketInfo(ticket);
		
		if(ticketInfo!=null && ticketInfo.isAvailable()) {
			return ticketInfo.getUsername();
		}
		return null;
	}
	

}
