package com.rentedex.apps.collaboration.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * The pending affairs of the members' lists.
 */
public interface PendingManager {

	/** How many affairs wait for those the member stands in for, while he is their agent. */
	public int getAgentPendingCount(long memberId) throws BusinessException;
}
