/*
 * Records one stock-in event for a supply item: the item ID, the quantity received, the unit
 * price, the purchase date and the creator. It has no update or unit fields, unlike most of the
 * other house and item records.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 用品入库记录（表 zhbg_stock_record）
 */
public class StockRecordPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 用品ID */
	private Long stockInfoId;
	/** 入库数量 */
	private Integer inCount;
	/** 单价 */
	private Double buyPrice;
	/** 购买日期 */
	private Date buyDate;
	/** 创建时间 */
	private Date createDate;
	/** 创建人 */
	private Long createUser;

	public Long getStockInfoId() {
		return stockInfoId;
	}

	public void setStockInfoId(Long stockInfoId) {
		this.stockInfoId = stockInfoId;
	}

	/**
	 * The quantity is stored as given; this class does not add it to any stock count.
	 */
	public Integer getInCount() {
		return inCount;
	}

	public void setInCount(Integer inCount) {
		this.inCount = inCount;
	}

	/**
	 * The price is per unit, so a record of 4 items at 2.5 stands for 10.0 in total, a sum this
	 * class never computes.
	 */
	public Double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(Double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public Date getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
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
}
