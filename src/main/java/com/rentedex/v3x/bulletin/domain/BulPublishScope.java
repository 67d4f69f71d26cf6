package com.rentedex.v3x.bulletin.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/** One entity of a bulletin's publish scope ("Type|id" of BulData.publishScope): who may read it. */
public class BulPublishScope extends BaseModel {
	private static final long serialVersionUID = 1L;
	private Long bulDataId;
	private String userType;
	private Long userId;

	public Long getBulDataId() {
		return bulDataId;
	}

	public void setBulDataId(Long bulDataId) {
		this.bulDataId = bulDataId;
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
