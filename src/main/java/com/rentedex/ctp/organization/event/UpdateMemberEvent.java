/*
 * Tells listeners a member changed, carrying both the former and the current member.
 */
package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

/**
 * Raised after a member is changed: the member before and after.
 */
public class UpdateMemberEvent extends Event {
	private static final long serialVersionUID = 1L;

	public UpdateMemberEvent(Object source) {
		super(source);
	}

	/**
	 * The member before the change; null until setOldMember is called.
	 */
	private V3xOrgMember oldMember;

	public V3xOrgMember getOldMember() {
		return oldMember;
	}

	public void setOldMember(V3xOrgMember oldMember) {
		this.oldMember = oldMember;
	}

	/**
	 * The member after the change, set with setMember.
	 */
	private V3xOrgMember member;

	public V3xOrgMember getMember() {
		return member;
	}

	public void setMember(V3xOrgMember member) {
		this.member = member;
	}
}
