/*
 * Holds a unit's reminder settings for vehicles: how many days ahead to warn before inspection,
 * license, maintenance and insurance expiry, and how much mileage ahead to warn before
 * maintenance. Each field is set and read as is, with no defaults, so an unset value reads as
 * null.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 车辆提醒设置（表 zhbg_auto_remind）
 */
public class AutoRemindPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 年检到期提前提醒天数 */
	private Integer remindDateInspection;
	/** 驾照到期提前提醒天数 */
	private Integer remindDateLicense;
	/** 保养到期提前提醒天数 */
	private Integer remindDateRepair;
	/** 保险到期提前提醒天数 */
	private Integer remindDateSafety;
	/** 保养提前提醒里程 */
	private Integer remindMilRepair;
	/** 创建时间 */
	private Date createDate;
	/** 创建人 */
	private Long createUser;
	/** 修改时间 */
	private Date updateDate;
	/** 修改人 */
	private Long updateUser;
	/** 单位ID */
	private Long accountId;

	/**
	 * A day count: 30 means the reminder falls 30 days before the inspection expiry date. Null
	 * means no value has been stored.
	 */
	public Integer getRemindDateInspection() {
		return remindDateInspection;
	}

	public void setRemindDateInspection(Integer remindDateInspection) {
		this.remindDateInspection = remindDateInspection;
	}

	public Integer getRemindDateLicense() {
		return remindDateLicense;
	}

	public void setRemindDateLicense(Integer remindDateLicense) {
		this.remindDateLicense = remindDateLicense;
	}

	public Integer getRemindDateRepair() {
		return remindDateRepair;
	}

	public void setRemindDateRepair(Integer remindDateRepair) {
		this.remindDateRepair = remindDateRepair;
	}

	public Integer getRemindDateSafety() {
		return remindDateSafety;
	}

	public void setRemindDateSafety(Integer remindDateSafety) {
		this.remindDateSafety = remindDateSafety;
	}

	/**
	 * Unlike the four day counts, this value is a distance, not a number of days.
	 */
	public Integer getRemindMilRepair() {
		return remindMilRepair;
	}

	public void setRemindMilRepair(Integer remindMilRepair) {
		this.remindMilRepair = remindMilRepair;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	/**
	 * The account ID ties these settings to a unit.
	 */
	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
