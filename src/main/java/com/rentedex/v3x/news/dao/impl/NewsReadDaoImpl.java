package com.rentedex.v3x.news.dao.impl;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.news.dao.INewsReadDao;
import com.rentedex.v3x.news.domain.NewsRead;

/**
 * <p>Title:新闻阅读数据Dao</p>
 * <p>Description:新闻阅读数据Dao</p>
 */
public class NewsReadDaoImpl extends BaseHibernateDao<NewsRead> implements INewsReadDao {

}
