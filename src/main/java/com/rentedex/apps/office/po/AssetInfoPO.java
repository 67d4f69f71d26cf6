/*
 * Maps one asset row as a persistent BasePO bean. It links to its asset house by assetHouseId and
 * holds the asset's descriptive and purchase data, its current count and state, and audit fields
 * for creation and last change. No method here checks or fills anything, so callers must set the
 * audit fields and keep currentCount consistent with their own stock changes. Every field is a
 * nullable wrapper or reference.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 设备信息（表 zhbg_asset_info）
 */
public class AssetInfoPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 设备库ID */
	private Long assetHouseId;
	/** 设备编号 */
	private String assetNum;
	/** 设备名称 */
	private String assetName;
	/** 设备分类，枚举值 */
	private String assetType;
	/** 品牌 */
	private String assetBrand;
	/** 型号 */
	private String assetModel;
	/** 描述 */
	private String assetDesc;
	/** 备注 */
	private String assetMemo;
	/** 购买日期 */
	private Date buyDate;
	/** 购买价格 */
	private Double buyPrice;
	/** 现有数量 */
	private Integer currentCount;
	/** 状态 */
	private Integer state;
	/** 创建时间 */
	private Date createDate;
	/** 创建人 */
	private Long createUser;
	/** 修改时间 */
	private Date updateDate;
	/** 修改人 */
	private Long updateUser;
	/** 单位ID */
	private Long accountId;

	public Long getAssetHouseId() {
		return assetHouseId;
	}

	public void setAssetHouseId(Long assetHouseId) {
		this.assetHouseId = assetHouseId;
	}

	public String getAssetNum() {
		return assetNum;
	}

	public void setAssetNum(String assetNum) {
		this.assetNum = assetNum;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getAssetBrand() {
		return assetBrand;
	}

	public void setAssetBrand(String assetBrand) {
		this.assetBrand = assetBrand;
	}

	public String getAssetModel() {
		return assetModel;
	}

	public void setAssetModel(String assetModel) {
		this.assetModel = assetModel;
	}

	public String getAssetDesc() {
		return assetDesc;
	}

	public void setAssetDesc(String assetDesc) {
		this.assetDesc = assetDesc;
	}

	public String getAssetMemo() {
		return assetMemo;
	}

	public void setAssetMemo(String assetMemo) {
		this.assetMemo = assetMemo;
	}

	public Date getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
	}

	public Double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(Double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public Integer getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(Integer currentCount) {
		this.currentCount = currentCount;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
