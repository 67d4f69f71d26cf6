/*
 * Reads board authorization records through the generic Hibernate base class; its one query
 * returns every stored record, with no filter.
 */
package com.rentedex.v3x.bbs.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.bbs.domain.V3xBbsBoardAuth;

import java.util.List;

public class BbsBoardAuthDaoImpl extends BaseHibernateDao<V3xBbsBoardAuth> implements BbsBoardAuthDao {

	/**
	 * No sort is applied, so callers should not rely on the order of the returned list.
	 */
	@Override
	public List<V3xBbsBoardAuth> getAllV3xBbsBoardAuth() {
		// loadAll reads the whole table with no paging.
		return super.getHibernateTemplate().loadAll(V3xBbsBoardAuth.class);
	}
}
