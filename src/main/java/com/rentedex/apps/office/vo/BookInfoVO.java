/*
 * Holds one book's data for the pages, mixing raw values with display text that the caller fills
 * in. The raw values are ids, type and state codes and the category id. The display text covers
 * the type and state names, the category name and the library name. Most values, including price
 * and count, are strings that pass through without parsing. Only the price getter substitutes a
 * value, and only the name setter changes its input. toString leaves out the category name,
 * admins, file URL, image date, lend sum and memo.
 */
package com.rentedex.apps.office.vo;

import java.util.Date;

/**
 * 图书信息对象 用于与前端页面的多表交互
 * 
 *
 */
public class BookInfoVO{
	
	/**
	 * Ids here, including houseId and bookCategory, are strings, unlike the Long id in
	 * BookHouseVO.
	 */
	private String id; // ID
	private String bookNum; //图书编号
	private String bookName; // 图书名称
	private Integer bookType; // 图书类型
	/**
	 * Display name for bookType; the caller sets it independently and it is not derived from the
	 * code.
	 */
	private String bookType_txt;
	private String bookAuthor;//作者
	private String bookPublisher;//出版社
	private String bookPublishTime;//出版时间
	private String bookPrice;//价格
	private String bookSummary; // 图书简介
	/**
	 * Count is kept as text, and no numeric check is made on it here.
	 */
	private String bookCount; // 图书数量
	private String bookUnit;//单位
	
	private String houseId; // 图书所属图书馆ID
	private String houseName; // 图书所属图书馆名称
	private String bookCategory; //图书分类 传来的是category的ID
	private String bookCategoryStr; //图书分类

	/**
	 * The caller sets bookState_txt on its own; it is not computed from this code.
	 */
	private Integer bookState; // 图书状态
	private String bookState_txt; // 图书状态显示名称
	private String bookImage; //图书封面url
	
	private String admins;//管理员
	/**
	 * fileUrl, imageCreateDate and lendSum are plain values reached only through their accessors,
	 * and toString does not print them.
	 */
	private String fileUrl;
	private Date imageCreateDate;
	private String lendSum;
	private String memo;//备注
	
	
	public Date getImageCreateDate() {
		return imageCreateDate;
	}
	public void setImageCreateDate(Date imageCreateDate) {
		this.imageCreateDate = imageCreateDate;
	}
	
	public String getBookCategoryStr() {
		return bookCategoryStr;
	}
	public void setBookCategoryStr(String bookCategoryStr) {
		this.bookCategoryStr = bookCategoryStr;
	}
	public String getId() {
		return id;
	}

	public String getBookNum() {
		return bookNum;
	}
	public String getBookName() {
		return bookName;
	}

	public Integer getBookType() {
		return bookType;
	}
	public String getBookAuthor() {
		return bookAuthor;
	}
	public String getBookPublisher() {
		return bookPublisher;
	}
	public String getBookPublishTime() {
		return bookPublishTime;
	}
	public String getBookPrice() {
		// A missing price reads as an empty string, but toString prints the raw field, so null can
		// appear there.
		if(bookPrice==null){
			return "";
		}
		return bookPrice;
	}
	public String getBookSummary() {
		return bookSummary;
	}
	public String getBookCount() {
		return bookCount;
	}
	public String getBookUnit() {
		return bookUnit;
	}
	public String getHouseId() {
		return houseId;
	}
	
	public String getBookCategory() {
		return bookCategory;
	}
	public Integer getBookState() {
		return bookState;
	}
	public void setId(String id) {
		this.id = id;
	}

	public void setBookNum(String bookNum) {
		this.bookNum = bookNum;
	}
	public void setBookName(String bookName) {
		// Trims the name before storing, so the argument must not be null; an all-blank name
		// becomes the empty string.
		this.bookName = bookName.trim();
	}

	public void setBookType(Integer bookType) {
		this.bookType = bookType;
	}
	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}
	public void setBookPublisher(String bookPublisher) {
		this.bookPublisher = bookPublisher;
	}
	public void setBookPublishTime(String bookPublishTime) {
		this.bookPublishTime = bookPublishTime;
	}
	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;
	}
	public void setBookSummary(String bookSummary) {
		this.bookSummary = bookSummary;
	}
	public void setBookCount(String bookCount) {
		this.bookCount = bookCount;
	}
	public void setBookUnit(String bookUnit) {
		this.bookUnit = bookUnit;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public void setBookCategory(String bookCategory) {
		this.bookCategory = bookCategory;
	}
	public void setBookState(Integer bookState) {
		this.bookState = bookState;
	}
	public String getBookImage() {
		return bookImage;
	}
	public void setBookImage(String bookImage) {
		this.bookImage = bookImage;
	}
	public String getHouseName() {
		return houseName;
	}
	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}
	
	public String getBookType_txt() {
		return bookType_txt;
	}
	public String getBookState_txt() {
		return bookState_txt;
	}
	public void setBookType_txt(String bookType_txt) {
		this.bookType_txt = bookType_txt;
	}
	public void setBookState_txt(String bookState_txt) {
		this.bookState_txt = bookState_txt;
	}
	public String getAdmins() {
		return admins;
	}
	public void setAdmins(String admins) {
		this.admins = admins;
	}
	
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getLendSum() {
		return lendSum;
	}
	public void setLendSum(String lendSum) {
		this.lendSum = lendSum;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	@Override
	public String toString() {
		// Builds a bracketed field=value list in declaration order; values are printed as they
		// are, so unset fields show as null.
		StringBuilder builder = new StringBuilder();
		builder.append("BookInfoVO [id=");
		builder.append(id);
		builder.append(", bookNum=");
		builder.append(bookNum);
		builder.append(", bookName=");
		builder.append(bookName);
		builder.append(", bookType=");
		builder.append(bookType);
		builder.append(", bookType_txt=");
		builder.append(bookType_txt);
		builder.append(", bookAuthor=");
		builder.append(bookAuthor);
		builder.append(", bookPublisher=");
		builder.append(bookPublisher);
		builder.append(", bookPublishTime=");
		builder.append(bookPublishTime);
		builder.append(", bookPrice=");
		builder.append(bookPrice);
		builder.append(", bookSummary=");
		builder.append(bookSummary);
		builder.append(", bookCount=");
		builder.append(bookCount);
		builder.append(", bookUnit=");
		builder.append(bookUnit);
		builder.append(", houseId=");
		builder.append(houseId);
		builder.append(", houseName=");
		builder.append(houseName);
		builder.append(", bookCategory=");
		builder.append(bookCategory);
		builder.append(", bookState=");
		builder.append(bookState);
		builder.append(", bookState_txt=");
		builder.append(bookState_txt);
		builder.append(", bookImage=");
		builder.append(bookImage);
		builder.append("]");
		return builder.toString();
	}
	
}
