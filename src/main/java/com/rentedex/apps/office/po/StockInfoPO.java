/*
 * Describes one office-supply item in a supply house. It holds the item's number, name, type,
 * model and unit, its price, stock count and lower limit, a warning flag, the purchase date, a
 * state, and the creation, update and unit fields. Two extra string fields carry the house name
 * and a date text for list display. Each field has only a plain getter and setter, so no stock
 * arithmetic or warning check happens in this class.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 办公用品（表 zhbg_stock_info）
 */
public class StockInfoPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 用品库ID */
	private Long stockHouseId;
	/** 用品编号 */
	private String stockNum;
	/** 用品名称 */
	private String stockName;
	/** 用品类别，枚举值 */
	private String stockType;
	/** 规格型号 */
	private String stockModel;
	/** 计量单位 */
	private String stockUnit;
	/** 单价 */
	private Double stockPrice;
	/** 库存数量 */
	private Integer stockCount;
	/** 库存下限 */
	private Integer minCount;
	/** 库存预警：1开启 */
	private Integer warnFlag;
	/** 购买日期 */
	private Date buyDate;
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
	/** 用品库名称，列表显示用，不存储 */
	private String stockHouseName;
	/** 修改日期，列表显示用，不存储 */
	private String createDateTxt;

	/**
	 * The supply house is referenced by its ID; its name is carried separately in stockHouseName.
	 */
	public Long getStockHouseId() {
		return stockHouseId;
	}

	public void setStockHouseId(Long stockHouseId) {
		this.stockHouseId = stockHouseId;
	}

	public String getStockNum() {
		return stockNum;
	}

	public void setStockNum(String stockNum) {
		this.stockNum = stockNum;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public String getStockModel() {
		return stockModel;
	}

	public void setStockModel(String stockModel) {
		this.stockModel = stockModel;
	}

	public String getStockUnit() {
		return stockUnit;
	}

	public void setStockUnit(String stockUnit) {
		this.stockUnit = stockUnit;
	}

	/**
	 * The unit price is a Double, so a value such as 2.35 is held as a binary approximation.
	 */
	public Double getStockPrice() {
		return stockPrice;
	}

	public void setStockPrice(Double stockPrice) {
		this.stockPrice = stockPrice;
	}

	/**
	 * The count is replaced as a whole value; this class never adds to it, subtracts from it or
	 * compares it with minCount.
	 */
	public Integer getStockCount() {
		return stockCount;
	}

	public void setStockCount(Integer stockCount) {
		this.stockCount = stockCount;
	}

	/**
	 * The lower limit is only a number. Comparing it with stockCount, such as a count of 3 against
	 * a limit of 5, happens outside this class.
	 */
	public Integer getMinCount() {
		return minCount;
	}

	public void setMinCount(Integer minCount) {
		this.minCount = minCount;
	}

	/**
	 * Only 1 is documented as enabled; any value, including null, is stored unchecked.
	 */
	public Integer getWarnFlag() {
		return warnFlag;
	}

	public void setWarnFlag(Integer warnFlag) {
		this.warnFlag = warnFlag;
	}

	public Date getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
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

	/**
	 * This value is set only through its setter; it is never looked up from stockHouseId.
	 */
	public String getStockHouseName() {
		return stockHouseName;
	}

	public void setStockHouseName(String stockHouseName) {
		this.stockHouseName = stockHouseName;
	}

	/**
	 * This text is set only through its setter; it is never computed from createDate or
	 * updateDate.
	 */
	public String getCreateDateTxt() {
		return createDateTxt;
	}

	public void setCreateDateTxt(String createDateTxt) {
		this.createDateTxt = createDateTxt;
	}
}
