/*
 * One discussion comment on a survey, kept as plain fields with matching accessors. The commenting
 * user's id is stored beside an account id, a department id and a post id. The comment is tied to
 * its survey both by surveybasicId and by an object reference, and the setters do not keep the two
 * in step.
 */
package com.rentedex.v3x.inquiry.domain;

import java.sql.Timestamp;
import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Date;

public class InquirySurveydiscuss extends BaseModel {
	/**
	 * Optional for indexing: a null comment is skipped, and the survey's whole discussion set may
	 * itself be null or empty.
	 */
	private String discussContent;
	private Long userId;
	/**
	 * A java.sql.Timestamp, unlike the java.util.Date that InquiryVotedefinite uses for its vote
	 * date.
	 */
	private Timestamp discussDate;
	private Long subsurveyId;
	private Long surveybasicId;
	private Long orgAccountId;
	private Long orgDepartmentId;
	private Long orgPostId;
	private InquirySurveybasic inquirySurveybasic;

	public String getDiscussContent() {
		return discussContent;
	}

	public void setDiscussContent(String discussContent) {
		this.discussContent = discussContent;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Timestamp getDiscussDate() {
		return discussDate;
	}

	public void setDiscussDate(Timestamp discussDate) {
		this.discussDate = discussDate;
	}

	public Long getSubsurveyId() {
		return subsurveyId;
	}

	public void setSubsurveyId(Long subsurveyId) {
		this.subsurveyId = subsurveyId;
	}

	public Long getSurveybasicId() {
		return surveybasicId;
	}

	public void setSurveybasicId(Long surveybasicId) {
		this.surveybasicId = surveybasicId;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Long getOrgDepartmentId() {
		return orgDepartmentId;
	}

	public void setOrgDepartmentId(Long orgDepartmentId) {
		this.orgDepartmentId = orgDepartmentId;
	}

	public Long getOrgPostId() {
		return orgPostId;
	}

	public void setOrgPostId(Long orgPostId) {
		this.orgPostId = orgPostId;
	}

	public InquirySurveybasic getInquirySurveybasic() {
		return inquirySurveybasic;
	}

	public void setInquirySurveybasic(InquirySurveybasic inquirySurveybasic) {
		this.inquirySurveybasic = inquirySurveybasic;
	}
}
