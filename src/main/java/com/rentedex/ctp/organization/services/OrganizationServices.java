package com.rentedex.ctp.organization.services;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrganizationMessage;

import java.util.List;

/**
 * Organization changes made on behalf of the outside interfaces (bean <code>organizationServices</code>):
 * departments made under a parent and members brought in by an import.
 */
public interface OrganizationServices {

	/** Stores the department under the parent (an account or a department); the department keeps its id. */
	public V3xOrgDepartment addDepartment(V3xOrgDepartment dept, Long parentId) throws BusinessException;

	/**
	 * Stores the imported members in the account: members without an account are given it, and the
	 * organization refuses those whose department is off or whose login name is taken. The member
	 * import, the one caller, passes both flags as false.
	 */
	public OrganizationMessage synchMember(List<V3xOrgMember> members, boolean flag1, boolean flag2, Long accountId)
			throws BusinessException;
}
