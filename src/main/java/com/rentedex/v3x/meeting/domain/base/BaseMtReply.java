package com.rentedex.v3x.meeting.domain.base;

import com.rentedex.v3x.common.domain.BaseModel;

import java.sql.Timestamp;
import java.util.Date;

/**
 * The stored fields of a reply to a meeting: who answers (userId), to which meeting, the answer
 * (feedbackFlag: 1 attend, 0 not attend, -1 pending, -100 not answered yet) and its text, when it
 * was read; ext1/ext2 mark a reply given by an agent ("1" and the agent's name) or by the principal
 * ("agentToData_mark").
 */
public class BaseMtReply extends BaseModel {

	private static final long serialVersionUID = 1L;

	private Long userId;
	private Long meetingId;
	private Integer feedbackFlag;
	private String feedback;
	private Timestamp readDate;
	private String ext1;
	private String ext2;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}

	public Integer getFeedbackFlag() {
		return feedbackFlag;
	}

	public void setFeedbackFlag(Integer feedbackFlag) {
		this.feedbackFlag = feedbackFlag;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public Timestamp getReadDate() {
		return readDate;
	}

	public void setReadDate(Timestamp readDate) {
		this.readDate = readDate;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public BaseMtReply() {
	}

	public BaseMtReply(Long id) {
		setId(id);
	}

	public BaseMtReply(Long id, Long userId, Long meetingId, Integer feedbackFlag) {
		setId(id);
		this.userId = userId;
		this.meetingId = meetingId;
		this.feedbackFlag = feedbackFlag;
	}
}
