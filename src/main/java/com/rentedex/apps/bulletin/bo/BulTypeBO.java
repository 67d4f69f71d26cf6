/*
 * Serializable description of a bulletin board: its id, name, owning account and space type, with
 * plain accessors and no checks.
 */
package com.rentedex.apps.bulletin.bo;

import java.io.Serializable;

/** A bulletin board as the bulletin API hands it to other applications. */
public class BulTypeBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String typeName;
	private Long accountId;
	/**
	 * spaceType is a boxed Integer code; a null value must be handled before unboxing, and no
	 * values are defined here.
	 */
	private Integer spaceType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
	}
}
