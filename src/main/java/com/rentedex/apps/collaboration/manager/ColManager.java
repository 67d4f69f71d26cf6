package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.po.affair.CtpAffair;

public interface ColManager {
	ColSummary getColSummaryById(long summaryId);

	/** Opening an affair: a pending one not read yet becomes read. */
	void updateAffairStateWhenClick(CtpAffair affair);
}
