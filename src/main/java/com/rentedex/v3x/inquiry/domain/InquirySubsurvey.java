/*
 * One question of a survey, tied to it both by surveybasicId and by an object reference. The index
 * build appends each question's title and, when it is not null, its subsurveyDesc to the
 * searchable text, and the DAO deletes all questions of a survey by surveybasicId.
 */
package com.rentedex.v3x.inquiry.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import java.util.List;

public class InquirySubsurvey extends BaseModel {
	/**
	 * Appended to the index text without a null check, so a null title ends up as the word "null "
	 * in the content.
	 */
	private String title;
	private InquirySurveybasic inquirySurveybasic;
	private List<InquirySurveydiscuss> isds;
	private Integer singleMany;
	private Integer sort;
	private String subsurveyDesc;
	private Long surveybasicId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public InquirySurveybasic getInquirySurveybasic() {
		return inquirySurveybasic;
	}

	public void setInquirySurveybasic(InquirySurveybasic inquirySurveybasic) {
		this.inquirySurveybasic = inquirySurveybasic;
	}

	public List<InquirySurveydiscuss> getIsds() {
		return isds;
	}

	public void setIsds(List<InquirySurveydiscuss> isds) {
		this.isds = isds;
	}

	public Integer getSingleMany() {
		return singleMany;
	}

	public void setSingleMany(Integer singleMany) {
		this.singleMany = singleMany;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getSubsurveyDesc() {
		return subsurveyDesc;
	}

	public void setSubsurveyDesc(String subsurveyDesc) {
		this.subsurveyDesc = subsurveyDesc;
	}

	public Long getSurveybasicId() {
		return surveybasicId;
	}

	public void setSurveybasicId(Long surveybasicId) {
		this.surveybasicId = surveybasicId;
	}
}
