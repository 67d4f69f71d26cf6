package com.rentedex.v3x.common.organization.sharemodel;

import java.io.Serializable;

/**
 * The plain view of a member that is handed to other modules: ids as text, the name and the sort
 * number.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String accountId;
	private Integer sortId;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAccountId() { return accountId; }
	public void setAccountId(String accountId) { this.accountId = accountId; }
	public Integer getSortId() { return sortId; }
	public void setSortId(Integer sortId) { this.sortId = sortId; }
}
