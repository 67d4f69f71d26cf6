/*
 * Implements DocBodyDao entirely through behaviour inherited from BaseHibernateDao.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

public class DocBodyDaoImpl extends BaseHibernateDao<DocBodyPO> implements
		DocBodyDao {

}
