/*
 * Base for sync listeners whose beforeDeleteMember hook returns 0 unless a subclass overrides it.
 */
package com.rentedex.v3x.organization.event;

import com.rentedex.v3x.organization.domain.V3xOrgMember;

/**
 * 组织结构同步事件监听器
 *
 */
public abstract class AbstractOrganizationSyncEventListener implements OrganizationSyncEventListener {

	/**
	 * do nothing
	 */
	public int beforeDeleteMember(V3xOrgMember member)
			throws OrganizationEventException 
	{
		// Returns 0 without looking at the member.
		return 0;
	}
}
