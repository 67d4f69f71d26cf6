/*
 * Plain bean of the stored fields of a meeting summary template, with getters, setters and three
 * constructors: an empty one, one that sets only the key, and one that fills every field except
 * description.
 */
package com.rentedex.v3x.meeting.domain.base;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

/**
 * The stored fields of a meeting summary template: its name, the meeting it was written for, its
 * body and description, the creator.
 */
public class BaseMtSummaryTemplate extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String templateName;
	/**
	 * The meeting the template was written for; a template row can exist without copying any of
	 * that meeting's fields.
	 */
	private Long meetingId;
	private String content;
	private String description;
	private Long createUser;
	private Date createDate;

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public BaseMtSummaryTemplate() {
	}

	/**
	 * Carries only the key; every other field stays null.
	 */
	public BaseMtSummaryTemplate(Long id) {
		setId(id);
	}

	/**
	 * description is not a parameter here and stays null until it is set separately.
	 */
	public BaseMtSummaryTemplate(Long id, String templateName, Long meetingId, String content, Long createUser, Date createDate) {
		setId(id);
		this.templateName = templateName;
		this.meetingId = meetingId;
		this.content = content;
		this.createUser = createUser;
		this.createDate = createDate;
	}
}
