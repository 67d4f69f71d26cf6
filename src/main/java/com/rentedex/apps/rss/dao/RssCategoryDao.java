/*
 * Declares the lookup of categories that hold channels a user subscribes to.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssCategory;

import java.util.List;

public interface RssCategoryDao {
	/**
	 * 根据用户id查询订阅的类型
	 * @param userId
	 * @return
	 */
	public List<RssCategory> findCategoriesByUserId(long userId);

}
