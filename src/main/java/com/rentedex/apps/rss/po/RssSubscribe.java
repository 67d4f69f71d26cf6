/*
 * Holds one subscription: a channel name and URL stored in it, the owner's id and type, create and
 * last-change stamps with their user ids, display settings and the id of the channel it came from;
 * every field is boxed and starts null.
 */
package com.rentedex.apps.rss.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * A member's subscription to a channel (its name and URL as they were when subscribed).
 */
public class RssSubscribe extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	/**
	 * userType is free text, and nothing here limits its values.
	 */
	private Long userId;
	private String userType;
	private Date createDate;
	private Long createUserId;
	/**
	 * lastUpdate and lastUserId are set independently; no other setter touches them.
	 */
	private Date lastUpdate;
	private Long lastUserId;
	/**
	 * A Boolean, not a boolean, so it has three states: true, false, and null until set. Unboxing
	 * a null in an if test throws NullPointerException.
	 */
	private Boolean deploy;
	/**
	 * orderNum and showNum are boxed Integers with no range check, so zero, negative and null
	 * values are all kept as given.
	 */
	private Integer orderNum;
	private Integer showNum;
	private Long categoryChannelId;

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

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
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

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public Long getLastUserId() {
		return lastUserId;
	}

	public void setLastUserId(Long lastUserId) {
		this.lastUserId = lastUserId;
	}

	public Boolean getDeploy() {
		return deploy;
	}

	public void setDeploy(Boolean deploy) {
		this.deploy = deploy;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public Integer getShowNum() {
		return showNum;
	}

	public void setShowNum(Integer showNum) {
		this.showNum = showNum;
	}

	public Long getCategoryChannelId() {
		return categoryChannelId;
	}

	public void setCategoryChannelId(Long categoryChannelId) {
		this.categoryChannelId = categoryChannelId;
	}
}
