/*
 * Plain holder for one group's id, name, type, owner name, member count and member id list, with
 * one getter and one setter per field and no checks.
 */
package com.rentedex.apps.uc.entity;

import java.util.List;

public class GroupEntity {
	/**
	 * 应用系统群组ID
	 */
	private String group_id;
	/**
	 * 应用系统群组名称
	 */
	private String group_name;
	/**
	 * 群组类型
	 */
	private String group_type;
	/**
	 * 群主姓名
	 */
	private String group_nick;
	/**
     * 群组成员数
     */
    private String group_member_num;
	/**
	 * 群组成员
	 */
	private List<Long> group_mbers;
	
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getGroup_nick() {
		return group_nick;
	}
	public void setGroup_nick(String group_nick) {
		this.group_nick = group_nick;
	}
	public String getGroup_type() {
		return group_type;
	}
	public void setGroup_type(String group_type) {
		this.group_type = group_type;
	}
	/**
	 * The count is kept as a String, apart from group_mbers. Setting the list leaves this value
	 * unchanged, so callers must keep the two in step themselves.
	 */
	public String getGroup_member_num() {
		return group_member_num;
	}
	public void setGroup_member_num(String group_member_num) {
		this.group_member_num = group_member_num;
	}
	public List<Long> getGroup_mbers() {
		return group_mbers;
	}
	public void setGroup_mbers(List<Long> group_mbers) {
		this.group_mbers = group_mbers;
	}
}
