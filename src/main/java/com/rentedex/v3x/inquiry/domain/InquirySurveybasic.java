/*
 * Holds a survey together with its questions, options, discussions and scopes, all of which are
 * read when its search index entry is built. censor carries the workflow state and flag the FLAG_
 * status, both as Integer codes matched against the constants below; the survey type is kept both
 * as surveyTypeId and as an object.
 */
package com.rentedex.v3x.inquiry.domain;

import java.sql.Timestamp;
import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Date;
import java.util.Set;

public class InquirySurveybasic extends BaseModel {
	/** States of a survey (censor). The callers compare 10 (draft), 4 (waiting for audit), 3 (refused), 8 and 5 (visible). */
	public static final Integer CENSOR_DRAUGHT = 10;
	/**
	 * These codes are boxed Integer constants, so compare them with intValue() or equals(), as the
	 * filing check does; == between two Integer objects tests identity.
	 */
	public static final Integer CENSOR_NO = 4;
	public static final Integer CENSOR_NO_PASS = 3;
	/**
	 * CENSOR_PASS, CENSOR_CLOSE and CENSOR_FILING_YES are the only censor values for which
	 * isExistPigeonholeSource can return true.
	 */
	public static final Integer CENSOR_PASS = 8;
	public static final Integer CENSOR_CLOSE = 5;
	public static final Integer CENSOR_PASS_NO_SEND = 6;
	public static final Integer CENSOR_FILING_YES = 7;
	/** A survey that is not deleted. */
	public static final Integer FLAG_NORMAL = 0;
	/** A deleted survey (the REST audit refuses flag 1). */
	public static final Integer FLAG_DELETE = 1;
	/** A survey kept as a template to start others from. */
	public static final Integer FLAG_TEMPLATE = 2;

	private Integer clickCount;
	private String surveydesc;
	private Timestamp sendDate;
	private String surveyName;
	private Integer voteCount;
	/**
	 * Always added first to the index owner list with toString(), so it must not be null when the
	 * survey is indexed.
	 */
	private Long createrId;
	/**
	 * Resolved to a department whose name leads the index text; that name is read without a null
	 * check.
	 */
	private Long departmentId;
	/**
	 * getIndexInfo iterates inquirySubsurveys, inquirySubsurveyitems and inquiryScopes without a
	 * null check, so these sets must be non-null, though they may be empty, when a survey is
	 * indexed; only inquirySurveydiscusses may be null.
	 */
	private Set<InquirySubsurvey> inquirySubsurveys;
	private Set<InquirySurveydiscuss> inquirySurveydiscusses;
	private InquirySurveytype inquirySurveytype;
	private Set<InquiryScope> inquiryScopes;
	/**
	 * Like flag, this must be non-null whenever the filing check reaches it, because it is unboxed
	 * there with intValue().
	 */
	private Integer censor;
	/**
	 * Must be set before indexing, because getIndexInfo calls getTime() on it to build the entry's
	 * create date.
	 */
	private Date issueDate;
	private Date closeDate;
	private Integer totals;
	private Boolean attachmentsFlag;
	/**
	 * The filing check looks up the type by this id; a missing type, or one whose flag is not 0,
	 * blocks filing.
	 */
	private Long surveyTypeId;
	private Integer flag;
	/**
	 * Serves as the index entry's start member and, through the member lookup, supplies the author
	 * name.
	 */
	private Long issuerId;
	private Set<InquirySubsurveyitem> inquirySubsurveyitems;
	private Integer spaceType;
	private Long accountId;

	public Integer getClickCount() {
		return clickCount;
	}

	public void setClickCount(Integer clickCount) {
		this.clickCount = clickCount;
	}

	public String getSurveydesc() {
		return surveydesc;
	}

	public void setSurveydesc(String surveydesc) {
		this.surveydesc = surveydesc;
	}

	public Timestamp getSendDate() {
		return sendDate;
	}

	public void setSendDate(Timestamp sendDate) {
		this.sendDate = sendDate;
	}

	public String getSurveyName() {
		return surveyName;
	}

	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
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

	public Set<InquirySubsurvey> getInquirySubsurveys() {
		return inquirySubsurveys;
	}

	public void setInquirySubsurveys(Set<InquirySubsurvey> inquirySubsurveys) {
		this.inquirySubsurveys = inquirySubsurveys;
	}

	public Set<InquirySurveydiscuss> getInquirySurveydiscusses() {
		return inquirySurveydiscusses;
	}

	public void setInquirySurveydiscusses(Set<InquirySurveydiscuss> inquirySurveydiscusses) {
		this.inquirySurveydiscusses = inquirySurveydiscusses;
	}

	public InquirySurveytype getInquirySurveytype() {
		return inquirySurveytype;
	}

	public void setInquirySurveytype(InquirySurveytype inquirySurveytype) {
		this.inquirySurveytype = inquirySurveytype;
	}

	public Set<InquiryScope> getInquiryScopes() {
		return inquiryScopes;
	}

	public void setInquiryScopes(Set<InquiryScope> inquiryScopes) {
		this.inquiryScopes = inquiryScopes;
	}

	public Integer getCensor() {
		return censor;
	}

	public void setCensor(Integer censor) {
		this.censor = censor;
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

	public Integer getTotals() {
		return totals;
	}

	public void setTotals(Integer totals) {
		this.totals = totals;
	}

	public Boolean getAttachmentsFlag() {
		return attachmentsFlag;
	}

	public void setAttachmentsFlag(Boolean attachmentsFlag) {
		this.attachmentsFlag = attachmentsFlag;
	}

	public Long getSurveyTypeId() {
		return surveyTypeId;
	}

	public void setSurveyTypeId(Long surveyTypeId) {
		this.surveyTypeId = surveyTypeId;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Long getIssuerId() {
		return issuerId;
	}

	public void setIssuerId(Long issuerId) {
		this.issuerId = issuerId;
	}

	public Set<InquirySubsurveyitem> getInquirySubsurveyitems() {
		return inquirySubsurveyitems;
	}

	public void setInquirySubsurveyitems(Set<InquirySubsurveyitem> inquirySubsurveyitems) {
		this.inquirySubsurveyitems = inquirySubsurveyitems;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
