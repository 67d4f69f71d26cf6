/*
 * A stored row sharing one meeting template with one organization entity, named by its id and its
 * type; it has only getters and setters.
 */
package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * A member (or other entity) a meeting template is shared with.
 */
public class MtTemplateUser extends BaseModel {

	private static final long serialVersionUID = 1L;

	private Long templateId;
	private Long userId;
	/**
	 * The kind of entity that userId names, since an id alone does not tell a member from another
	 * kind of entity.
	 */
	private String userType;

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
