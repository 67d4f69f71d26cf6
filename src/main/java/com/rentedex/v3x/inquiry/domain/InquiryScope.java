package com.rentedex.v3x.inquiry.domain;

import com.rentedex.v3x.common.domain.BaseModel;

public class InquiryScope extends BaseModel {
	private String scopeDesc;
	private Integer scopeId;
	private Long surveybasicId;

	public String getScopeDesc() {
		return scopeDesc;
	}

	public void setScopeDesc(String scopeDesc) {
		this.scopeDesc = scopeDesc;
	}

	public Integer getScopeId() {
		return scopeId;
	}

	public void setScopeId(Integer scopeId) {
		this.scopeId = scopeId;
	}

	public Long getSurveybasicId() {
		return surveybasicId;
	}

	public void setSurveybasicId(Long surveybasicId) {
		this.surveybasicId = surveybasicId;
	}
}
