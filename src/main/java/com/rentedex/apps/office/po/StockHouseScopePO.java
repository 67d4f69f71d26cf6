/*
 * Holds one row linking a supply house to an organization entity, which is given as an ID plus a
 * type string, so a house's usage scope is made of such rows.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 用品库使用范围（表 zhbg_stock_house_scope）
 */
public class StockHouseScopePO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 用品库ID */
	private Long stockHouseId;
	/** 组织实体ID */
	private Long userId;
	/** 组织实体类型 */
	private String userType;

	public StockHouseScopePO() {
	}

	/** A new scope row, with its id. */
	public StockHouseScopePO(Long stockHouseId, Long userId, String userType) {
		// Calls setNewId before filling the fields, so rows built here already carry an id; the
		// no-argument constructor calls nothing.
		setNewId();
		this.stockHouseId = stockHouseId;
		this.userId = userId;
		this.userType = userType;
	}

	public Long getStockHouseId() {
		return stockHouseId;
	}

	public void setStockHouseId(Long stockHouseId) {
		this.stockHouseId = stockHouseId;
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
