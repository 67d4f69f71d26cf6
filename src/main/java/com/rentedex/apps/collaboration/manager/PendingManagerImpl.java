package com.rentedex.apps.collaboration.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.authenticate.domain.MemberAgentBean;

public class PendingManagerImpl implements PendingManager {

	private AffairManager affairManager;

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	/** The pending affairs, of every application, of the members whose agent models name him as agent. */
	public int getAgentPendingCount(long memberId) throws BusinessException {
		return affairManager.countPendingOfAgent(memberId, MemberAgentBean.getInstance().getAgentModelList(memberId), 0, null, false);
	}
}
