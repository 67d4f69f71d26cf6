/*
 * Carries one row of an equipment list to a page, holding codes beside their display text. A type
 * code sits with its name and a house ID with the house name, while the purchase date, price and
 * current count are already strings. Only id, assetHouseId and state are not strings, so nearly
 * every value must be formatted before it is set.
 */
package com.rentedex.apps.office.vo;

/**
 * 设备信息列表行
 */
public class AssetInfoVoB {

	private Long id;
	private String assetNum;
	private String assetName;
	private String assetType;
	/**
	 * The type name is set separately; nothing here looks it up from assetType.
	 */
	private String assetTypeName;
	private String assetBrand;
	private String assetModel;
	private String assetDesc;
	private String assetMemo;
	/**
	 * buyDate, buyPrice and currentCount are Strings, so sorting them compares text: "10" comes
	 * before "9".
	 */
	private String buyDate;
	private String buyPrice;
	private Long assetHouseId;
	/**
	 * The house name is not derived from assetHouseId, so both must be set.
	 */
	private String assetHouseName;
	private String currentCount;
	/**
	 * state stays a raw integer code, with no display text kept beside it.
	 */
	private Integer state;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getAssetTypeName() {
		return assetTypeName;
	}

	public void setAssetTypeName(String assetTypeName) {
		this.assetTypeName = assetTypeName;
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

	public String getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public String getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}

	public Long getAssetHouseId() {
		return assetHouseId;
	}

	public void setAssetHouseId(Long assetHouseId) {
		this.assetHouseId = assetHouseId;
	}

	public String getAssetHouseName() {
		return assetHouseName;
	}

	public void setAssetHouseName(String assetHouseName) {
		this.assetHouseName = assetHouseName;
	}

	public String getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(String currentCount) {
		this.currentCount = currentCount;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
