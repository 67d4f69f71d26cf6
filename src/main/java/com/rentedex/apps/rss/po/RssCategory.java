/*
 * Holds a category's name, creator id and creation date as plain properties with no checks; each
 * field starts null.
 */
package com.rentedex.apps.rss.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * A category of RSS channels.
 */
public class RssCategory extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * The setter keeps the caller's Date object itself rather than a copy, so changing that object
	 * later changes this value too.
	 */
	private Date createDate;
	private Long createUserId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
