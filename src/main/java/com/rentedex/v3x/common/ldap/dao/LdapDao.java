package com.rentedex.v3x.common.ldap.dao;

/**
 * The directory server (LDAP or AD) as the login and the password check use it.
 */
public interface LdapDao {

    /**
     * Whether the directory accepts the password for the entry named by dn.
     */
    boolean auth(String dn, String password);
}
