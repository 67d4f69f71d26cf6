/*
 * Plain bean holding one official document's summary fields, read and written only through getters
 * and setters, with no logic beyond a null-to-false boolean getter. Every field starts null, so
 * each boxed getter returns null until set. Unboxing such a result into a primitive throws
 * NullPointerException.
 */
package com.rentedex.v3x.edoc.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import java.util.Date;

/**
 * EdocManager.getColAllById returns instances of this type. Any shared fields come from BaseModel,
 * not from here.
 */
public class EdocSummary extends BaseModel {
	private String subject;
	private Integer importantLevel;
	private Long orgAccountId;
	/**
	 * createTime, startTime and signingDate are mutable java.util.Date objects held by reference.
	 * A getter hands back the stored object itself, so changing it changes this summary too.
	 */
	private Date createTime;
	/**
	 * startUserId, startMemberId and startMember are three independent fields. Setting one never
	 * updates the others, so code reading one must not assume the others agree.
	 */
	private Long startUserId;
	private Date startTime;
	/**
	 * formId, formAppid and formRecordid are separate Longs. None is derived from another.
	 */
	private Long formId;
	private String keywords;
	private Long deadline;
	/**
	 * Boxed, so it may be null; isHasAttachments below folds null into false.
	 */
	private Boolean hasAttachments;
	/**
	 * sendTo, copyTo and reportTo each come with an Id and an Id2 string field. All nine are
	 * stored separately and never derived from one another, so updating one leaves the other two
	 * as they were.
	 */
	private String sendTo;
	private String sendToId;
	private String copyTo;
	private String reportTo;
	private String issuer;
	private String secretLevel;
	private String urgentLevel;
	private String sendUnit;
	private String docMark;
	private String docType;
	private Date signingDate;
	private Integer govdocType;
	private Long startMemberId;
	private Long templeteId;
	private String bodyType;
	private Long formAppid;
	private Long formRecordid;
	private Long orgDepartmentId;
	/**
	 * copies and keepPeriod are Integers taken as given; zero, negatives and null are all accepted
	 * without a check.
	 */
	private Integer copies;
	/**
	 * edocType and govdocType are both Integers with no range check. Any value, including null, is
	 * stored as passed.
	 */
	private Integer edocType;
	/**
	 * processId is a String, like the sendToId, copyToId and reportToId fields, while the org,
	 * form and template ids are Longs. Comparisons across them need matching types.
	 */
	private String processId;
	private Integer state;
	private String sendType;
	private String serialNo;
	private String createPerson;
	private Integer keepPeriod;
	private String copyToId;
	private String reportToId;
	private String printUnit;
	private String printer;
	/**
	 * The member object is held by reference, as the dates are. It is not kept in step with
	 * startMemberId.
	 */
	private V3xOrgMember startMember;
	private String sendToId2;
	private String copyToId2;
	private String reportToId2;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Integer getImportantLevel() {
		return importantLevel;
	}

	public void setImportantLevel(Integer importantLevel) {
		this.importantLevel = importantLevel;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Long getStartUserId() {
		return startUserId;
	}

	public void setStartUserId(Long startUserId) {
		this.startUserId = startUserId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public Long getDeadline() {
		return deadline;
	}

	public void setDeadline(Long deadline) {
		this.deadline = deadline;
	}

	/**
	 * Returns a primitive: both null and false give false, so a caller cannot tell unset from
	 * false. The setter still stores null as given.
	 */
	public boolean isHasAttachments() {
		return hasAttachments != null && hasAttachments;
	}

	public void setHasAttachments(Boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public String getSendTo() {
		return sendTo;
	}

	public void setSendTo(String sendTo) {
		this.sendTo = sendTo;
	}

	public String getSendToId() {
		return sendToId;
	}

	public void setSendToId(String sendToId) {
		this.sendToId = sendToId;
	}

	public String getCopyTo() {
		return copyTo;
	}

	public void setCopyTo(String copyTo) {
		this.copyTo = copyTo;
	}

	public String getReportTo() {
		return reportTo;
	}

	public void setReportTo(String reportTo) {
		this.reportTo = reportTo;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSecretLevel() {
		return secretLevel;
	}

	public void setSecretLevel(String secretLevel) {
		this.secretLevel = secretLevel;
	}

	public String getUrgentLevel() {
		return urgentLevel;
	}

	public void setUrgentLevel(String urgentLevel) {
		this.urgentLevel = urgentLevel;
	}

	public String getSendUnit() {
		return sendUnit;
	}

	public void setSendUnit(String sendUnit) {
		this.sendUnit = sendUnit;
	}

	public String getDocMark() {
		return docMark;
	}

	public void setDocMark(String docMark) {
		this.docMark = docMark;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public Date getSigningDate() {
		return signingDate;
	}

	public void setSigningDate(Date signingDate) {
		this.signingDate = signingDate;
	}

	public Integer getGovdocType() {
		return govdocType;
	}

	public void setGovdocType(Integer govdocType) {
		this.govdocType = govdocType;
	}

	public Long getStartMemberId() {
		return startMemberId;
	}

	public void setStartMemberId(Long startMemberId) {
		this.startMemberId = startMemberId;
	}

	public Long getTempleteId() {
		return templeteId;
	}

	public void setTempleteId(Long templeteId) {
		this.templeteId = templeteId;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public Long getFormAppid() {
		return formAppid;
	}

	public void setFormAppid(Long formAppid) {
		this.formAppid = formAppid;
	}

	public Long getFormRecordid() {
		return formRecordid;
	}

	public void setFormRecordid(Long formRecordid) {
		this.formRecordid = formRecordid;
	}

	public Long getOrgDepartmentId() {
		return orgDepartmentId;
	}

	public void setOrgDepartmentId(Long orgDepartmentId) {
		this.orgDepartmentId = orgDepartmentId;
	}

	public Integer getCopies() {
		return copies;
	}

	public void setCopies(Integer copies) {
		this.copies = copies;
	}

	public Integer getEdocType() {
		return edocType;
	}

	public void setEdocType(Integer edocType) {
		this.edocType = edocType;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getCreatePerson() {
		return createPerson;
	}

	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}

	public Integer getKeepPeriod() {
		return keepPeriod;
	}

	public void setKeepPeriod(Integer keepPeriod) {
		this.keepPeriod = keepPeriod;
	}

	public String getCopyToId() {
		return copyToId;
	}

	public void setCopyToId(String copyToId) {
		this.copyToId = copyToId;
	}

	public String getReportToId() {
		return reportToId;
	}

	public void setReportToId(String reportToId) {
		this.reportToId = reportToId;
	}

	public String getPrintUnit() {
		return printUnit;
	}

	public void setPrintUnit(String printUnit) {
		this.printUnit = printUnit;
	}

	public String getPrinter() {
		return printer;
	}

	public void setPrinter(String printer) {
		this.printer = printer;
	}

	public V3xOrgMember getStartMember() {
		return startMember;
	}

	public void setStartMember(V3xOrgMember startMember) {
		this.startMember = startMember;
	}

	public String getSendToId2() {
		return sendToId2;
	}

	public void setSendToId2(String sendToId2) {
		this.sendToId2 = sendToId2;
	}

	public String getCopyToId2() {
		return copyToId2;
	}

	public void setCopyToId2(String copyToId2) {
		this.copyToId2 = copyToId2;
	}

	public String getReportToId2() {
		return reportToId2;
	}

	public void setReportToId2(String reportToId2) {
		this.reportToId2 = reportToId2;
	}
}
