package com.rentedex.apps.ldap.event;

import com.rentedex.v3x.organization.domain.V3xOrgMember;

/**
 * Carries organization changes to the LDAP/AD directory (bean organizationLdapEvent of the
 * licensed plugin "ldap"). No directory server is configured here, so no bean implements it and
 * its callers, which ask only while LDAP is on, never reach it.
 */
public interface OrganizationLdapEvent {

	/** The member's new password, written to his directory entry. */
	void changePassword(V3xOrgMember memberBeforeUpdate, V3xOrgMember member) throws Exception;
}
