/*
 * Declares the single check that turns an LDAP name and password into a user mapping.
 */
package com.rentedex.v3x.common.ldap.auth;

import com.rentedex.v3x.common.usermapper.domain.V3xOrgUserMapper;

public interface Authenticator {
	public V3xOrgUserMapper auth(String ldapname,String password);
}
