/*
 * Serializable snapshot of a published bulletin: its id, title, board, account, publisher and
 * date, with plain getters and setters and no checks.
 */
package com.rentedex.apps.bulletin.bo;

import java.io.Serializable;
import java.util.Date;

/** A bulletin as the bulletin API and its events hand it to other applications. */
public class BulDataBO implements Serializable {
	/**
	 * Serialized instances stay readable only while this fixed value of 1 is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private Long id;
	private String title;
	private Long typeId;
	private Long accountId;
	private Long publishUserId;
	/**
	 * publishDate keeps the caller's Date object, so a later mutation of that object also changes
	 * this snapshot.
	 */
	private Date publishDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getPublishUserId() {
		return publishUserId;
	}

	public void setPublishUserId(Long publishUserId) {
		this.publishUserId = publishUserId;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}
}
