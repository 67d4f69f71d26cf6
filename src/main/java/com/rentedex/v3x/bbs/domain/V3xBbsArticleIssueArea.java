/*
 * Pairs an article id with a module given by type and id, one pairing per instance, so an article
 * tied to three modules needs three instances; all three fields are nullable with no checks.
 */
package com.rentedex.v3x.bbs.domain;

import com.rentedex.v3x.common.domain.BaseModel;

public class V3xBbsArticleIssueArea extends BaseModel {
	private String moduleType;
	private Long moduleId;
	private Long articleId;

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public Long getModuleId() {
		return moduleId;
	}

	public void setModuleId(Long moduleId) {
		this.moduleId = moduleId;
	}

	public Long getArticleId() {
		return articleId;
	}

	public void setArticleId(Long articleId) {
		this.articleId = articleId;
	}
}
