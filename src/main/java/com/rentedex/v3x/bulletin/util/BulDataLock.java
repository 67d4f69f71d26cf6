package com.rentedex.v3x.bulletin.util;

import java.io.Serializable;

/** Who holds a bulletin for an action (e.g. bul.lockaction.audit) while he works on it. */
public class BulDataLock implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Long bulDataId;
	private final Long userid;
	private final String action;

	public BulDataLock(Long bulDataId, Long userid, String action) {
		this.bulDataId = bulDataId;
		this.userid = userid;
		this.action = action;
	}

	public Long getBulDataId() {
		return bulDataId;
	}

	public long getUserid() {
		return userid;
	}

	public String getAction() {
		return action;
	}
}
