/*
 * Saves and looks up a per-meeting snapshot of meeting type content, passing both operations
 * straight to the injected DAO, which stays null until its setter runs.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.dao.MeetingTypeContentHistoryDao;
import com.rentedex.v3x.meeting.domain.MeetingTypeContentHistory;

/**
 * 用于创建会议后保存当时的会议类型的内容值,在修改会议显示值的时候,由该记录值得到要显示的内容.
 * 
 */
public class MeetingTypeContentHistoryManagerImpl implements MeetingTypeContentHistoryManager {

	private MeetingTypeContentHistoryDao meetingTypeContentHistoryDao;

	public void createMeetingTypeContentHistory(MeetingTypeContentHistory meetingTypeContentHistory) {
		meetingTypeContentHistoryDao.saveMeetingTypeContentHistory(meetingTypeContentHistory);
	}

	public void setMeetingTypeContentHistoryDao(MeetingTypeContentHistoryDao meetingTypeContentHistoryDao) {
		this.meetingTypeContentHistoryDao = meetingTypeContentHistoryDao;
	}

	/**
	 * Lookup is keyed by the meeting id, not by the history record's own id.
	 */
	public MeetingTypeContentHistory findByMeetingId(Long meetingId) {
		return meetingTypeContentHistoryDao.findByMeetingId(meetingId);
	}

}
