/*
 * Mutable holder for one calendar event of a view. TimeCompare sorts these by beginDate and then
 * by endDate, so both dates must be set before sorting, or compareTo throws NullPointerException.
 */
package com.rentedex.apps.calendar.po;

import com.rentedex.apps.calendar.enums.TemplateEventEnum;

import java.util.Date;

/** An event of a calendar view: what, when, its state, and for a meeting the member's reply and whether he may open it. */
public class TimeCalEvent {

	private Long id;
	private String subject;
	private String title;
	private String content;
	private Date beginDate;
	private Date endDate;
	/**
	 * states is a String, not an enum, so its values are not constrained here.
	 */
	private String states;
	/**
	 * type is a TemplateEventEnum, whose only constant is MEETING; it stays null for an event that
	 * was not given one.
	 */
	private TemplateEventEnum type;
	/**
	 * replyState and canView are primitives, so an event never given them reads 0 and false rather
	 * than null.
	 */
	private int replyState;
	private boolean canView;
	private String meetingNature;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public TemplateEventEnum getType() {
		return type;
	}

	public void setType(TemplateEventEnum type) {
		this.type = type;
	}

	public int getReplyState() {
		return replyState;
	}

	public void setReplyState(int replyState) {
		this.replyState = replyState;
	}

	public boolean isCanView() {
		return canView;
	}

	public void setCanView(boolean canView) {
		this.canView = canView;
	}

	public String getMeetingNature() {
		return meetingNature;
	}

	public void setMeetingNature(String meetingNature) {
		this.meetingNature = meetingNature;
	}
}
