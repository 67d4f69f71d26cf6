package com.rentedex.ctp.common.po;

import java.io.Serializable;

import com.rentedex.ctp.util.UUIDLong;

/** The base of the persistent objects: a long id, made new where the object has none. */
public abstract class BasePO implements Serializable, Cloneable {

	private static final long serialVersionUID = -3178372582313458470L;

	protected Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/** Without an id of its own: none, -1, or 0 (what callers pass for "no id yet"). */
	public boolean isNew() {
		return id == null || id.longValue() == -1L || id.longValue() == 0L;
	}

	public void setNewId() {
		this.id = UUIDLong.longUUID();
	}

	public void setIdIfNew() {
		if (isNew()) {
			setNewId();
		}
	}

	/** A shallow copy (same id): the callers keep the old state of an object before they change it. */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
