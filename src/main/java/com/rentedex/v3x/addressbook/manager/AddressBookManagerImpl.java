/*
 * This class decides whether one member may see another under an account's level scope.
 * checkLevelScope resolves both members' level numbers through OrgManager and compares them
 * against the account's levelScope. listDeptMembers applies that check for the current user from
 * AppContext to a given member list and sorts the survivors. checkPhone adds a telephone number
 * test before the same check. OrgManager must be set before any call.
 */
package com.rentedex.v3x.addressbook.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The level scope of an account (V3xOrgAccount.levelScope): a member sees the members at most that
 * many levels above his own (a level's levelId counts from the top); -1 sets no bound.
 */
public class AddressBookManagerImpl implements AddressBookManager {

	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public boolean checkLevelScope(Long userId, Long memberId, Long accountId) throws BusinessException {
		V3xOrgAccount account = orgManager.getAccountById(accountId);
		// No account, a negative scope meaning no bound, or a user looking at himself all allow
		// the view without any level lookups.
		if (account == null || account.getLevelScope() < 0 || userId.equals(memberId)) {
			return true;
		}
		Integer userLevel = levelOf(userId);
		Integer memberLevel = levelOf(memberId);
		// If either level cannot be resolved, the view is allowed. Otherwise the member passes
		// when his levelId is at least the user's levelId minus the scope. For example, with scope
		// 2 and a user at level 5, members at level 3 or any higher number pass, but a member at
		// level 2 does not.
		return userLevel == null || memberLevel == null || memberLevel >= userLevel - account.getLevelScope();
	}

	/**
	 * This returns null when the member, his level id or the level entity is missing, and
	 * checkLevelScope treats a null level as visible.
	 */
	private Integer levelOf(Long memberId) throws BusinessException {
		V3xOrgMember member = orgManager.getMemberById(memberId);
		V3xOrgLevel level = member == null || member.getOrgLevelId() == null ? null
				: orgManager.getEntityById(V3xOrgLevel.class, member.getOrgLevelId());
		return level == null ? null : level.getLevelId();
	}

	public List<V3xOrgMember> listDeptMembers(Long deptId, Long accountId, List<V3xOrgMember> members)
			throws BusinessException {
		List<V3xOrgMember> result = new ArrayList<V3xOrgMember>();
		for (V3xOrgMember member : members) {
			// The current user id is read for each member in turn. Members that fail the scope are
			// left out, and the input list is not changed.
			if (checkLevelScope(AppContext.currentUserId(), member.getId(), accountId)) {
				result.add(member);
			}
		}
		Collections.sort(result, CompareSortEntity.getInstance());
		return result;
	}

	public boolean checkPhone(Long userId, Long memberId, Long accountId) throws BusinessException {
		V3xOrgMember member = orgManager.getMemberById(memberId);
		// The cheap tests run first: a missing member or a blank telephone number returns false
		// before any level queries run.
		return member != null && Strings.isNotBlank(member.getTelNumber()) && checkLevelScope(userId, memberId, accountId);
	}
}
