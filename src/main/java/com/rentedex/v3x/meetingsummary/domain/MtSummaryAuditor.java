/*
 * Plain bean for one auditor row of a summary audit. The six-argument constructor gives it a new
 * id and fills the stored keys. opinion, auditDate, readDate and ext1/ext2 are set later through
 * setters. The list-only fields auditorName, proxy and proxyId hold nothing until a caller sets
 * them.
 */
package com.rentedex.v3x.meetingsummary.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.sql.Timestamp;
import java.util.Date;

/**
 * One auditor of a meeting summary (businessType 2) in one round of sending (recieveDate): state
 * 1 waiting, 2 agreed, 3 not agreed; the opinion and the date of the audit; ext1/ext2 mark an
 * audit done by an agent ("1" and the agent's name) or by the principal ("agentToData_mark").
 * auditorName, proxy and proxyId are filled for a list and not stored.
 */
public class MtSummaryAuditor extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The id of the audited record; businessType says which kind of record it is.
	 */
	private Long businessId;
	private Integer businessType;
	/**
	 * Marks the round of sending the row belongs to. The field keeps this spelling, so its
	 * accessors are getRecieveDate and setRecieveDate.
	 */
	private Date recieveDate;
	private Long auditorId;
	private Integer state;
	/**
	 * Primitive, so a new instance is false until set. Its getter is named getIsDelete rather than
	 * isIsDelete.
	 */
	private boolean isDelete;
	private String opinion;
	private Date auditDate;
	private Timestamp readDate;
	private String ext1;
	private String ext2;
	private String auditorName;
	/**
	 * A primitive flag that defaults to false; proxyId is boxed and stays null unless filled.
	 */
	private boolean proxy;
	private Long proxyId;

	public Long getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Long businessId) {
		this.businessId = businessId;
	}

	public Integer getBusinessType() {
		return businessType;
	}

	public void setBusinessType(Integer businessType) {
		this.businessType = businessType;
	}

	public Date getRecieveDate() {
		return recieveDate;
	}

	public void setRecieveDate(Date recieveDate) {
		this.recieveDate = recieveDate;
	}

	public Long getAuditorId() {
		return auditorId;
	}

	public void setAuditorId(Long auditorId) {
		this.auditorId = auditorId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	public Timestamp getReadDate() {
		return readDate;
	}

	public void setReadDate(Timestamp readDate) {
		this.readDate = readDate;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getAuditorName() {
		return auditorName;
	}

	public void setAuditorName(String auditorName) {
		this.auditorName = auditorName;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public Long getProxyId() {
		return proxyId;
	}

	public void setProxyId(Long proxyId) {
		this.proxyId = proxyId;
	}

	public MtSummaryAuditor() {
	}

	/**
	 * Takes int for businessType and state, which are autoboxed into the Integer fields, so
	 * neither can be null through this constructor. setNewId runs first, so the row has an id
	 * before the other fields are set.
	 */
	public MtSummaryAuditor(Long businessId, int businessType, Date recieveDate, Long auditorId, int state, boolean isDelete) {
		setNewId();
		this.businessId = businessId;
		this.businessType = businessType;
		this.recieveDate = recieveDate;
		this.auditorId = auditorId;
		this.state = state;
		this.isDelete = isDelete;
	}
}
