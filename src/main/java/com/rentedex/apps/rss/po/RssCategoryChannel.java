/*
 * Holds one channel entry: its name, feed URL, sort number, description, category id and creator,
 * as plain properties that accept any value, null included.
 */
package com.rentedex.apps.rss.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * An RSS channel (a feed URL) of a category, as the administrator set it up.
 */
public class RssCategoryChannel extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	/**
	 * A boxed Integer, so it stays null until set, and code that sorts by it has to allow for
	 * null.
	 */
	private Integer orderNum;
	private String description;
	/**
	 * Links the channel to its category only by a plain id; nothing here checks that such a
	 * category exists.
	 */
	private Long categoryId;
	private Date createDate;
	private Long createUserId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}
}
