package com.rentedex.v3x.news.dao.impl;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.news.dao.INewsTemplateDao;
import com.rentedex.v3x.news.domain.NewsTemplate;

/**
 * <p>Title:新闻模板Dao</p>
 * <p>Description:新闻模板Dao</p>
 */
public class NewsTemplateDaoImpl extends BaseHibernateDao<NewsTemplate> implements INewsTemplateDao {

}
