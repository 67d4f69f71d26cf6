package com.rentedex.v3x.login;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface LoginAuthentication {
	/**
	 * @param request
	 * @param response
	 * @return
	 *         	return null，表示此方式认证不通过，继续进行其它认证方式<br>
	 *         	return !null，表示认证成功，可以得到登录名和密码<br>
	 *         	return new String[]{loginName, password}
	 * @throws LoginAuthenticationException 
	 *         	这个表示会中止登录，并抛出此异常中包含的错误信息，区别于返回null的方式，返回null后会继续进行其它认证方式
	 */
	public String[] authenticate(HttpServletRequest request, HttpServletResponse response) throws LoginAuthenticationException;
}
