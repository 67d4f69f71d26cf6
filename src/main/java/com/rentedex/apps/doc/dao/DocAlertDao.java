/*
 * Persistence for DocAlertPO: inherited base operations plus bulk deletion by statement.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocAlertPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

public interface DocAlertDao extends CTPBaseHibernateDao<DocAlertPO>{

	void deleteAlerts(String sql);

}
