/*
 * One vote: the member in userId chose the option in surveyitemId within the survey in
 * surveybasicId, with the vote date and the member's account, department and post ids stored
 * beside it. The DAO lists the options a member chose by joining this table on surveyitemId and
 * filtering by userId and by the option's surveybasicId.
 */
package com.rentedex.v3x.inquiry.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

public class InquiryVotedefinite extends BaseModel {
	/**
	 * Each row points at exactly one option, so a member who chooses several options takes several
	 * rows.
	 */
	private Long surveyitemId;
	private Long userId;
	private String voteContent;
	private Date voteDate;
	private Long surveybasicId;
	private Long orgAccountId;
	private Long orgDepartmentId;
	private Long orgPostId;
	/**
	 * Held beside surveybasicId; neither setter updates the other, so the caller keeps them in
	 * step.
	 */
	private InquirySurveybasic inquirySurveybasic;

	public Long getSurveyitemId() {
		return surveyitemId;
	}

	public void setSurveyitemId(Long surveyitemId) {
		this.surveyitemId = surveyitemId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getVoteContent() {
		return voteContent;
	}

	public void setVoteContent(String voteContent) {
		this.voteContent = voteContent;
	}

	public Date getVoteDate() {
		return voteDate;
	}

	public void setVoteDate(Date voteDate) {
		this.voteDate = voteDate;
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
