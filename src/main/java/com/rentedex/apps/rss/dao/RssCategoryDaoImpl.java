/*
 * Finds the categories that have at least one channel the user subscribes to, by joining
 * categories, channels and subscriptions in one HQL query.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RssCategoryDaoImpl implements RssCategoryDao {

	/**
	 * 根据用户Id查询订阅的类型
	 * @param userId
	 * @return
	 */
	public List<RssCategory> findCategoriesByUserId(long userId) {
	    // distinct keeps each category once when the user subscribes to several of its channels;
	    // the results are ordered by category creation date.
	    String hsql = "select distinct a from RssCategory a,RssCategoryChannel b,RssSubscribe c where a.id=b.categoryId AND c.categoryChannelId = b.id AND c.userId=:userId order by a.createDate";
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("userId", userId);
	    return DBAgent.find(hsql, params);
	}

}
