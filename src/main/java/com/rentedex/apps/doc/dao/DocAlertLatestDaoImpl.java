/*
 * Implements DocAlertLatestDao entirely through behaviour inherited from BaseHibernateDao.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

public class DocAlertLatestDaoImpl extends BaseHibernateDao<DocAlertLatestPO>
		implements DocAlertLatestDao {

}
