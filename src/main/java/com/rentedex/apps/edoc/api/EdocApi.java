package com.rentedex.apps.edoc.api;

import com.rentedex.apps.edoc.bo.EdocBodyBO;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;

import java.util.List;

/** What other applications ask of the official documents (bean edocApi). */
public interface EdocApi {
	EdocSummaryBO getEdocSummary(Long summaryId);

	List<EdocBodyBO> getEdocBodys(Long summaryId);
}
