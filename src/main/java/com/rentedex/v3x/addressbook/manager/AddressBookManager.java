package com.rentedex.v3x.addressbook.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.List;

/**
 * The address book's rules on whom a member sees: the level scope of an account and the contact
 * details it shows.
 */
public interface AddressBookManager {

	/** Whether the user may see the member under the level scope of the account. */
	public boolean checkLevelScope(Long userId, Long memberId, Long accountId) throws BusinessException;

	/** The members of the department (given) that the current user sees, in their sort order. */
	public List<V3xOrgMember> listDeptMembers(Long deptId, Long accountId, List<V3xOrgMember> members)
			throws BusinessException;

	/** Whether the member has a mobile number that the user may see (so a text message can reach him). */
	public boolean checkPhone(Long userId, Long memberId, Long accountId) throws BusinessException;
}
