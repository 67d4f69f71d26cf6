/*
 * Holds six text values: account, department, post and level ids, a type and a creation time. Each
 * starts null, and any string is accepted unchanged.
 */
package com.rentedex.apps.uc.entity;

/**
 * One post of a member (department, post, level, kind) as the UC server takes it.
 */
public class RelationshipEntity {

	/**
	 * No member id is held here, so whoever holds this object has to keep track of which member it
	 * belongs to.
	 */
	private String org_account_id;
	private String department_id;
	private String post_id;
	private String level_id;
	/**
	 * type accepts any string; this class does not limit it to a set of kinds.
	 */
	private String type;
	private String create_time;

	public String getOrg_account_id() {
		return org_account_id;
	}

	public void setOrg_account_id(String org_account_id) {
		this.org_account_id = org_account_id;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getLevel_id() {
		return level_id;
	}

	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
