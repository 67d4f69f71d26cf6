/*
 * Declares creation of a MeetingTypeContentHistory record and its lookup by meeting id; storage is
 * left to implementations.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.domain.MeetingTypeContentHistory;

/**
 * 记录会议类型变更时的内容是否做了变动
 */
public interface MeetingTypeContentHistoryManager {
	public void createMeetingTypeContentHistory(MeetingTypeContentHistory history);
	public MeetingTypeContentHistory findByMeetingId(Long meetingId);
}
