/*
 * Declares two summary operations: a list query driven by a type code and a condition map, and a
 * per-meeting lookup of organization entities that may throw any exception.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;

import java.util.HashMap;
import java.util.List;

public interface MeetingSummaryManager {

	public List<MtSummary> findMeetingSummaryList(int type, HashMap<String,Object> condition);

	public List<V3xOrgEntity> findRealConferees(Long meetingId)throws Exception ;

}
