/*
 * Passes the organization changes of the outside interfaces on to the OrgManagerDirect set through
 * the setter. A department goes to it unchanged, and imported members first take the given account
 * where they have none.
 */
package com.rentedex.ctp.organization.services;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrganizationMessage;

import java.util.List;

/**
 * The organization changes of the outside interfaces, made through the organization's
 * <code>OrgManagerDirect</code>.
 */
public class OrganizationServicesImpl implements OrganizationServices {

	private OrgManagerDirect orgManagerDirect;

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	public V3xOrgDepartment addDepartment(V3xOrgDepartment dept, Long parentId) throws BusinessException {
		return orgManagerDirect.addDepartment(dept, parentId);
	}

	public OrganizationMessage synchMember(List<V3xOrgMember> members, boolean flag1, boolean flag2, Long accountId)
			throws BusinessException {
		// The list must not be null, and it is changed in place. A member whose account is null
		// takes accountId, while a member already in account 5 stays there even when accountId is
		// 7.
		for (V3xOrgMember member : members) {
			if (member.getOrgAccountId() == null) {
				member.setOrgAccountId(accountId);
			}
		}
		return orgManagerDirect.addMembers(members);
	}
}
