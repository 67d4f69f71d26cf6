/*
 * Holds an injectable MeetingUtils reference through a plain getter and setter pair.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.util.MeetingUtils;

public class BaseMeetingManager {
	
	private MeetingUtils meetingUtils;

	public MeetingUtils getMeetingUtils() {
		return meetingUtils;
	}

	public void setMeetingUtils(MeetingUtils meetingUtils) {
		this.meetingUtils = meetingUtils;
	}

}
