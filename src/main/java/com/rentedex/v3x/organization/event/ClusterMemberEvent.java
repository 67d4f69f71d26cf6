package com.rentedex.v3x.organization.event;

import com.rentedex.v3x.event.Event;

/**
 * Raised on this server when another server of the cluster tells that a member was added,
 * changed or deleted.
 */
public class ClusterMemberEvent extends Event {
	private static final long serialVersionUID = 1L;

	public enum Action { Add, Update, Delete }

	private Long id;
	private Action action;

	public ClusterMemberEvent(Object source) {
		super(source);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
}
