/*
 * Stand-in for the AD single sign-on handshake: resolving the token a browser brings from the
 * Windows domain needs the domain's sign-in service, which cannot be had here. It knows no token:
 * every token resolves to no user, so the login answers as for an unknown AD account.
 */
package com.rentedex.v3x.common.ldap.sso;

public class ADSSOHandShake {

	private static final ADSSOHandShake INSTANCE = new ADSSOHandShake();

	public static ADSSOHandShake getInstance() {
		return INSTANCE;
	}

	/** The domain user the token stands for; null, as no domain can be asked. */
	public String getUserName(String token) {
		return null;
	}
}
