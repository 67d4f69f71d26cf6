/*
 * A stored link between one meeting and one resource by their ids, with only getters and setters;
 * a meeting uses several resources through several such rows sharing its meetingId.
 */
package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * A public resource (projector, ...) that a meeting uses.
 */
public class MtResources extends BaseModel {

	private static final long serialVersionUID = 1L;

	private Long meetingId;
	private Long resourceId;

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public Long getResourceId() {
		return resourceId;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}
}
