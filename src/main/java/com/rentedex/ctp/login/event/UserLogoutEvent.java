package com.rentedex.ctp.login.event;

import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.event.Event;

import java.util.List;

/**
 * Raised when members have logged out (or were moved offline): their online records.
 */
public class UserLogoutEvent extends Event {
	private static final long serialVersionUID = 1L;

	private final List<LogoutUser> users;

	public UserLogoutEvent(Object source, List<LogoutUser> users) {
		super(source);
		this.users = users;
	}

	public List<LogoutUser> getUsers() {
		return users;
	}

	/** One member logged out. */
	public static class LogoutUser {
		private final OnlineUser user;

		public LogoutUser(OnlineUser user) {
			this.user = user;
		}

		public OnlineUser getUser() {
			return user;
		}
	}
}
