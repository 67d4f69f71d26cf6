/*
 * A serializable holder that pairs one member asked to answer with his answer flag and the agent
 * who may answer for him, carrying names beside the ids so a list can show them without another
 * lookup; it has only getters and setters.
 */
package com.rentedex.v3x.meeting.domain;

import java.io.Serializable;

/**
 * A member asked to reply (or approve) and his answer (-100 not yet), with the agent who may
 * answer for him.
 */
public class MtReplyWithAgentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long replyUserId;
	private String replyUserName;
	/**
	 * A primitive int, so a new instance reads 0 until set; the not-yet value has to be set
	 * explicitly.
	 */
	private int feedbackFlag;
	/**
	 * A Long, so it can be left null when no agent id is set; agentName is kept separately and is
	 * not derived from it.
	 */
	private Long agentId;
	private String agentName;

	public Long getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(Long replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public int getFeedbackFlag() {
		return feedbackFlag;
	}

	public void setFeedbackFlag(int feedbackFlag) {
		this.feedbackFlag = feedbackFlag;
	}

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
}
