/*
 * Holds one vehicle's record as plain values: plate, type code and its display text,
 * classification, purchase and fuel figures, manager and driver with their display text, memo,
 * timestamps, a state flag and fuel card details. It implements Serializable so instances can be
 * written out whole. Each field is private and read or written only through a plain getter and
 * setter with no checks or conversion. Dates, prices and fuel figures are kept as strings, so
 * whoever fills the object decides their format.
 */
package com.rentedex.apps.office.vo;

import java.io.Serializable;

/** 车辆VO
 *
 */
public class AutoInfoVO  implements Serializable {

    /**
     * Boxed Long, so it is null until assigned rather than zero.
     */
    private Long id;

    private String autoNum;// 车牌号
    private String autoType; // 车辆类型
    /**
     * Display text for autoType, set on its own; changing autoType does not update it.
     */
    private String autoTypeName; //车辆类型文本
    private String category;//车辆分类
    /**
     * Held separately from the category string above; nothing here keeps the two consistent.
     */
    private Long categoryId;//车辆性质
    private String autoBrand;// 品牌型号
    private String autoModel;// 车辆型号
    /**
     * Boxed Integer, so an unset capacity reads as null, not 0.
     */
    private Integer autoPernum;// 核定人数
    private String autoFuelCard;// 加油卡
    private String autoEngine;// 发动机号
    private String autoIdentifier;// 车架号
    /**
     * Stored as text with no format enforced; any date parsing happens outside this class.
     */
    private String buyDate;// 购买日期
    /**
     * Text rather than a number, so no arithmetic or rounding is applied here.
     */
    private String buyPrice;// 购买价格
    private String aveFuelConsump;// 平均油耗
    private String aveFuelCost;// 平均油耗成本
    private String autoManager;// 车辆管理员
    /**
     * Display text paired with autoManager; the two are set independently.
     */
    private String autoManagertxt;
    private String autoDriver; // 驾驶员
    /**
     * Display text paired with autoDriver; setting one leaves the other unchanged.
     */
    private String autoDrivertxt;
    private String autoMemo;// 备注
    private String  createDate;// 创建日期
    private String  updateDate;// 修改日期
    /**
     * Boxed Integer; the meaning of each state code is not defined in this class.
     */
    private Integer state;//车辆状态标志
    /** 加油卡卡号 */
    private String autoFuelNum;
	/** 车辆图片 */
    private Long autoImage;
/**
 * Returns whatever was last set, or null if the setter was never called.
 */
public  String  getAutoTypeName(){

        return autoTypeName;
    }

    public void setAutoTypeName(String autoTypeName) {

        this.autoTypeName = autoTypeName;
    }

    public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAutoNum() {
		return autoNum;
	}

	public void setAutoNum(String autoNum) {
		this.autoNum = autoNum;
	}

	public String getAutoType() {
		return autoType;
	}

	public void setAutoType(String autoType) {
		this.autoType = autoType;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public String getAutoBrand() {
		return autoBrand;
	}

	public void setAutoBrand(String autoBrand) {
		this.autoBrand = autoBrand;
	}

	public String getAutoModel() {
		return autoModel;
	}

	public void setAutoModel(String autoModel) {
		this.autoModel = autoModel;
	}

	public Integer getAutoPernum() {
		return autoPernum;
	}

	public void setAutoPernum(Integer autoPernum) {
		this.autoPernum = autoPernum;
	}

	public String getAutoFuelCard() {
		return autoFuelCard;
	}

	public void setAutoFuelCard(String autoFuelCard) {
		this.autoFuelCard = autoFuelCard;
	}

	public String getAutoEngine() {
		return autoEngine;
	}

	public void setAutoEngine(String autoEngine) {
		this.autoEngine = autoEngine;
	}

	public String getAutoIdentifier() {
		return autoIdentifier;
	}

	public void setAutoIdentifier(String autoIdentifier) {
		this.autoIdentifier = autoIdentifier;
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

	public String getAveFuelConsump() {
		return aveFuelConsump;
	}

	public void setAveFuelConsump(String aveFuelConsump) {
		this.aveFuelConsump = aveFuelConsump;
	}

	public String getAveFuelCost() {
		return aveFuelCost;
	}

	public void setAveFuelCost(String aveFuelCost) {
		this.aveFuelCost = aveFuelCost;
	}

	public String getAutoManager() {
		return autoManager;
	}

	public void setAutoManager(String autoManager) {
		this.autoManager = autoManager;
	}

	public String getAutoManagertxt() {
		return autoManagertxt;
	}

	public void setAutoManagertxt(String autoManagertxt) {
		this.autoManagertxt = autoManagertxt;
	}

	public String getAutoDrivertxt() {
		return autoDrivertxt;
	}

	public void setAutoDrivertxt(String autoDrivertxt) {
		this.autoDrivertxt = autoDrivertxt;
	}

	public String getAutoDriver() {
		return autoDriver;
	}

	public void setAutoDriver(String autoDriver) {
		this.autoDriver = autoDriver;
	}

	public String getAutoMemo() {
		return autoMemo;
	}

	public void setAutoMemo(String autoMemo) {
		this.autoMemo = autoMemo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Stores the flag as given; null is accepted.
	 */
	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getState() {
		return state;
	}

	public Long getAutoImage() {
		return autoImage;
	}

	public void setAutoImage(Long autoImage) {
		this.autoImage = autoImage;
	}

	public String getAutoFuelNum() {
		return autoFuelNum;
	}

	public void setAutoFuelNum(String autoFuelNum) {
		this.autoFuelNum = autoFuelNum;
	}
}
