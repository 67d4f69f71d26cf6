package com.rentedex.v3x.inquiry.util;

import java.io.Serializable;

/** Who holds a survey for an action (e.g. inquiry.lockaction.audit) while he works on it. */
public class InquiryLock implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Long inquiryId;
	private final Long userid;
	private final String action;

	public InquiryLock(Long inquiryId, Long userid, String action) {
		this.inquiryId = inquiryId;
		this.userid = userid;
		this.action = action;
	}

	public Long getInquiryId() {
		return inquiryId;
	}

	public Long getUserid() {
		return userid;
	}

	public String getAction() {
		return action;
	}
}
