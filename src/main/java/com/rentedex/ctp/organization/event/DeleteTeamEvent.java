package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;

/**
 * Raised after a team is deleted.
 */
public class DeleteTeamEvent extends Event {
	private static final long serialVersionUID = 1L;

	public DeleteTeamEvent(Object source) {
		super(source);
	}
}
