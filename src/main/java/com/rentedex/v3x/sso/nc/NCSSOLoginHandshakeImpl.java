/*
 * Checks a ticket that Encode decodes into user name and password joined by upSplit. Each part is
 * URL-decoded as UTF-8 and then checked first against LDAP when the LDAP_AD plugin is present, and
 * otherwise against principalManager. On success it returns the user name, and null on any
 * failure; logoutNotify does nothing.
 */
package com.rentedex.v3x.sso.nc;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.login.LDAPLoginAuthentication;
import com.rentedex.v3x.login.LoginAuthenticationException;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.v3x.sso.SSOLoginHandshakeAbstract;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * NC单点登录处理
 *
 */
public class NCSSOLoginHandshakeImpl extends SSOLoginHandshakeAbstract {
    /**
     * Used by String.split, so it is treated as a regular expression; "::" has no special
     * characters.
     */
    private String upSplit = "::";
    private PrincipalManager principalManager = null;

    public void setUpSplit(String upSplit) {
        this.upSplit = upSplit;
    }

    @Override
    public String handshake(String ticket) {
        // Fetched from the application context on the first handshake and reused after that.
        if (principalManager == null) {
            principalManager = (PrincipalManager) ApplicationContextHolder.getBean("principalManager");
        }
        String usernamePassowrd = DecodePassWordUtil.decode(ticket);
        // For example, "alice::pw" gives ["alice","pw"] and any parts after the second are
        // ignored, while "alice" alone returns null.
        String[] usernamePassowrdStrings = usernamePassowrd.split(upSplit);
        if (usernamePassowrdStrings.length < 2) {
            return null;
        }
        String username = null;
        String password = null;
        try {
            username = URLDecoder.decode(usernamePassowrdStrings[0], "UTF-8");
            password = URLDecoder.decode(usernamePassowrdStrings[1], "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        LDAPLoginAuthentication ldapAuth = new LDAPLoginAuthentication();
        try {
            // A non-null LDAP result returns its first element, which can differ from the decoded
            // user name. A null result falls through to the local check, and a
            // LoginAuthenticationException returns null without trying the local check.
            if (SystemEnvironment.hasPlugin("LDAP_AD")) {
                String[] ldapResult = ldapAuth.authenticate(username, password);
                if (ldapResult != null) {
                    return ldapResult[0]; // ldap认证成功
                }
            }
        } catch (LoginAuthenticationException e) {
            // ldap认证失败时不再使用OA用户库认证
            return null;
        }
        if (principalManager.authenticate(username, password)) {
            return username;
        } else {
            return null;
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void logoutNotify(String ticket) {

    }

}
