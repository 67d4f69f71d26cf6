/*
 * Carries a member's move between accounts as an update-member event, holding the old and new
 * account ids as plain longs filled in after construction.
 */
package com.rentedex.v3x.organization.event;

import com.rentedex.ctp.organization.event.UpdateMemberEvent;

/**
 * 人员单位变更事件
 *
 */
public class MemberAccountChangeEvent extends UpdateMemberEvent{

	private static final long serialVersionUID = -7655160668133823455L;
	/**
	 * srcAccount backs get/setOldAccount and targetAccount backs get/setAccount. Both stay 0 until
	 * set.
	 */
	private long srcAccount;
	private long targetAccount;
	/**
	 * Only the source reaches the parent, so readers see 0 for both accounts unless setOldAccount
	 * and setAccount run first.
	 */
	public MemberAccountChangeEvent(Object source){
		super(source);
	}
	
	public long getOldAccount() {
		return srcAccount;
	}
	
	public void setOldAccount(long account) {
		srcAccount = account;
	}
	
	public long getAccount() {
		return targetAccount;
	}
	
	public void setAccount(long targetAccount) {
		this.targetAccount = targetAccount;
	}
}
