/*
 * Holds the fields of a news read record for subclasses to map. readFlag is a primitive and so
 * starts false, while the other fields start null.
 */
package com.rentedex.v3x.news.domain.base;

import com.rentedex.v3x.common.domain.BaseModel;
import com.rentedex.v3x.news.domain.NewsData;

import java.util.Date;

/** A member's read of a news item (table news_read). */
public abstract class BaseNewsRead extends BaseModel {
	private static final long serialVersionUID = 1L;
	private Long newsId;
	private Long managerId;
	private boolean readFlag;
	private Date readDate;
	private Long accountId;

	public BaseNewsRead() {
	}

	/**
	 * Every other field keeps its default, so readFlag is false.
	 */
	public BaseNewsRead(Long id) {
		setId(id);
	}

	/**
	 * Takes only the news item's id, so news must not be null; readDate is left null for the
	 * caller to set.
	 */
	public BaseNewsRead(Long id, NewsData news, Long managerId, boolean readFlag, Long accountId) {
		setId(id);
		this.newsId = news.getId();
		this.managerId = managerId;
		this.readFlag = readFlag;
		this.accountId = accountId;
	}

	public Long getNewsId() {
		return newsId;
	}

	public void setNewsId(Long newsId) {
		this.newsId = newsId;
	}

	/** The member who read it. */
	public Long getManagerId() {
		return managerId;
	}

	public void setManagerId(Long managerId) {
		this.managerId = managerId;
	}

	public boolean isReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}

	public Date getReadDate() {
		return readDate;
	}

	public void setReadDate(Date readDate) {
		this.readDate = readDate;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
