/*
 * Looks up one ColSummary by its primitive long id.
 */
package com.rentedex.apps.collaboration.api;

import com.rentedex.apps.collaboration.po.ColSummary;

public interface CollaborationApi {
	ColSummary getColSummary(long colSummaryId);
}
