/*
 * Stand-in for the portal's spaces (bean portalApi): the portal engine that makes spaces, their
 * managers and publishing rights is not in the tree. This portal has no space: none is found,
 * none is managed or open to anyone, and no member logs in by SMS.
 */
package com.rentedex.ctp.portal.api;

import com.rentedex.ctp.portal.po.PortalSpaceFix;

import java.util.ArrayList;
import java.util.List;

public class NoSpacePortalApi implements PortalApi {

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

	public String smsLoginEnabled(String loginName) {
		return null;
	}
}
