package com.rentedex.ctp.portal.api;

import java.util.List;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.po.PortalSpaceFix;

/** What the apps ask of the portal: its spaces, who may reach and manage them, and its login options. */
public interface PortalApi {

	PortalSpaceFix getSpaceFix(Long spaceId);

	/** The spaces that the member of the account may open. */
	List<PortalSpaceFix> getAccessSpaceFromCache(Long memberId, Long accountId) throws BusinessException;

	List<PortalSpaceFix> getCanManagerSpaceByMemberId(Long memberId) throws BusinessException;

	/** The entities that may publish in the space, as (type, id) pairs. */
	List<Object[]> getSecuityOfSpace(Long spaceId);

	/** The phone number that the member's SMS login code goes to; null or blank when SMS login is off for him. */
	String smsLoginEnabled(String loginName) throws BusinessException;
}
