/*
 * Holds one feed item's title, link, description, author and publication date, and ties it by two
 * ids, channelInfoId and categoryChannelId.
 */
package com.rentedex.apps.rss.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * An item (news) of a channel's feed.
 */
public class RssChannelItems extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The two ids are set separately, and nothing here keeps them consistent with each other.
	 */
	private Long channelInfoId;
	private Long categoryChannelId;
	private String title;
	private String link;
	private String description;
	private String author;
	/**
	 * Stored as the Date object passed in, not a copy; null means no date was set.
	 */
	private Date pubDate;

	public Long getChannelInfoId() {
		return channelInfoId;
	}

	public void setChannelInfoId(Long channelInfoId) {
		this.channelInfoId = channelInfoId;
	}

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
}
