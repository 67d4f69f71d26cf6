package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

/**
 * All behaviour is inherited from BaseHibernateDao.
 */
public class DocBodyDaoImpl extends BaseHibernateDao<DocBodyPO> implements
		DocBodyDao {

}
