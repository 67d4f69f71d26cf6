package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;

/**
 * Raised after a team is changed.
 */
public class UpdateTeamEvent extends Event {
	private static final long serialVersionUID = 1L;

	public UpdateTeamEvent(Object source) {
		super(source);
	}
}
