package com.rentedex.v3x.common.ldap.auth;

import com.rentedex.v3x.common.ldap.config.LDAPConfig;
import com.rentedex.v3x.common.ldap.dao.LdapDao;
import com.rentedex.v3x.common.usermapper.dao.UserMapperDao;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;

/**
 * The LDAP/AD settings and the authenticator the login uses with them.
 */
public class LDAPTool {

	public static LDAPConfig catchLDAPConfig() {
		return LDAPConfig.getInstance();
	}

	/** Whether members log in with the program's own passwords: always, unless LDAP is on. */
	public static boolean canLocalAuth() {
		return !catchLDAPConfig().getIsEnableLdap();
	}

	/**
	 * An authenticator over the directory of the configured type: a type containing "ldap" uses the
	 * ldapDao bean, any other the adDao bean.
	 */
	public static Authenticator createAuthenticator(UserMapperDao userMapperDao) {
		BaseAuthenticator authenticator = new BaseAuthenticator();
		authenticator.setUserMapperDao(userMapperDao);
		String bean = catchLDAPConfig().getType().indexOf("ldap") != -1 ? "ldapDao" : "adDao";
		authenticator.setLdao((LdapDao) ApplicationContextHolder.getBean(bean));
		return authenticator;
	}
}
