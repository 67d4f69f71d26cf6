/*
 * Serves as the abstract base for review opinions on office applications. Each subclass maps to
 * its own table and inherits every field here: the application and reviewer IDs, an optional agent
 * reviewer, the date, the attitude code and the opinion text. It also holds a map of workflow
 * values submitted from the page.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 综合办公申请的审核意见：车辆、用品、设备的审核意见各在自己的表中
 */
public abstract class OfficeAuditPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 申请ID */
	private Long applyId;
	/** 审核人 */
	private Long memberId;
	/** 代理审核人 */
	private Long agentId;
	/** 审核时间 */
	private Date auditDate;
	/** 审核态度：0同意 1不同意 */
	private Integer auditAttitude;
	/** 审核意见 */
	private String auditOpinion;
	/** 页面提交的流程数据（workItemId 等），不存储 */
	private Map<String, Object> workFlow = new HashMap<String, Object>();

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

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	/**
	 * The field comment gives 0 as agree and 1 as disagree; other values are stored unchecked.
	 */
	public Integer getAuditAttitude() {
		return auditAttitude;
	}

	public void setAuditAttitude(Integer auditAttitude) {
		this.auditAttitude = auditAttitude;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	/**
	 * The map starts empty rather than null, so entries can be added right away unless setWorkFlow
	 * has replaced it.
	 */
	public Map<String, Object> getWorkFlow() {
		return workFlow;
	}

	/**
	 * Keeps the given map object itself, so any later change the caller makes to that map shows
	 * through here too.
	 */
	public void setWorkFlow(Map<String, Object> workFlow) {
		this.workFlow = workFlow;
	}
}
