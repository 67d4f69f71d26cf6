package com.rentedex.v3x.bbs.domain;

public class V3xBbsArticleIssueArea {
	private String moduleType;
	private Integer moduleId;

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public Integer getModuleId() {
		return moduleId;
	}

	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}
}
