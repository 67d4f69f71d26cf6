/*
 * Holds one row linking a vehicle category to an organization entity, which is given as an ID plus
 * a type string, so a category's scope is made of such rows.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 车辆种类使用范围（表 zhbg_auto_category_scope）
 */
public class AutoCategoryScopePO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 车辆种类ID */
	private Long categoryId;
	/** 组织实体ID */
	private Long userId;
	/** 组织实体类型 */
	private String userType;

	public AutoCategoryScopePO() {
	}

	/** A new scope row, with its id. */
	public AutoCategoryScopePO(Long categoryId, Long userId, String userType) {
		// Calls setNewId before filling the fields, so rows built here already carry an id; the
		// no-argument constructor calls nothing.
		setNewId();
		this.categoryId = categoryId;
		this.userId = userId;
		this.userType = userType;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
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
