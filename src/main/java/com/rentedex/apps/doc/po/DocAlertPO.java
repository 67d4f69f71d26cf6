package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A member's subscription to a document or folder: changes in it are recorded for him as DocAlertLatestPO. */
public class DocAlertPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long docResourceId;
	private Long alertUserId;
	private Date createTime;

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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
