package com.rentedex.v3x.news.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.news.domain.NewsData;

import java.util.Map;

/** The news items (table news_data). */
public interface NewsDataDao extends CTPBaseHibernateDao<NewsData> {

	/** Stores who liked the news item (member ids joined by commas) and how many; answers the rows changed. */
	int addPraise(long newsId, String praise, int praiseSum);

	/** Sets the columns (property name, value) of the news item. */
	void update(Long id, Map<String, Object> columns);

	void update(Class entityClazz, Long id, Map<String, Object> columns);
}
