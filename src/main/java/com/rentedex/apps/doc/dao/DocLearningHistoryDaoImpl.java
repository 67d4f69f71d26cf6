/*
 * Hibernate data access for DocLearningHistoryPO, with every operation inherited unchanged from
 * BaseHibernateDao.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLearningHistoryPO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

public class DocLearningHistoryDaoImpl extends BaseHibernateDao<DocLearningHistoryPO> implements DocLearningHistoryDao{

}
