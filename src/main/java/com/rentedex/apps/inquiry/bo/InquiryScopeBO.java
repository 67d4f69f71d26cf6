package com.rentedex.apps.inquiry.bo;

import java.io.Serializable;

/** An entity of a survey's publish scope (type and id) as the survey API hands it on. */
public class InquiryScopeBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String scopeDesc;
	private Long scopeId;
	private Long surveybasicId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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
}
