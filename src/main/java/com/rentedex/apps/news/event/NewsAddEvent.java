package com.rentedex.apps.news.event;

import com.rentedex.apps.news.bo.NewsDataBO;
import com.rentedex.v3x.event.Event;

/** Fired when a news item is published from another application (a collaboration). */
public class NewsAddEvent extends Event {
	private static final long serialVersionUID = 1L;
	private NewsDataBO newsDataBO;

	public NewsAddEvent(Object source) {
		super(source);
	}

	public NewsDataBO getNewsDataBO() {
		return newsDataBO;
	}

	public void setNewsDataBO(NewsDataBO newsDataBO) {
		this.newsDataBO = newsDataBO;
	}
}
