/*
 * Passes the given statement unchanged to HibernateTemplate.bulkUpdate; all other persistence
 * comes from BaseHibernateDao.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocAlertPO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

public class DocAlertDaoImpl extends BaseHibernateDao<DocAlertPO> implements
		DocAlertDao {

	@Override
	public void deleteAlerts(String sql) {
		super.getHibernateTemplate().bulkUpdate(sql);
	}

}
