/*
 * Tells listeners a member's password changed; the constructor sets only the source.
 */
package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

/**
 * Raised after a member's password is changed.
 */
public class ChangePwdEvent extends Event {
	private static final long serialVersionUID = 1L;

	public ChangePwdEvent(Object source) {
		super(source);
	}

	/**
	 * The member whose password changed, null until setMember is called.
	 */
	private V3xOrgMember member;

	public V3xOrgMember getMember() {
		return member;
	}

	public void setMember(V3xOrgMember member) {
		this.member = member;
	}
}
