package com.rentedex.v3x.news.util;

import java.io.Serializable;

/** Who holds a news item for an action (news.lockaction.audit, news.lockaction.edit) while he works on it. */
public class NewsDataLock implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Long newsDataId;
	private final Long userid;
	private final String action;

	public NewsDataLock(Long newsDataId, Long userid, String action) {
		this.newsDataId = newsDataId;
		this.userid = userid;
		this.action = action;
	}

	public Long getNewsDataId() {
		return newsDataId;
	}

	public Long getUserid() {
		return userid;
	}

	public String getAction() {
		return action;
	}
}
