/*
 * Carries a space id and a login name as a serializable value with no setters, so both are fixed
 * when the object is built.
 */
package com.rentedex.v3x.cluster.beans;

import java.io.Serializable;

/**
 * 发往其他节点的第三方空间票据：空间、登录名。
 */
public class NotificationThirdTicket implements Serializable {
	private static final long serialVersionUID = 3308413862467711925L;

	private String spaceId;
	private String loginName;

	public NotificationThirdTicket(String spaceId, String loginName) {
		this.spaceId = spaceId;
		this.loginName = loginName;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public String getLoginName() {
		return loginName;
	}
}
