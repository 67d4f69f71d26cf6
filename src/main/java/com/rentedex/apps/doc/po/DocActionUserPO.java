/*
 * Holds one member or org entity linked to a document action, with that member's answer;
 * feedBackTime and feedBackType stay null until an answer is recorded through their setters.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** The member or entity that a document action concerns (the receiver of a recommendation, the owner asked for a loan), with his answer. */
public class DocActionUserPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/**
	 * The id of the action this row belongs to, the counterpart of the entries in DocActionPO's
	 * userSet list.
	 */
	private Long docActionId;
	private Long userId;
	/**
	 * Read together with userId: the id alone does not say whether it names a member or another
	 * org entity.
	 */
	private String userType;
	private String description;
	private Date feedBackTime;
	private Integer feedBackType;

	public Long getDocActionId() {
		return docActionId;
	}

	public void setDocActionId(Long docActionId) {
		this.docActionId = docActionId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getFeedBackTime() {
		return feedBackTime;
	}

	public void setFeedBackTime(Date feedBackTime) {
		this.feedBackTime = feedBackTime;
	}

	public Integer getFeedBackType() {
		return feedBackType;
	}

	public void setFeedBackType(Integer feedBackType) {
		this.feedBackType = feedBackType;
	}
}
