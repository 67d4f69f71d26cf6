package com.rentedex.v3x.common.organization.sharemodel;

import java.io.Serializable;

/**
 * The plain view of an account or a role that is handed to other modules: ids as text, the name
 * and the entity type.
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String groupTypeId;
	private String accountId;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getGroupTypeId() { return groupTypeId; }
	public void setGroupTypeId(String groupTypeId) { this.groupTypeId = groupTypeId; }
	public String getAccountId() { return accountId; }
	public void setAccountId(String accountId) { this.accountId = accountId; }
}
