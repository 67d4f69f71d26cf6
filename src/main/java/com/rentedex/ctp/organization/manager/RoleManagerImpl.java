package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.util.CommonTools;

import java.util.LinkedHashSet;
import java.util.Set;

/** The account roles of the organization model: the members of a role are set as a whole (role type 1). */
public class RoleManagerImpl implements RoleManager {

	private static final int ACCOUNT_ROLE = 1;

	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void batchRole2Member(String roleName, String memberIds) throws BusinessException {
		Set<Long> members = members(roleName);
		members.addAll(CommonTools.parseStr2Ids(memberIds));
		setMembers(roleName, members);
	}

	public void delRole2Entity(String roleName, String entity) throws BusinessException {
		Set<Long> members = members(roleName);
		members.removeAll(CommonTools.parseTypeAndIdStr2Ids(entity));
		setMembers(roleName, members);
	}

	private Set<Long> members(String roleName) throws BusinessException {
		Set<Long> ids = new LinkedHashSet<Long>();
		for (V3xOrgMember member : orgManager.getMembersByRole(AppContext.currentAccountId(), roleName)) {
			ids.add(member.getId());
		}
		return ids;
	}

	private void setMembers(String roleName, Set<Long> members) throws BusinessException {
		Long accountId = AppContext.currentAccountId();
		V3xOrgRole role = orgManager.getRoleByName(roleName, accountId);
		if (role == null) {
			throw new BusinessException("No role " + roleName + " in account " + accountId);
		}
		orgManager.addRole2Member(ACCOUNT_ROLE, accountId, role.getId(), members.toArray(new Long[members.size()]));
	}
}
