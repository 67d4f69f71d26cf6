package com.rentedex.ctp.login.event;

import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.event.Event;

/**
 * Raised when a member has logged in: his online record.
 */
public class UserLoginEvent extends Event {
	private static final long serialVersionUID = 1L;

	private final OnlineUser user;

	public UserLoginEvent(Object source, OnlineUser user) {
		super(source);
		this.user = user;
	}

	public OnlineUser getUser() {
		return user;
	}
}
