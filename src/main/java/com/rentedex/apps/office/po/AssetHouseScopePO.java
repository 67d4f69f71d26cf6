/*
 * Links one asset house to one organization entity, given by id and type, as a persistent BasePO
 * row.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 设备库使用范围（表 zhbg_asset_house_scope）
 */
public class AssetHouseScopePO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 设备库ID */
	private Long assetHouseId;
	/** 组织实体ID */
	private Long userId;
	/** 组织实体类型 */
	private String userType;

	/**
	 * Leaves every field unset, the id included.
	 */
	public AssetHouseScopePO() {
	}

	/** A new scope row, with its id. */
	public AssetHouseScopePO(Long assetHouseId, Long userId, String userType) {
		// The id is assigned before the fields, so a scope built this way is ready to save. The
		// empty constructor leaves the id to whoever fills the object.
		setNewId();
		this.assetHouseId = assetHouseId;
		this.userId = userId;
		this.userType = userType;
	}

	public Long getAssetHouseId() {
		return assetHouseId;
	}

	public void setAssetHouseId(Long assetHouseId) {
		this.assetHouseId = assetHouseId;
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
