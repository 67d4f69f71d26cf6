/*
 * Carries a survey between the survey module and callers of InquiryApi as a serializable bean with
 * no logic. Every field is a wrapper type, so each can be null when the source did not set it;
 * unboxing one, for example int n = getVoteCount(), throws NullPointerException when it is null.
 */
package com.rentedex.apps.inquiry.bo;

import java.io.Serializable;
import java.util.Date;

/** A survey as the survey API hands it to other applications. */
public class InquirySurveybasicBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String surveyName;
	private String surveydesc;
	private Long surveyTypeId;
	private Long createrId;
	private Long departmentId;
	private Long accountId;
	private Integer spaceType;
	private Integer censor;
	/**
	 * An Integer, so compare it with equals: == compares references and only seems to work for
	 * small values that autoboxing caches, from -128 to 127.
	 */
	private Integer flag;
	/**
	 * The setters store the Date objects they are given, so later changes to that object by a
	 * caller also change this bean's dates.
	 */
	private Date issueDate;
	private Date closeDate;
	/**
	 * voteCount and totals read null, not 0, when never set; treat null explicitly before doing
	 * arithmetic.
	 */
	private Integer voteCount;
	private Integer totals;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSurveyName() {
		return surveyName;
	}

	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}

	public String getSurveydesc() {
		return surveydesc;
	}

	public void setSurveydesc(String surveydesc) {
		this.surveydesc = surveydesc;
	}

	public Long getSurveyTypeId() {
		return surveyTypeId;
	}

	public void setSurveyTypeId(Long surveyTypeId) {
		this.surveyTypeId = surveyTypeId;
	}

	public Long getCreaterId() {
		return createrId;
	}

	public void setCreaterId(Long createrId) {
		this.createrId = createrId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
	}

	public Integer getCensor() {
		return censor;
	}

	public void setCensor(Integer censor) {
		this.censor = censor;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public Date getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(Date closeDate) {
		this.closeDate = closeDate;
	}

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}

	public Integer getTotals() {
		return totals;
	}

	public void setTotals(Integer totals) {
		this.totals = totals;
	}
}
