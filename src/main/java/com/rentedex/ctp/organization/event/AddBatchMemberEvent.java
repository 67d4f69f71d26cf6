/*
 * Tells listeners that several members were added together, as one list.
 */
package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.List;

/**
 * Raised after members are added in one batch.
 */
public class AddBatchMemberEvent extends Event {
	private static final long serialVersionUID = 1L;

	public AddBatchMemberEvent(Object source) {
		super(source);
	}

	/**
	 * Null until setBatchMembers is called; the setter keeps the very list it is given.
	 */
	private List<V3xOrgMember> batchMembers;

	public List<V3xOrgMember> getBatchMembers() {
		return batchMembers;
	}

	public void setBatchMembers(List<V3xOrgMember> batchMembers) {
		this.batchMembers = batchMembers;
	}
}
