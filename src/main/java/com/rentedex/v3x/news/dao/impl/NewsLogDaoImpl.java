package com.rentedex.v3x.news.dao.impl;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.news.dao.INewsLogDao;
import com.rentedex.v3x.news.domain.NewsLog;

/**
 * <p>Title: 新闻日志</p>
 * <p>Description: 新闻操作日志接口DAO</p>
 */

public class NewsLogDaoImpl extends BaseHibernateDao<NewsLog> implements INewsLogDao {

}
