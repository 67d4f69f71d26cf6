/*
 * Carries one person's account, identity, contact details, enabled flag and placement (department
 * path, post, job level, part-time posts) for an event, and renders all of them but the password
 * as labelled text lines. Every field starts null or 0 and is set only through its setter, with no
 * checks.
 */
package com.rentedex.oainterface.organizationevent.orgevent;

import com.rentedex.oainterface.organizationevent.IOrgEvent;

/**
 * 人员事件参数
 */
public class OrgEventParam_Person_Base implements IOrgEvent.IOrgEventParam {
	// 单位帐户ID
	private long accountId = 0L;
	// 人员编码
	private String staffNumber = null;
	// 真实姓名
	private String trueName = null;
	// 登录名
	private String loginName = null;
	// 口令
	private String passWord = null;
	// 排序号
	private String per_sort = null;
	// 移动电话
	private String mobilePhone = null;
	// 电子邮箱
	private String email = null;
	// 启用标志：0启用，1停用
	private int isAway;
	// 部门名称（从上级到本部门）
	private String[] departmentName = null;
	// 岗位名称
	private String ocupationName = null;
	// 职务级别名称
	private String otypeName = null;
	// 兼职岗位（部门路径_岗位）
	private String[] secondOcupationName = null;

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getStaffNumber() {
		return staffNumber;
	}

	public void setStaffNumber(String staffNumber) {
		this.staffNumber = staffNumber;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * The password is kept here for receivers that read it, but toString never prints it, so it
	 * stays out of the text that method builds.
	 */
	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPer_sort() {
		return per_sort;
	}

	public void setPer_sort(String per_sort) {
		this.per_sort = per_sort;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getIsAway() {
		return isAway;
	}

	public void setIsAway(int isAway) {
		this.isAway = isAway;
	}

	public String[] getDepartmentName() {
		return departmentName;
	}

	/**
	 * The array is stored as given, not copied, so changes the caller makes to it afterwards show
	 * in this object and in toString.
	 */
	public void setDepartmentName(String[] departmentName) {
		this.departmentName = departmentName;
	}

	public String getOcupationName() {
		return ocupationName;
	}

	public void setOcupationName(String ocupationName) {
		this.ocupationName = ocupationName;
	}

	public String getOtypeName() {
		return otypeName;
	}

	public void setOtypeName(String otypeName) {
		this.otypeName = otypeName;
	}

	/**
	 * Returns the stored array itself, so a receiver that edits it changes this event's data.
	 */
	public String[] getSecondOcupationName() {
		return secondOcupationName;
	}

	public void setSecondOcupationName(String[] secondOcupationName) {
		this.secondOcupationName = secondOcupationName;
	}

	/**
	 * Department names and part-time posts are arrays, so both go through
	 * OrgEventParam_Department_Base.getFullName to become one string; the other fields are
	 * appended as they are, with null printing as null.
	 */
	public String toString() {
		StringBuilder eventInfo = new StringBuilder(300);
		eventInfo.append("  单位ID：" + getAccountId() + "\r\n");
		eventInfo.append("  人员编码：" + getStaffNumber() + "\r\n");
		eventInfo.append("  姓名：" + getTrueName() + "\r\n");
		eventInfo.append("  登录名：" + getLoginName() + "\r\n");
		eventInfo.append("  排序号：" + getPer_sort() + "\r\n");
		eventInfo.append("  移动电话：" + getMobilePhone() + "\r\n");
		eventInfo.append("  电子邮箱：" + getEmail() + "\r\n");
		eventInfo.append("  启用标志：" + getIsAway() + "\r\n");
		eventInfo.append("  部门名称：" + OrgEventParam_Department_Base.getFullName(getDepartmentName()) + "\r\n");
		eventInfo.append("  岗位名称：" + getOcupationName() + "\r\n");
		eventInfo.append("  职务级别：" + getOtypeName() + "\r\n");
		eventInfo.append("  兼职岗位：" + OrgEventParam_Department_Base.getFullName(getSecondOcupationName()) + "\r\n");
		return eventInfo.toString();
	}
}
