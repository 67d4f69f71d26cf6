/*
 * Carries one traffic-violation record for a vehicle and its driver: when and where it happened,
 * the action and content, the fine and points, whether it has been handled, where it came from, a
 * state, the creation and update fields, and the owning unit. Each field has only a plain getter
 * and setter, so this class checks and derives nothing. Codes such as dealState and illegalFlag
 * are stored exactly as given, so callers must keep them to the values their field comments list.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 车辆违章（表 zhbg_auto_illegal）
 */
public class AutoIllegalPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 车辆ID */
	private Long autoInfoId;
	/** 驾驶员ID */
	private Long autoDriverId;
	/** 违章时间 */
	private Date illegalDate;
	/** 违章地点 */
	private String illegalAddr;
	/** 违章行为 */
	private String illegalAction;
	/** 违章内容 */
	private String illegalContent;
	/** 罚款金额 */
	private Integer money;
	/** 扣分 */
	private Integer mark;
	/** 处理状态：0未处理 1已处理 */
	private Integer dealState;
	/** 违章来源：0自己录入 */
	private Integer illegalFlag;
	/** 状态 */
	private Integer state;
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
	 * The vehicle and driver are held as bare IDs, not objects, so this class does not load their
	 * details.
	 */
	public Long getAutoInfoId() {
		return autoInfoId;
	}

	public void setAutoInfoId(Long autoInfoId) {
		this.autoInfoId = autoInfoId;
	}

	public Long getAutoDriverId() {
		return autoDriverId;
	}

	public void setAutoDriverId(Long autoDriverId) {
		this.autoDriverId = autoDriverId;
	}

	public Date getIllegalDate() {
		return illegalDate;
	}

	public void setIllegalDate(Date illegalDate) {
		this.illegalDate = illegalDate;
	}

	public String getIllegalAddr() {
		return illegalAddr;
	}

	public void setIllegalAddr(String illegalAddr) {
		this.illegalAddr = illegalAddr;
	}

	public String getIllegalAction() {
		return illegalAction;
	}

	public void setIllegalAction(String illegalAction) {
		this.illegalAction = illegalAction;
	}

	public String getIllegalContent() {
		return illegalContent;
	}

	public void setIllegalContent(String illegalContent) {
		this.illegalContent = illegalContent;
	}

	/**
	 * The fine is an Integer, so only whole amounts fit; a fine of 12.5 cannot be stored here.
	 */
	public Integer getMoney() {
		return money;
	}

	public void setMoney(Integer money) {
		this.money = money;
	}

	public Integer getMark() {
		return mark;
	}

	public void setMark(Integer mark) {
		this.mark = mark;
	}

	/**
	 * Reads null when unset, which is distinct from 0, so a test for unhandled records must treat
	 * null on its own.
	 */
	public Integer getDealState() {
		return dealState;
	}

	public void setDealState(Integer dealState) {
		this.dealState = dealState;
	}

	/**
	 * Only 0, meaning self-entered, is documented for this flag; other values are stored
	 * unchecked.
	 */
	public Integer getIllegalFlag() {
		return illegalFlag;
	}

	public void setIllegalFlag(Integer illegalFlag) {
		this.illegalFlag = illegalFlag;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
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
