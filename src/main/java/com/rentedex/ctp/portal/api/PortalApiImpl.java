package com.rentedex.ctp.portal.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.mobile.login.manager.MobileLoginManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;

import java.util.ArrayList;
import java.util.List;

/**
 * The portal as the apps ask it (bean portalApi, also their spaceManager). The portal engine that makes spaces, their
 * managers and publishing rights is not in the tree: no space is found, managed or open to anyone.
 * A member logs in with an SMS code where the mobile login settings include him: the answer is
 * his phone number (none for an unknown login name, whom the login then refuses).
 */
public class PortalApiImpl implements PortalApi, SpaceManager {
	private OrgManager orgManager;
	private MobileLoginManager mobileLoginManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setMobileLoginManager(MobileLoginManager mobileLoginManager) {
		this.mobileLoginManager = mobileLoginManager;
	}

	public PortalSpaceFix getSpaceFix(Long spaceId) {
		return null;
	}

	public List<PortalSpaceFix> getAccessSpaceFromCache(Long memberId, Long accountId) {
		return new ArrayList<PortalSpaceFix>();
	}

	public List<PortalSpaceFix> getCanManagerSpaceByMemberId(Long memberId) {
		return new ArrayList<PortalSpaceFix>();
	}

	public List<Object[]> getSecuityOfSpace(Long spaceId) {
		return new ArrayList<Object[]>();
	}

	public boolean isManagerOfThisSpace(Long memberId, Long spaceId) {
		return false;
	}

	public List<Long> getCanManagerSpace(Long memberId) {
		return new ArrayList<Long>();
	}

	public List<V3xOrgMember> getSpaceMemberBySecurity(Long spaceId, int securityType) {
		return new ArrayList<V3xOrgMember>();
	}

	public String smsLoginEnabled(String loginName) throws BusinessException {
		V3xOrgMember member;
		try {
			member = orgManager.getMemberByLoginName(loginName, false);
		} catch (NoSuchPrincipalException e) {
			return null;
		}
		if (member == null || Strings.isBlank(member.getTelNumber()) || !mobileLoginManager.isMobileLogin(member.getId())) {
			return null;
		}
		return member.getTelNumber();
	}
}
