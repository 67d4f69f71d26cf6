/*
 * A stored meeting template row holding its name, creator and creation date, and pointing at a
 * meeting through meetingId; it has only getters and setters and no logic.
 */
package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

/**
 * A meeting template: a meeting kept to make others from.
 */
public class MtTemplate extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String templateName;
	private Long createUser;
	private Date createDate;
	/**
	 * The template row keeps no meeting fields itself; they are reached through this id.
	 */
	private Long meetingId;

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}
}
