/*
 * Declares lookups for teams tied to a collaboration id and for a user's discussion teams; each
 * operation may throw BusinessException.
 */
package com.rentedex.v3x.online.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;

import java.util.List;

public interface WIMManager {
	public V3xOrgTeam getRelativeTeamByColId(long colId) throws BusinessException ;
	public boolean isColRelativeTeam(long colId) throws BusinessException;
	public boolean existRelativeTeam(long colId) throws BusinessException;
	public List<V3xOrgTeam> getAllDiscussTeam(Long currentUserId) throws BusinessException ;
}
