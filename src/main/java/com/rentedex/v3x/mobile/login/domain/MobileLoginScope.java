/*
 * One row per organisation entity in a login setting's scope: userType and userId name the entity,
 * and mobileLoginId points at the MobileLogin it belongs to. Nothing here checks the type string.
 */
package com.rentedex.v3x.mobile.login.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * 短信登录设置的人员范围：一个组织实体（类型和id，如 Member|123、Department|456）
 */
public class MobileLoginScope extends BaseModel {

	private Long mobileLoginId;

	private String userType;

	private Long userId;

	public Long getMobileLoginId() {
		return mobileLoginId;
	}

	public void setMobileLoginId(Long mobileLoginId) {
		this.mobileLoginId = mobileLoginId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
