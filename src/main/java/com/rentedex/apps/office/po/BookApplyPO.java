/*
 * Holds one book borrowing application as a mutable bean: the book, applicant, applicant's
 * department and unit, requested period, description, quantity, renewal count, application status,
 * lend and return dates and audit times. All accessors are direct field reads and writes with no
 * checks. It extends BasePO and, unlike the vehicle beans, does not itself declare Serializable,
 * though it still declares a version id.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 借阅申请表实体
 *
 */
public class BookApplyPO extends BasePO{
	/**
	 * The version id only takes effect if BasePO or one of its ancestors implements Serializable,
	 * since this class does not declare it directly.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 *图书id
	 */
	private Long bookId;
	/**
	 * 申请人
	 * @return 申请人id
	 */
	private Long applyUser;
	/**
	 * 申请人部门
	 * @return 申请人部门id
	 */
	private Long applyDept;
	/**
	 * 开始时间
	 * @return 借阅开始时间
	 */
	private Date startDate;
	/**
	 * 结束时间
	 * @return 借阅结束时间
	 */
	private Date endDate;
	/**
	 * 申请描述
	 * @return 申请描述
	 */
	private String applyDesc;
	/**
	 * 图书总量
	 * @return 图书总量
	 */
	private Integer applyTotal;
	/**
	 * 续借次数
	 * @return 续借次数
	 */
	private Integer reNewTime;
	/**
	 *申请状态
	 */
	private Integer bookApplystate;
	/**
	 *借出时间
	 */
	private Date lendDate;
	/**
	 * 归还时间
	 * @return 归还时间
	 */
	private Date rebackDate;
	/**
	 *创建时间
	 */
	private Date createDate;

	/**
	 *更新时间
	 */
	private Date updateDate;

	/**
	 *申请人单位ID
	 */
	private Long applyAccountId;

	public Long getApplyAccountId() {
		return applyAccountId;
	}

	public void setApplyAccountId(Long applyAccountId) {
		this.applyAccountId = applyAccountId;
	}

	/**
	 * Application status code; the values it may take are not defined in this class, and any
	 * Integer or null is stored.
	 */
	public Integer getBookApplystate() {
		return bookApplystate;
	}
	public void setBookApplystate(Integer bookApplystate) {
		this.bookApplystate = bookApplystate;
	}
	public Date getLendDate() {
		return lendDate;
	}
	public void setLendDate(Date lendDate) {
		this.lendDate = lendDate;
	}
	public Long getApplyUser() {
		return applyUser;
	}
	public void setApplyUser(Long applyUser) {
		this.applyUser = applyUser;
	}
	public Long getApplyDept() {
		return applyDept;
	}
	public void setApplyDept(Long applyDept) {
		this.applyDept = applyDept;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getApplyDesc() {
		return applyDesc;
	}
	public void setApplyDesc(String applyDesc) {
		this.applyDesc = applyDesc;
	}
	public Integer getApplyTotal() {
		return applyTotal;
	}
	public void setApplyTotal(Integer applyTotal) {
		this.applyTotal = applyTotal;
	}
	/**
	 * Renewal counter with no bound or increment logic here; callers must update and limit it
	 * themselves.
	 */
	public Integer getReNewTime() {
		return reNewTime;
	}
	public void setReNewTime(Integer reNewTime) {
		this.reNewTime = reNewTime;
	}
	/**
	 * Return date kept apart from endDate; nothing here keeps the two in any order.
	 */
	public Date getRebackDate() {
		return rebackDate;
	}
	public void setRebackDate(Date rebackDate) {
		this.rebackDate = rebackDate;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public Long getBookId() {
		return bookId;
	}
	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}
}
