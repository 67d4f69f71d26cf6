/*
 * Mutable transfer object for one forum board with no logic; every field starts null, and the
 * getters and setters store and return values unchanged.
 */
package com.rentedex.apps.bbs.bo;

import java.util.Date;
import java.util.List;

/** A forum board as the forum's API hands it to other modules. */
public class BbsBoardBO {
	private Long id;
	private String name;
	private String description;
	private Long accountId;
	/**
	 * affiliateroomFlag is an Integer code with no values defined in this class.
	 */
	private Integer affiliateroomFlag;
	/**
	 * Unlike BbsArticleBO, this class holds the anonymous flags as Byte values, so the two classes
	 * cannot share flag handling without a conversion.
	 */
	private Byte anonymousFlag;
	private Byte anonymousReplyFlag;
	/**
	 * topNumber, sort and orderFlag are boxed Integers; a null must be handled before comparing or
	 * unboxing them.
	 */
	private Integer topNumber;
	private Date boardTime;
	private Integer sort;
	private Integer orderFlag;
	/**
	 * admins is a list of Long ids kept by reference; setAdmins does not copy it, so edits to the
	 * caller's list show here.
	 */
	private List<Long> admins;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getAffiliateroomFlag() {
		return affiliateroomFlag;
	}

	public void setAffiliateroomFlag(Integer affiliateroomFlag) {
		this.affiliateroomFlag = affiliateroomFlag;
	}

	public Byte getAnonymousFlag() {
		return anonymousFlag;
	}

	public void setAnonymousFlag(Byte anonymousFlag) {
		this.anonymousFlag = anonymousFlag;
	}

	public Byte getAnonymousReplyFlag() {
		return anonymousReplyFlag;
	}

	public void setAnonymousReplyFlag(Byte anonymousReplyFlag) {
		this.anonymousReplyFlag = anonymousReplyFlag;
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

	public Integer getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(Integer orderFlag) {
		this.orderFlag = orderFlag;
	}

	public List<Long> getAdmins() {
		return admins;
	}

	public void setAdmins(List<Long> admins) {
		this.admins = admins;
	}
}
