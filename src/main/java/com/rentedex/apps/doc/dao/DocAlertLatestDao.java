/*
 * Persistence for DocAlertLatestPO, with only the inherited base operations.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

public interface DocAlertLatestDao extends
		CTPBaseHibernateDao<DocAlertLatestPO> {

}
