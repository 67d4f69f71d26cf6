package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.domain.MtSummaryTemplate;

import java.util.List;

/** The summary templates written for meetings. */
public interface MtSummaryTemplateManager {

	/** The templates whose property (e.g. "meetingId") has the value. */
	public List<MtSummaryTemplate> findByPropertyNoInit(String propertyName, Long value);
}
