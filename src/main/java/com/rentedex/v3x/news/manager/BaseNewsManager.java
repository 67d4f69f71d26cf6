/*
 * Base class for news managers that holds one NewsUtils instance, injected through its setter and
 * read by subclasses.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.util.NewsUtils;

/**
 * 
 * 新闻所有manager的基类，方便注入统一的工具类实例
 * 
 * 
 */
public class BaseNewsManager {

	private NewsUtils newsUtils;

	public NewsUtils getNewsUtils() {
		return newsUtils;
	}

	public void setNewsUtils(NewsUtils newsUtils) {
		this.newsUtils = newsUtils;
	}

}
