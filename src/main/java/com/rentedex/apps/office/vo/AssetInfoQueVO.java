/*
 * Carries one row of an equipment query result to a page. It holds the application ID, the
 * equipment details, the house, the quantity, the applicant and department, the handling time and
 * handler, and a state code. Names and times arrive as ready-made strings, so no formatting or
 * lookup happens in this class.
 */
package com.rentedex.apps.office.vo;

/**
 * 设备查询结果行
 */
public class AssetInfoQueVO {

	/**
	 * The only ID in the row is the application ID; no equipment ID is carried.
	 */
	private Long assetApplyId;
	private String assetNum;
	private String assetName;
	private String assetType;
	private String assetBrand;
	private String assetModel;
	private String assetDesc;
	/**
	 * The house is carried as text only, with no house ID.
	 */
	private String assetHouse;
	/**
	 * The quantity is an Integer and reads null when unset.
	 */
	private Integer sum;
	private String applyUser;
	private String applyDept;
	/**
	 * handleTime is a String, so any date formatting is done before it is set.
	 */
	private String handleTime;
	private String handleUser;
	/**
	 * state stays a raw integer code; the row holds no display text for it.
	 */
	private Integer state;

	public Long getAssetApplyId() {
		return assetApplyId;
	}

	public void setAssetApplyId(Long assetApplyId) {
		this.assetApplyId = assetApplyId;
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

	public String getAssetHouse() {
		return assetHouse;
	}

	public void setAssetHouse(String assetHouse) {
		this.assetHouse = assetHouse;
	}

	public Integer getSum() {
		return sum;
	}

	public void setSum(Integer sum) {
		this.sum = sum;
	}

	public String getApplyUser() {
		return applyUser;
	}

	public void setApplyUser(String applyUser) {
		this.applyUser = applyUser;
	}

	public String getApplyDept() {
		return applyDept;
	}

	public void setApplyDept(String applyDept) {
		this.applyDept = applyDept;
	}

	public String getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
	}

	public String getHandleUser() {
		return handleUser;
	}

	public void setHandleUser(String handleUser) {
		this.handleUser = handleUser;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
