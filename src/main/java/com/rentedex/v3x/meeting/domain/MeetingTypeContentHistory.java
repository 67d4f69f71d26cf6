package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * The content items of a meeting type as they were when a meeting of the type was made, so that
 * the meeting shows them even after the type changed.
 */
public class MeetingTypeContentHistory extends BaseModel {

	private static final long serialVersionUID = 1L;

	private Long meetingId;
	private Long meetingTypeId;
	private String content;

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public Long getMeetingTypeId() {
		return meetingTypeId;
	}

	public void setMeetingTypeId(Long meetingTypeId) {
		this.meetingTypeId = meetingTypeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
