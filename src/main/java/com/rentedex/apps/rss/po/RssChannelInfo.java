/*
 * Holds a channel's feed title, link and description plus two dates, lastBuildDate and updateDate,
 * tied to a channel by categoryChannelId; every field starts null and any value is accepted.
 */
package com.rentedex.apps.rss.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * What the feed of a channel said of itself when it was last read.
 */
public class RssChannelInfo extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long categoryChannelId;
	private String title;
	private String link;
	private String description;
	/**
	 * Both Date setters keep the caller's object rather than a copy, so a later change to that
	 * Date shows here too.
	 */
	private Date lastBuildDate;
	private Date updateDate;

	public Long getCategoryChannelId() {
		return categoryChannelId;
	}

	public void setCategoryChannelId(Long categoryChannelId) {
		this.categoryChannelId = categoryChannelId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getLastBuildDate() {
		return lastBuildDate;
	}

	public void setLastBuildDate(Date lastBuildDate) {
		this.lastBuildDate = lastBuildDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
