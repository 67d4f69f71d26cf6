/*
 * Adds only the praise update; the other NewsDataDao methods are inherited from BaseHibernateDao.
 */
package com.rentedex.v3x.news.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.news.domain.NewsData;

import java.util.HashMap;
import java.util.Map;

public class NewsDataDaoImpl extends BaseHibernateDao<NewsData> implements NewsDataDao {

	public int addPraise(long newsId, String praise, int praiseSum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("praise", praise);
		params.put("praiseSum", praiseSum);
		params.put("id", newsId);
		// Both columns are overwritten, not added to, so the caller passes the whole liker string
		// and the total; an unknown id changes no rows and returns 0.
		return bulkUpdate("update NewsData set praise = :praise, praiseSum = :praiseSum where id = :id", params);
	}
}
