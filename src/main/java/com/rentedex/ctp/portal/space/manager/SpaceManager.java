package com.rentedex.ctp.portal.space.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.List;

/**
 * The portal's spaces as the apps ask for them: a space, who manages it and who may publish in it.
 * The portal's spaces are not in the tree: PortalApiImpl answers that there is none.
 */
public interface SpaceManager {

	PortalSpaceFix getSpaceFix(Long spaceId) throws BusinessException;

	/** Whether the member manages the space. */
	boolean isManagerOfThisSpace(Long memberId, Long spaceId) throws BusinessException;

	/** The ids of the spaces the member manages. */
	List<Long> getCanManagerSpace(Long memberId) throws BusinessException;

	/** The entities that may publish in the space, as (type, id) pairs. */
	List<Object[]> getSecuityOfSpace(Long spaceId) throws BusinessException;

	/** The members who may reach the space (-1: every kind of grant). */
	List<V3xOrgMember> getSpaceMemberBySecurity(Long spaceId, int securityType) throws BusinessException;
}
