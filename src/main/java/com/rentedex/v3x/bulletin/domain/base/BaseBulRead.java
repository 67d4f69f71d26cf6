/*
 * Holds one member's read of a bulletin: the bulletin itself, the reader's id in managerId, a read
 * flag and an account id, with the row id kept by BaseModel through setId.
 * BulReadManagerImpl.setReadState builds each record with the five-argument constructor, passing
 * readFlag true and the bulletin's account id.
 */
package com.rentedex.v3x.bulletin.domain.base;

import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.common.domain.BaseModel;

/** A member's read of a bulletin (table bul_read). */
public abstract class BaseBulRead extends BaseModel {
	private static final long serialVersionUID = 1L;
	private BulData bulletin;
	private Long managerId;
	/**
	 * Not consulted by the read queries in BulDataManagerImpl; they treat a matching row as a
	 * read, whatever this flag holds.
	 */
	private boolean readFlag;
	private Long accountId;

	public BaseBulRead() {
	}

	public BaseBulRead(Long id) {
		setId(id);
	}

	/**
	 * The id goes through BaseModel's setId, not a field of this class; a null id is allowed here,
	 * and setReadState gives the record a new id afterwards.
	 */
	public BaseBulRead(Long id, BulData bulletin, Long managerId, boolean readFlag, Long accountId) {
		setId(id);
		this.bulletin = bulletin;
		this.managerId = managerId;
		this.readFlag = readFlag;
		this.accountId = accountId;
	}

	public BulData getBulletin() {
		return bulletin;
	}

	public void setBulletin(BulData bulletin) {
		this.bulletin = bulletin;
	}

	/** The member who read it. */
	public Long getManagerId() {
		return managerId;
	}

	public void setManagerId(Long managerId) {
		this.managerId = managerId;
	}

	public boolean isReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
