/*
 * Hibernate DAO for NewsTypeManagers that takes all of its behaviour from BaseHibernateDao and
 * adds nothing.
 */
package com.rentedex.v3x.news.dao.impl;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.news.dao.INewsTypeManagersDao;
import com.rentedex.v3x.news.domain.NewsTypeManagers;

public class NewsTypeManagersDaoImpl extends BaseHibernateDao<NewsTypeManagers> implements INewsTypeManagersDao {

}
