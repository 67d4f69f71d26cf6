package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;

/**
 * Raised after a concurrent post (a Concurrent_Post relationship: member, department, post) is added.
 */
public class AddConCurrentPostEvent extends Event {
	private static final long serialVersionUID = 1L;

	public AddConCurrentPostEvent(Object source) {
		super(source);
	}

	private V3xOrgRelationship rel;

	public V3xOrgRelationship getRel() {
		return rel;
	}

	public void setRel(V3xOrgRelationship rel) {
		this.rel = rel;
	}
}
