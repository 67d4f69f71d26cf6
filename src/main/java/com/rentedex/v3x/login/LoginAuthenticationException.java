/*
 * Carries the LoginResult that should end the login, letting an authentication method stop the
 * chain instead of returning null.
 */
package com.rentedex.v3x.login;

import com.rentedex.v3x.common.constants.LoginResult;

/**
 * 认证异常，当认证失败时会抛出此异常
 *
 */
public class LoginAuthenticationException extends Exception{
	private static final long serialVersionUID = 2287717482743096602L;
	
	private LoginResult loginReslut;
	
	public LoginAuthenticationException(LoginResult loginReslut){
		this.loginReslut = loginReslut;
	}
	
	public LoginResult getLoginReslut(){
		return this.loginReslut;
	}

}
