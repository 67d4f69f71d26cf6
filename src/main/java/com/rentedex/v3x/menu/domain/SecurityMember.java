/*
 * Links one member to one security template within one account and holds only those three ids. No
 * accessor checks its value, so a null id is stored as given.
 */
package com.rentedex.v3x.menu.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * A security template given to a member in an account.
 */
public class SecurityMember extends BaseModel {

	private static final long serialVersionUID = -3380931216407520262L;

	private Long memberId;

	private Long securityId;

	private Long accountId;

	/**
	 * Leaves all three ids null; they are then filled in through the setters.
	 */
	public SecurityMember() {
	}

	/** A new link, with a new id. */
	public SecurityMember(Long memberId, Long securityId, Long accountId) {
		super.setIdIfNew();
		this.memberId = memberId;
		this.securityId = securityId;
		this.accountId = accountId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getSecurityId() {
		return securityId;
	}

	public void setSecurityId(Long securityId) {
		this.securityId = securityId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
