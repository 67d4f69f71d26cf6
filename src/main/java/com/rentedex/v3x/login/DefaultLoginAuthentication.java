/*
 * Authenticates the plain login form by passing the submitted username and password to the
 * principal manager. A null result lets the caller try the next login method. So every failure
 * here (missing fields, a wrong password or an exception) is reported as null rather than thrown.
 */
package com.rentedex.v3x.login;

import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.organization.principal.PrincipalManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 登录表单方式直接登录（用户名和密码登录方式）
 *
 */
public class DefaultLoginAuthentication implements LoginAuthentication{
	private static final Log log = LogFactory.getLog(DefaultLoginAuthentication.class);

	private PrincipalManager principalManager = null;
	
	public DefaultLoginAuthentication(){
		if(principalManager==null){
			// The bean is fetched when the object is built, so the application context must be
			// ready by then.
			principalManager = (PrincipalManager)ApplicationContextHolder.getBean("principalManager");
		}
	}

	public String[] authenticate(HttpServletRequest request, HttpServletResponse response) throws LoginAuthenticationException {
		
        String username = request.getParameter("login.username");
        String password = request.getParameter("login.password");
        
        
        // Either parameter being absent means this form was not used, so another method may handle
        // the request.
        if(username == null || password == null){
        	return null;
        }
        else{
        	try{
	            boolean success = principalManager.authenticate(username, password);
	            if(success){
	            	return new String[]{username, password};
	            }
        	}
    		catch (Exception e){
    			// The exception is logged and swallowed so that a failing check does not abort the
    			// whole login chain.
    			log.error("", e);
    			return null;//登录失败
    		}
        	return null;//登录失败
        }
	}
}
