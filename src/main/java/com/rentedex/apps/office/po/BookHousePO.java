/*
 * Holds one book warehouse's settings as a mutable bean: its name and manager, borrowing days,
 * warning days, allowed renewals, audit fields, owning unit and a status code, plus a toString for
 * logging. Accessors are plain field reads and writes with no validation. Unlike the other beans
 * here that extend BasePO, it declares no serialVersionUID.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 图书仓库实体
 *
 */
public class BookHousePO extends BasePO{
	/**
	 * 仓库名称
	 */
	private String houseName;
	/**
	 * 仓库管理员
	 */
	private String houseManager;
	/**
	 *可借阅的天数
	 */
	private Integer borrowDays;
	/**
	 *预警天数
	 */
	private Integer alertDays;
	/**
	 *可续借次数
	 */
	private Integer renewTimes;
	/**
	 * 创建时间
	 */
	private Date createDate;
	/**
	 * 更新时间
	 */
	private Date updateDate;
	/**
	 * 创建人
	 */
	private Long createUser;
	/**
	 * 修改人
	 */
	private Long updateUser;
	/**
	 *单位ID
	 */
	private Long accountId;

	/**
	 * Status code with no values defined here; setState stores any Integer, null included.
	 */
	private Integer state;

	public String getHouseName() {
		return houseName;
	}
	public String getHouseManager() {
		return houseManager;
	}
	public Integer getBorrowDays() {
		return borrowDays;
	}
	public Integer getAlertDays() {
		return alertDays;
	}
	public Integer getRenewTimes() {
		return renewTimes;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public Long getCreateUser() {
		return createUser;
	}
	public Long getUpdateUser() {
		return updateUser;
	}
	public Long getAccountId() {
		return accountId;
	}
	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}
	public void setHouseManager(String houseManager) {
		this.houseManager = houseManager;
	}
	/**
	 * borrowDays, alertDays and renewTimes are boxed and not checked against each other, so for
	 * example an alertDays larger than borrowDays is stored as given.
	 */
	public void setBorrowDays(Integer borrowDays) {
		this.borrowDays = borrowDays;
	}
	public void setAlertDays(Integer alertDays) {
		this.alertDays = alertDays;
	}
	public void setRenewTimes(Integer renewTimes) {
		this.renewTimes = renewTimes;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}
	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * Lists only the fields declared in this class, in declaration order, and prints unset fields
	 * as null, so a warehouse named A with nothing else set gives BookHousePO [houseName=A,
	 * houseManager=null, and so on up to state=null].
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("BookHousePO [");
		sb.append("houseName=").append(houseName);
		sb.append(", houseManager=").append(houseManager);
		sb.append(", borrowDays=").append(borrowDays);
		sb.append(", alertDays=").append(alertDays);
		sb.append(", renewTimes=").append(renewTimes);
		sb.append(", createDate=").append(createDate);
		sb.append(", updateDate=").append(updateDate);
		sb.append(", createUser=").append(createUser);
		sb.append(", updateUser=").append(updateUser);
		sb.append(", accountId=").append(accountId);
		sb.append(", state=").append(state);
		sb.append("]");
		return sb.toString();
	}
}
