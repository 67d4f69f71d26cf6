package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The account roles of members through the organization manager, whose addRole2Member (type 1,
 * an account role) sets the whole list of the role's members in the account: each change reads
 * that list, adds or takes out the members and sets it again.
 */
public class RoleManagerImpl implements RoleManager {

	private static final int ACCOUNT_ROLE = 1;

	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/** Gives each member the role of the same name in his own account (the role given when his account has none). */
	public void batchRole2EntityToEntAccount(Long roleId, String entities) throws BusinessException {
		V3xOrgRole role = orgManager.getEntityById(V3xOrgRole.class, roleId);
		for (V3xOrgMember member : orgManager.getMembersByTypeAndIds(entities)) {
			V3xOrgRole own = role == null ? null : orgManager.getRoleByName(role.getName(), member.getOrgAccountId());
			change(own == null ? roleId : own.getId(), member.getOrgAccountId(), member.getId(), true);
		}
	}

	public void batchRole2Member(String roleName, String memberIds) throws BusinessException {
		for (String id : memberIds.split(",")) {
			V3xOrgMember member = orgManager.getMemberById(Long.valueOf(id.trim()));
			V3xOrgRole role = member == null ? null : orgManager.getRoleByName(roleName, member.getOrgAccountId());
			if (role != null) {
				change(role.getId(), member.getOrgAccountId(), member.getId(), true);
			}
		}
	}

	public void delRole2Entity(String roleName, String entities) throws BusinessException {
		for (V3xOrgMember member : orgManager.getMembersByTypeAndIds(entities)) {
			V3xOrgRole role = orgManager.getRoleByName(roleName, member.getOrgAccountId());
			if (role != null) {
				change(role.getId(), member.getOrgAccountId(), member.getId(), false);
			}
		}
	}

	private void change(Long roleId, Long accountId, Long memberId, boolean add) throws BusinessException {
		Set<Long> members = new LinkedHashSet<Long>();
		Collection<V3xOrgMember> current = orgManager.getMemberByRole(ACCOUNT_ROLE, accountId, roleId);
		if (current != null) {
			for (V3xOrgMember m : current) {
				members.add(m.getId());
			}
		}
		boolean changed = add ? members.add(memberId) : members.remove(memberId);
		if (changed) {
			orgManager.addRole2Member(ACCOUNT_ROLE, accountId, roleId, new ArrayList<Long>(members).toArray(new Long[members.size()]));
		}
	}
}
