/*
 * Carries one annual-inspection record for a vehicle: the member who handled it, the inspection
 * and expiry dates, the fee, the place and a remark, plus the creation, update and unit fields.
 * Each field has only a plain getter and setter. Nothing here checks that expDate falls after
 * inspectionDate, and nothing derives one date from the other.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 车辆年检（表 zhbg_auto_inspection）
 */
public class AutoInspectionPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 车辆ID */
	private Long autoInfoId;
	/** 经办人 */
	private Long memberId;
	/** 年检日期 */
	private Date inspectionDate;
	/** 到期日期 */
	private Date expDate;
	/** 年检费用 */
	private Double inspectionFee;
	/** 年检地点 */
	private String inspectionAddr;
	/** 备注 */
	private String remark;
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

	public Long getAutoInfoId() {
		return autoInfoId;
	}

	public void setAutoInfoId(Long autoInfoId) {
		this.autoInfoId = autoInfoId;
	}

	/**
	 * The handler is held as a member ID only, with no name.
	 */
	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Date getInspectionDate() {
		return inspectionDate;
	}

	public void setInspectionDate(Date inspectionDate) {
		this.inspectionDate = inspectionDate;
	}

	/**
	 * The expiry date is stored as given; it is not computed from inspectionDate.
	 */
	public Date getExpDate() {
		return expDate;
	}

	public void setExpDate(Date expDate) {
		this.expDate = expDate;
	}

	/**
	 * The fee is a Double, so a value such as 0.1 is held as a binary approximation, and sums over
	 * many records can drift by tiny fractions.
	 */
	public Double getInspectionFee() {
		return inspectionFee;
	}

	public void setInspectionFee(Double inspectionFee) {
		this.inspectionFee = inspectionFee;
	}

	public String getInspectionAddr() {
		return inspectionAddr;
	}

	public void setInspectionAddr(String inspectionAddr) {
		this.inspectionAddr = inspectionAddr;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
