package com.rentedex.apps.doc.vo;

/** A grant of a document to an org entity, as the grant list shows it. */
public class PotentModel {

	private Long userId;
	private String userType;
	private boolean all;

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

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean all) {
		this.all = all;
	}
}
