/*
 * Entity of one shared resource, bound to an account by accountId. The DAO filters and orders on
 * accountId, type and name. generateResource copies name, description and type when seeding a new
 * account.
 */
package com.rentedex.v3x.pubResource.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * A public resource of an account (type "meetingres": a projector, loudspeakers, ...).
 */
public class PublicResource extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String description;
	private Long accountId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
