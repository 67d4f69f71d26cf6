package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.v3x.affair.manager.AffairManager;

/** The collaborations (col_summary) and what opening one of their affairs changes. */
public class ColManagerImpl implements ColManager {

	private AffairManager affairManager;

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public ColSummary getColSummaryById(long summaryId) {
		return (ColSummary) DBAgent.get(ColSummary.class, summaryId);
	}

	/** A pending affair not read yet is read once its member opens it. */
	public void updateAffairStateWhenClick(CtpAffair affair) {
		if (affair.getState() == StateEnum.col_pending.key() && affair.getSubState() != null
				&& affair.getSubState() == SubStateEnum.col_pending_unRead.key()) {
			affair.setSubState(SubStateEnum.col_pending_read.key());
			affairManager.updateAffair(affair);
		}
	}
}
