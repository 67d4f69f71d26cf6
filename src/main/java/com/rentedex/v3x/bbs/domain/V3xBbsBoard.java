/*
 * Holds one forum board's settings as a plain bean with a getter and setter for each field, all of
 * types that can be null. Its anonymousFlag and anonymousReplyFlag are Byte, while the article's
 * fields of the same names are Boolean, so copying a board's setting onto an article needs an
 * explicit conversion.
 */
package com.rentedex.v3x.bbs.domain;

import java.util.List;
import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Date;

public class V3xBbsBoard extends BaseModel {
	private String name;
	private Integer flag;
	private Byte anonymousReplyFlag;
	private Integer orderFlag;
	private Integer affiliateroomFlag;
	private Long accountId;
	private Byte anonymousFlag;
	private String description;
	private Integer topNumber;
	/**
	 * boardTime is a java.util.Date, which is mutable, so a caller that changes the returned
	 * object changes the board's value too.
	 */
	private Date boardTime;
	private Integer sort;
	/**
	 * The setter keeps the caller's list itself rather than a copy, and the getter returns that
	 * same list, so changes made through either side show on the board; it stays null until set.
	 */
	private List<Long> admins;
	private Integer authType;
	private Long imageId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Byte getAnonymousReplyFlag() {
		return anonymousReplyFlag;
	}

	public void setAnonymousReplyFlag(Byte anonymousReplyFlag) {
		this.anonymousReplyFlag = anonymousReplyFlag;
	}

	public Integer getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(Integer orderFlag) {
		this.orderFlag = orderFlag;
	}

	public Integer getAffiliateroomFlag() {
		return affiliateroomFlag;
	}

	public void setAffiliateroomFlag(Integer affiliateroomFlag) {
		this.affiliateroomFlag = affiliateroomFlag;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Byte getAnonymousFlag() {
		return anonymousFlag;
	}

	public void setAnonymousFlag(Byte anonymousFlag) {
		this.anonymousFlag = anonymousFlag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getTopNumber() {
		return topNumber;
	}

	public void setTopNumber(Integer topNumber) {
		this.topNumber = topNumber;
	}

	public Date getBoardTime() {
		return boardTime;
	}

	public void setBoardTime(Date boardTime) {
		this.boardTime = boardTime;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public List<Long> getAdmins() {
		return admins;
	}

	public void setAdmins(List<Long> admins) {
		this.admins = admins;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public Long getImageId() {
		return imageId;
	}

	public void setImageId(Long imageId) {
		this.imageId = imageId;
	}
}
