/*
 * Carries one post as text fields: id, name, code, flags, type, sort key, times, a description and
 * org_account_id. During the post step of a full synchronisation, S2SManagerImpl builds these with
 * ToEntity.postToEntity for every post of the root account and each account under it.
 */
package com.rentedex.apps.uc.entity;

/**
 * A post as the UC server takes it; every value is text.
 */
public class PostEntity {

	private String post_id;
	private String name;
	private String code;
	/**
	 * enable, is_delete and status are separate text values accepted as given, null included.
	 */
	private String enable;
	/**
	 * type is free text, and nothing here limits its values.
	 */
	private String type;
	/**
	 * A text sort key, so "10" sorts before "9" unless it is parsed as a number first.
	 */
	private String sort_id;
	private String create_time;
	private String update_time;
	private String desciption;
	private String org_account_id;
	private String is_delete;
	private String status;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSort_id() {
		return sort_id;
	}

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getDesciption() {
		return desciption;
	}

	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}

	public String getOrg_account_id() {
		return org_account_id;
	}

	public void setOrg_account_id(String org_account_id) {
		this.org_account_id = org_account_id;
	}

	public String getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
