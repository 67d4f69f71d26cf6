/*
 * Extends the generic Hibernate DAO for publish scopes with one call that saves them from bulletin
 * data and an isAdd flag.
 */
package com.rentedex.v3x.bulletin.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulPublishScope;

public interface BulPublishScopeDao extends CTPBaseHibernateDao<BulPublishScope> {
	public void savePublishScope(BulData bulData, boolean isAdd);
}
