/*
 * Tells listeners an account was added; the constructor sets only the source.
 */
package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;

/**
 * Raised after an account is added.
 */
public class AddAccountEvent extends Event {
	private static final long serialVersionUID = 1L;

	public AddAccountEvent(Object source) {
		super(source);
	}

	/**
	 * Null until the raiser calls setAccount; listeners read it with getAccount.
	 */
	private V3xOrgAccount account;

	public V3xOrgAccount getAccount() {
		return account;
	}

	public void setAccount(V3xOrgAccount account) {
		this.account = account;
	}
}
