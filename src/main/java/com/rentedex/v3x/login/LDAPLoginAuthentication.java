/*
 * Logs users in against LDAP or AD, either from an AD single sign-on token or from a form username
 * and password. The request method picks one source and delegates to authenticate(username,
 * password), where a null password marks the token path. Both paths map the AD name to a local
 * login name through the user mapping DAO. Nothing is done when the LDAP_AD plugin is absent or
 * local authentication is allowed.
 */
package com.rentedex.v3x.login;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.common.ldap.auth.Authenticator;
import com.rentedex.v3x.common.ldap.auth.LDAPTool;
import com.rentedex.v3x.common.ldap.sso.ADSSOHandShake;
import com.rentedex.v3x.common.usermapper.dao.UserMapperDao;
import com.rentedex.v3x.common.usermapper.domain.V3xOrgUserMapper;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;
import com.rentedex.v3x.organization.principal.PrincipalManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LDAP/AD方式登录（AD单点登录令牌或用户名和密码登录方式）
 * 
 */
public class LDAPLoginAuthentication implements LoginAuthentication {
	private static final Log log = LogFactory.getLog(LDAPLoginAuthentication.class);

	private UserMapperDao userMapperDao;
	
	/**
	 * 认证管理类
	 */
	private PrincipalManager principalManager = null;
	private OrgManager orgManager = null;
	/**
	 * All three beans are fetched when the object is built, so the application context must be
	 * ready by then.
	 */
	public LDAPLoginAuthentication() {
		if (userMapperDao == null) {
			userMapperDao = (UserMapperDao) ApplicationContextHolder
					.getBean("userMapperDao");
		}
		if (principalManager == null) {
			principalManager = (PrincipalManager) ApplicationContextHolder
					.getBean("principalManager");
		}
		if (orgManager == null) {
			orgManager = (OrgManager) ApplicationContextHolder
					.getBean("OrgManager");
		}
	}

	

	/**
	 * 根据参数username/password
	 * @param username
	 * @param password
	 * @return null:允许本地认证、用户不存在或用户为管理员；否则返回数组{登录名, 密码}
	 * @throws LoginAuthenticationException
	 */
	public String[] authenticate(String username, String password) throws LoginAuthenticationException {
		// When local authentication is allowed, null is returned and the other login methods
		// decide.
		if(!LDAPTool.canLocalAuth()){
			// The token has already identified the user, so only the mapping is checked and the
			// returned password stays null.
			if(password == null){//通过用户名登陆
				V3xOrgUserMapper ep = userMapperDao.getLoginName(username, LDAPTool.catchLDAPConfig().getType());
				if (ep != null) {
					return new String[]{ep.getLoginName(), password};
				}
				else throw new LoginAuthenticationException(LoginResult.ERROR_AD_ACCOUNT_BINDING);
			}
			else{ //通过用户名密码登陆
				
				try {
					// Existing local members are checked first. Admins and missing members return
					// null so other methods handle them, while an unknown login name or any other
					// error falls through to LDAP.
					long memberId = principalManager.getMemberIdByLoginName(username);
					V3xOrgMember member = orgManager.getMemberById(memberId);
					if(member == null){//用户不存在
						return null;
					}else if(member.getIsAdmin()){//管理员不使用AD密码登陆
						return null;
					}
				} catch (NoSuchPrincipalException e) {
					//不存在此用户，按AD用户方式进行登录
				} catch (Exception e) {
					// Errors other than a missing principal are logged and the LDAP check is still
					// tried.
					log.error("LDAP ERROR:", e);
				}
				
			
				// A non-null mapping means the check passed; its login name, not the typed AD
				// name, becomes the local login.
				Authenticator authenticator = LDAPTool.createAuthenticator(userMapperDao);
				V3xOrgUserMapper ep = authenticator.auth(username, password);
				if (ep != null) {
					return new String[]{ep.getLoginName(), password};
				}
				else throw new LoginAuthenticationException(LoginResult.ERROR_UNKNOWN_USER);
			}
		}
		
		return null;
		
	}
	
	
	public String[] authenticate(HttpServletRequest request, HttpServletResponse response) throws LoginAuthenticationException {
		if (!SystemEnvironment.hasPlugin("LDAP_AD")) {
			return null;
		}
		String adssoToken = request.getParameter("authorization");//令牌和用户名密码每次只能有一个
		String username = request.getParameter("login.username");
		String password = request.getParameter("login.password");
		
		
		
		// The token is used only when both form fields are blank. For example, a token with a
		// username but no password matches neither branch and gets null, while a token with both
		// fields takes the form branch.
		if(StringUtils.isNotBlank(adssoToken)&&StringUtils.isBlank(username)&&StringUtils.isBlank(password)){
			String adLoginName = ADSSOHandShake.getInstance().getUserName(adssoToken);
			if(StringUtils.isBlank(adLoginName)){
				//没有获取到AD域中的用户
				throw new LoginAuthenticationException(LoginResult.ERROR_AD_ACCOUNT_ERROR);
			}
			return authenticate(adLoginName, null);
		} // 登录界面带用户名密码
		else if(!StringUtils.isBlank(username)&& !StringUtils.isBlank(password)){
			return authenticate(username, password);
		}
		else {
			// Incomplete input is left to the other login methods.
			return null;
		}
	}
}
