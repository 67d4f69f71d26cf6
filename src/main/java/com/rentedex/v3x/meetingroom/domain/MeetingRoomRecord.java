/*
 * Plain bean for the span a meeting occupies a room. execMeeting replaces the rows of a booking
 * with a fresh one, updateRoomRecordByAppIdAndRoomId repoints them, and the delete methods remove
 * them by appId or by meeting.
 */
package com.rentedex.v3x.meetingroom.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.Date;

/**
 * The time a meeting holds a room, written when a booking is made (MeetingRoomManager.execMeeting).
 */
public class MeetingRoomRecord extends BaseModel {

	private static final long serialVersionUID = 1L;

	private MeetingRoom meetingRoom;
	private MtMeeting meeting;
	/**
	 * A plain id of the MeetingRoomApp rather than a mapped object, so deletes and updates match
	 * rows by this value.
	 */
	private Long appId;
	private Date startDatetime;
	private Date endDatetime;

	public MeetingRoom getMeetingRoom() {
		return meetingRoom;
	}

	public void setMeetingRoom(MeetingRoom meetingRoom) {
		this.meetingRoom = meetingRoom;
	}

	public MtMeeting getMeeting() {
		return meeting;
	}

	public void setMeeting(MtMeeting meeting) {
		this.meeting = meeting;
	}

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public Date getStartDatetime() {
		return startDatetime;
	}

	public void setStartDatetime(Date startDatetime) {
		this.startDatetime = startDatetime;
	}

	public Date getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(Date endDatetime) {
		this.endDatetime = endDatetime;
	}
}
