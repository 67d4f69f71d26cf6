/*
 * Links one survey to one scope entry. The index build grants search access by matching scopeDesc
 * exactly against Member, Department, Account and Post, and reads scopeId as that kind's id.
 */
package com.rentedex.v3x.inquiry.domain;

import com.rentedex.v3x.common.domain.BaseModel;

public class InquiryScope extends BaseModel {
	private String scopeDesc;
	private Long scopeId;
	private Long surveybasicId;
	/**
	 * Held beside surveybasicId; neither setter updates the other, so the caller keeps them in
	 * step.
	 */
	private InquirySurveybasic inquirySurveybasic;

	public String getScopeDesc() {
		return scopeDesc;
	}

	public void setScopeDesc(String scopeDesc) {
		this.scopeDesc = scopeDesc;
	}

	public Long getScopeId() {
		return scopeId;
	}

	public void setScopeId(Long scopeId) {
		this.scopeId = scopeId;
	}

	public Long getSurveybasicId() {
		return surveybasicId;
	}

	public void setSurveybasicId(Long surveybasicId) {
		this.surveybasicId = surveybasicId;
	}

	public InquirySurveybasic getInquirySurveybasic() {
		return inquirySurveybasic;
	}

	public void setInquirySurveybasic(InquirySurveybasic inquirySurveybasic) {
		this.inquirySurveybasic = inquirySurveybasic;
	}
}
