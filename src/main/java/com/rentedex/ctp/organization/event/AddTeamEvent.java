package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;

/**
 * Raised after a team is added.
 */
public class AddTeamEvent extends Event {
	private static final long serialVersionUID = 1L;

	public AddTeamEvent(Object source) {
		super(source);
	}
}
