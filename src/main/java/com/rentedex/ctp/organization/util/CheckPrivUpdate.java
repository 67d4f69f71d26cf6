package com.rentedex.ctp.organization.util;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.Collection;

/**
 * An application's check of a change of the members who hold a role in an account: the message
 * that tells what the removed members still hold there, or null where nothing stands in the way.
 */
public interface CheckPrivUpdate {

	String processUpdate(Collection<V3xOrgMember> newMembers, Collection<V3xOrgMember> delMembers, String rolename, Long accountId)
			throws BusinessException;
}
