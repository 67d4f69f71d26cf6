/*
 * Enforces the dog-based login rules and, when a dog session names a user, logs that user in. The
 * request's dogSessionId is resolved to session info and then to a dog record. The dog's flags
 * decide whether the form username must match the session's, whether the session's username
 * replaces the form's, or whether nothing is done. Rule breaks throw LoginAuthenticationException
 * to stop the whole login. Cases this class does not handle return null so that later methods can
 * run.
 */
package com.rentedex.v3x.login;

import com.rentedex.ctp.common.authenticate.domain.IdentificationDog;
import com.rentedex.ctp.common.authenticate.domain.IdentificationDogManager;
import com.rentedex.v3x.common.authenticate.domain.LoginUtil;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.organization.principal.PrincipalManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IdentificationDogLoginAuthentication implements LoginAuthentication{

	private PrincipalManager principalManager = null;
	
	public IdentificationDogLoginAuthentication(){
		if(principalManager==null){
			principalManager = (PrincipalManager)ApplicationContextHolder.getBean("principalManager");
		}
	}

	public String[] authenticate(HttpServletRequest request, HttpServletResponse response) throws LoginAuthenticationException {
        IdentificationDogManager dogManager = IdentificationDogManager.getInstance();
        //如果登录时，保护狗SessionID为错误的字符串，清空保护狗SessionID的值。
        
        String dogSessionId = request.getParameter("dogSessionId");
        String UserAgentFrom = request.getParameter("UserAgentFrom");
        // Values beginning with Err or ERR are treated as no session, so a value such as
        // "ERR_NODOG" then falls under the must-use-dog checks below.
        if (!isBlank(dogSessionId) && (dogSessionId.startsWith("Err") || dogSessionId.startsWith("ERR"))) {
        	dogSessionId = "";
        }
        
        // Mobile logins are exempt from the system-wide dog requirement.
        boolean fromMobile = Constants.login_useragent_from.mobile.name().equals(UserAgentFrom) || LoginUtil.isFromM1(UserAgentFrom);
        
        // The system-wide rule is decided per remote address and is applied before the username is
        // even read.
        if (dogManager.isSystemMustUseDogLogin(request.getRemoteAddr()) && isBlank(dogSessionId) && !fromMobile){
        	throw new LoginAuthenticationException(LoginResult.ERROR_IdentificationDog);
        }
         
        String username = request.getParameter("login.username");
        String password = request.getParameter("login.password");
        
        // 对必须使用保护狗登录的用户进行拦截
        if(  !isBlank(username) && dogManager.isMustUseDogLogin(username)) {
        	// Such a user may skip the dog only when coming from mobile with mobile access
        	// allowed; returning null hands the request to the next method.
        	if(fromMobile && dogManager.canAccessMobile(username)){
        		//如果需要保护狗登陆的用户可以使用无凭据登录移动统一门户,直接返回
        		return null;	
        	}
        	
        	if(isBlank(dogSessionId)){
            	throw new LoginAuthenticationException(LoginResult.ERROR_IdentificationDog);
            }
        }
        
        if (!isBlank(dogSessionId)) {
    		IdentificationDogManager.SessionInfo info = dogManager.getDogIdBySessionId(dogSessionId);
    		if (info==null) {
    			throw new LoginAuthenticationException(LoginResult.ERROR_IdentificationDog);
    		}
    		
    		IdentificationDog dog = dogManager.getDogByEncodeId(info.getDogId());
    		if (dog==null) {
    			throw new LoginAuthenticationException(LoginResult.ERROR_IdentificationDog);
    		}
    		//该用户必须使用专用保护狗登录，不允许使用通用保护狗
    		if(!isBlank(username) && dogManager.isMustUseDogLogin(username) && dog.isEnabled() && dog.isGenericDog()){
    			throw new LoginAuthenticationException(LoginResult.ERROR_IdentificationDog);
    		}
    		
    		// If the names match but the password is rejected, control falls through; the next
    		// block requires no username check, so the method ends by returning null.
    		if (dog.isNeedCheckUsername()) {
        		if (username==null || !username.equals(info.getUsername())) {
        			throw new LoginAuthenticationException(LoginResult.ERROR_IdentificationDog);
        		}
        		
        		//使用保护狗会话中记录的登录用户名执行登录
        		username = info.getUsername();
        		
        		try{
        			boolean success = principalManager.authenticate(username, password);
                    if(success){
                    	return new String[]{username, password};
                    }
            	}catch (Exception e){
        			// Any error during authentication aborts the login instead of letting other
        			// methods try.
        			throw new LoginAuthenticationException(LoginResult.ERROR_UNKNOWN_USER);
        		}
    			//不进行下面的步骤
        	}
    		
    		// For an enabled, user-specific dog the session's username is used and the form
    		// username is ignored, so only a password is needed.
    		if(dog.isEnabled() && !dog.isGenericDog() && !dog.isNeedCheckUsername()){
    			username = info.getUsername();
    			if (isBlank(username) || password == null) {
    				return null;
    			}
    			try{
    				boolean success = principalManager.authenticate(username, password);
    				if(success){
    					return new String[]{username, password};
    				}
    			}catch (Exception e){
    				throw new LoginAuthenticationException(LoginResult.ERROR_UNKNOWN_USER);
    			}
    		}
    		
    		
    	}
        
        return null;
	}
	
    private static boolean isBlank(String s) {
        // Only null or empty counts as blank; a string of spaces does not.
        return s==null || s.length()==0;
    }
}
