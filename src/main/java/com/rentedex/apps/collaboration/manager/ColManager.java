package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.po.ColSummary;

public interface ColManager {
	ColSummary getColSummaryById(long summaryId);
}
