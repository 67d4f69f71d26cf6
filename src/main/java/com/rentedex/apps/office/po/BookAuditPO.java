/*
 * Holds one reviewer's opinion on a book-loan application: who reviewed it, when, an attitude
 * code, a state code and the opinion text. It extends the base class directly, not the shared
 * audit base, so it has no agent field and no workflow map.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 图书借阅审核意见（表 zhbg_book_audit）
 */
public class BookAuditPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 借阅申请ID */
	private Long applyId;
	/** 审核人 */
	private Long memberId;
	/** 审核时间 */
	private Date auditDate;
	/** 审核态度 */
	private Integer auditAttitude;
	/** 审核状态 */
	private Integer auditState;
	/** 审核意见 */
	private String auditOpinion;

	/**
	 * The application is referenced by its ID only.
	 */
	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	/**
	 * Attitude and state are separate integer codes, and this class defines no values for either.
	 */
	public Integer getAuditAttitude() {
		return auditAttitude;
	}

	public void setAuditAttitude(Integer auditAttitude) {
		this.auditAttitude = auditAttitude;
	}

	public Integer getAuditState() {
		return auditState;
	}

	public void setAuditState(Integer auditState) {
		this.auditState = auditState;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}
}
