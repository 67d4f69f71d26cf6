package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

/**
 * Raised after a member is added; batch is true when it came with others in one batch.
 */
public class AddMemberEvent extends Event {
	private static final long serialVersionUID = 1L;

	public AddMemberEvent(Object source) {
		super(source);
	}

	private V3xOrgMember member;

	public V3xOrgMember getMember() {
		return member;
	}

	public void setMember(V3xOrgMember member) {
		this.member = member;
	}

	private boolean batch;

	public boolean isBatch() {
		return batch;
	}

	public void setBatch(boolean batch) {
		this.batch = batch;
	}
}
