/*
 * Carries a single sign-on ticket with its user name and source as a serializable value that has
 * no setters. The second constructor copies all three fields out of a TicketInfo.
 */
package com.rentedex.v3x.cluster.beans;

import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager.TicketInfo;

import java.io.Serializable;

/**
 * 发往其他节点的单点登录票据：票据、账号、来源。
 */
public class NotificationSSOTicket implements Serializable {
	private static final long serialVersionUID = -6102874733165409431L;

	private String ticket;
	private String username;
	private String from;

	public NotificationSSOTicket(String ticket, String username, String from) {
		this.ticket = ticket;
		this.username = username;
		this.from = from;
	}

	/**
	 * info must not be null, because its getters are called directly.
	 */
	public NotificationSSOTicket(TicketInfo info) {
		this(info.getTicket(), info.getUsername(), info.getFrom());
	}

	public String getTicket() {
		return ticket;
	}

	public String getUsername() {
		return username;
	}

	public String getFrom() {
		return from;
	}
}
