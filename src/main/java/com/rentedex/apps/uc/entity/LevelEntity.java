/*
 * Carries one job level as text fields: ids, name, code, flags, sort key, times, a description and
 * two further level ids, account_level_id and group_level_id. During the level step of a full
 * synchronisation, S2SManagerImpl builds a list of these through ToEntity.levelToEntity for every
 * account's levels.
 */
package com.rentedex.apps.uc.entity;

/**
 * A job level as the UC server takes it; every value is text.
 */
public class LevelEntity {

	private String level_id;
	private String name;
	private String code;
	/**
	 * enable, is_delete and status are free text, and any value, null included, is stored
	 * unchanged.
	 */
	private String enable;
	/**
	 * Two related ids held as plain strings; this class does not check that they refer to existing
	 * levels.
	 */
	private String account_level_id;
	private String group_level_id;
	/**
	 * Text sort key: compared as strings, "10" orders before "9", so numeric ordering needs
	 * parsing first.
	 */
	private String sort_id;
	private String create_time;
	private String update_time;
	private String desciption;
	private String org_account_id;
	private String is_delete;
	private String status;

	public String getLevel_id() {
		return level_id;
	}

	public void setLevel_id(String level_id) {
		this.level_id = level_id;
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

	public String getAccount_level_id() {
		return account_level_id;
	}

	public void setAccount_level_id(String account_level_id) {
		this.account_level_id = account_level_id;
	}

	public String getGroup_level_id() {
		return group_level_id;
	}

	public void setGroup_level_id(String group_level_id) {
		this.group_level_id = group_level_id;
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
