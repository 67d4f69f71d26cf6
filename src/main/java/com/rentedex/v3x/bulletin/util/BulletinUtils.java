package com.rentedex.v3x.bulletin.util;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

/**
 * Helpers of the bulletin managers (bean bulletinUtils).
 */
public class BulletinUtils {
	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/** The member, as the managers ask for the publisher's department. */
	public V3xOrgMember getMemberById(Long userId) throws BusinessException {
		return orgManager.getEntityById(V3xOrgMember.class, userId);
	}
}
