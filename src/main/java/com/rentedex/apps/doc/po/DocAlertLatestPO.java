/*
 * Holds, per document and alerted member, the latest change: who made it, when, and its kind as a
 * byte that Constants.getAlertTypeKey turns into an i18n key, so a changeType of 3 gives the key
 * doc.alert.type.3.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** The latest change of a document that a member is told of: who changed it, when and how (Constants.getAlertTypeKey). */
public class DocAlertLatestPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long docResourceId;
	private Long alertUserId;
	private Long lastUserId;
	private Date lastUpdate;
	private Byte changeType;
	/**
	 * Constants.DOC_ALERT_STATUS_OTHER, which is 1, marks a change made by a member other than the
	 * one alerted.
	 */
	private Byte status;

	public Long getDocResourceId() {
		return docResourceId;
	}

	public void setDocResourceId(Long docResourceId) {
		this.docResourceId = docResourceId;
	}

	public Long getAlertUserId() {
		return alertUserId;
	}

	public void setAlertUserId(Long alertUserId) {
		this.alertUserId = alertUserId;
	}

	public Long getLastUserId() {
		return lastUserId;
	}

	public void setLastUserId(Long lastUserId) {
		this.lastUserId = lastUserId;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public Byte getChangeType() {
		return changeType;
	}

	public void setChangeType(Byte changeType) {
		this.changeType = changeType;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}
}
