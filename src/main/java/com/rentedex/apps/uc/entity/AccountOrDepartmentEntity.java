/*
 * Carries one account or department as a flat set of text fields, covering ids, names, flags, path
 * and timestamps. During the unit step of a full synchronisation, S2SManagerImpl fills a list of
 * these through ToEntity for the root account, each account under it and their departments, then
 * hands the list to Dom4jGetIQ to build packets. No field is checked or converted, and each starts
 * null.
 */
package com.rentedex.apps.uc.entity;

/**
 * A unit (account or department) as the UC server takes it; every value is text.
 */
public class AccountOrDepartmentEntity {

	/**
	 * The id is kept as text, so whoever fills it has to turn a numeric id into a String first.
	 * Comparing two ids needs equals, not ==.
	 */
	private String unit_id;
	private String name;
	/**
	 * Accounts and departments share this one class, and nothing here restricts which strings type
	 * may hold.
	 */
	private String type;
	/**
	 * sort_id is text, so sorting by it directly compares strings, and "10" comes before "9".
	 */
	private String sort_id;
	/**
	 * The time fields are free text with no format enforced here; the format is whatever the
	 * filler wrote.
	 */
	private String update_time;
	/**
	 * enable, is_delete, is_group and is_internal are flags kept as text. Any string is accepted,
	 * so each reader decides what counts as true.
	 */
	private String enable;
	private String is_delete;
	private String status;
	private String second_name;
	private String code;
	private String short_name;
	private String is_group;
	private String path;
	private String is_internal;
	private String level_scope;
	private String org_account_id;
	private String create_time;
	private String description;

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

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

	public String getSort_id() {
		return sort_id;
	}

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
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

	public String getSecond_name() {
		return second_name;
	}

	public void setSecond_name(String second_name) {
		this.second_name = second_name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public String getIs_group() {
		return is_group;
	}

	public void setIs_group(String is_group) {
		this.is_group = is_group;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIs_internal() {
		return is_internal;
	}

	public void setIs_internal(String is_internal) {
		this.is_internal = is_internal;
	}

	public String getLevel_scope() {
		return level_scope;
	}

	public void setLevel_scope(String level_scope) {
		this.level_scope = level_scope;
	}

	public String getOrg_account_id() {
		return org_account_id;
	}

	public void setOrg_account_id(String org_account_id) {
		this.org_account_id = org_account_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
