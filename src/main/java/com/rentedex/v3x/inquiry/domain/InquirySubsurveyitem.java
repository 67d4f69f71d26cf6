/*
 * One option of a survey question. Its content goes into the survey's index text, and sort orders
 * the option lists that the DAO returns by survey or by question.
 */
package com.rentedex.v3x.inquiry.domain;

import com.rentedex.v3x.common.domain.BaseModel;

public class InquirySubsurveyitem extends BaseModel {
	/**
	 * The DAO raises this by one through a bulk HQL update, which bypasses loaded objects, so an
	 * instance already in memory keeps its old count until it is reloaded.
	 */
	private Integer voteCount;
	private String content;
	private String contentExt2;
	private Integer sort;
	private Long surveybasicId;
	/** The question (InquirySubsurvey) the option belongs to. */
	private Long subsurveyId;

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentExt2() {
		return contentExt2;
	}

	public void setContentExt2(String contentExt2) {
		this.contentExt2 = contentExt2;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Long getSurveybasicId() {
		return surveybasicId;
	}

	public void setSurveybasicId(Long surveybasicId) {
		this.surveybasicId = surveybasicId;
	}

	public Long getSubsurveyId() {
		return subsurveyId;
	}

	public void setSubsurveyId(Long subsurveyId) {
		this.subsurveyId = subsurveyId;
	}
}
