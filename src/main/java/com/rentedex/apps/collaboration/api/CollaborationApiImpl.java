package com.rentedex.apps.collaboration.api;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.util.DBAgent;

/** The collaborations of col_summary, as other applications read them (bean collaborationApi). */
public class CollaborationApiImpl implements CollaborationApi {

	public ColSummary getColSummary(long colSummaryId) {
		return (ColSummary) DBAgent.get(ColSummary.class, colSummaryId);
	}
}
