/*
 * Describes one book or reference item kept in a book house. It holds the item's number, name,
 * type and category, its bibliographic data, price, count and unit, a state, a cover attachment ID
 * and a memo, plus the creation, update and unit fields. Each field has only a plain getter and
 * setter, so this class parses and checks nothing.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 图书资料（表 zhbg_book_info）
 */
public class BookInfoPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 图书库ID */
	private Long houseId;
	/** 图书编号 */
	private String bookNum;
	/** 图书名称 */
	private String bookName;
	/** 类型：0图书 1资料 */
	private String bookType;
	/** 图书分类，枚举值 */
	private String bookCategory;
	/** 作者 */
	private String bookAuthor;
	/** 出版社 */
	private String bookPublisher;
	/** 出版时间 */
	private Date bookPublishTime;
	/** 价格 */
	private Double bookPrice;
	/** 简介 */
	private String bookSummary;
	/** 数量 */
	private Integer bookCount;
	/** 单位 */
	private String bookUnit;
	/** 状态 */
	private Integer bookState;
	/** 封面，附件文件ID */
	private Long bookImage;
	/** 备注 */
	private String memo;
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

	/**
	 * The owning book house is referenced by its ID only.
	 */
	public Long getHouseId() {
		return houseId;
	}

	public void setHouseId(Long houseId) {
		this.houseId = houseId;
	}

	/**
	 * The book number is free text, and this class does not check that it is unique.
	 */
	public String getBookNum() {
		return bookNum;
	}

	public void setBookNum(String bookNum) {
		this.bookNum = bookNum;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	/**
	 * bookType is a String even though its codes are digits, so compare it with "0" or "1", not
	 * with the integers 0 or 1.
	 */
	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	/**
	 * The category is stored as a plain string, not as an enum type, so an unknown value is not
	 * rejected here.
	 */
	public String getBookCategory() {
		return bookCategory;
	}

	public void setBookCategory(String bookCategory) {
		this.bookCategory = bookCategory;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	public String getBookPublisher() {
		return bookPublisher;
	}

	public void setBookPublisher(String bookPublisher) {
		this.bookPublisher = bookPublisher;
	}

	public Date getBookPublishTime() {
		return bookPublishTime;
	}

	public void setBookPublishTime(Date bookPublishTime) {
		this.bookPublishTime = bookPublishTime;
	}

	/**
	 * The price is a Double, so a value such as 19.9 is held as a binary approximation.
	 */
	public Double getBookPrice() {
		return bookPrice;
	}

	public void setBookPrice(Double bookPrice) {
		this.bookPrice = bookPrice;
	}

	public String getBookSummary() {
		return bookSummary;
	}

	public void setBookSummary(String bookSummary) {
		this.bookSummary = bookSummary;
	}

	/**
	 * The count is an Integer and reads null when unset, which is distinct from 0.
	 */
	public Integer getBookCount() {
		return bookCount;
	}

	public void setBookCount(Integer bookCount) {
		this.bookCount = bookCount;
	}

	public String getBookUnit() {
		return bookUnit;
	}

	public void setBookUnit(String bookUnit) {
		this.bookUnit = bookUnit;
	}

	public Integer getBookState() {
		return bookState;
	}

	public void setBookState(Integer bookState) {
		this.bookState = bookState;
	}

	/**
	 * Holds the Long ID of an attachment file, not the image bytes and not a path.
	 */
	public Long getBookImage() {
		return bookImage;
	}

	public void setBookImage(Long bookImage) {
		this.bookImage = bookImage;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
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
