/*
 * Declares DocLearningHistoryPO persistence through CTPBaseHibernateDao alone, with no methods of
 * its own.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLearningHistoryPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

public interface DocLearningHistoryDao extends CTPBaseHibernateDao<DocLearningHistoryPO> {
}
