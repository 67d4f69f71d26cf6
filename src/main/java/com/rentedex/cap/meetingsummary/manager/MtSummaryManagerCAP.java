package com.rentedex.cap.meetingsummary.manager;

import com.rentedex.cap.meetingsummary.domain.MtSummaryCAP;

/** The meeting summaries as the form engine reads them. */
public interface MtSummaryManagerCAP {

	public MtSummaryCAP getById(long mtId);
}
