/*
 * Hibernate implementation of DocSpaceDao whose behaviour comes wholly from BaseHibernateDao.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocStorageSpacePO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

public class DocSpaceDaoImpl extends BaseHibernateDao<DocStorageSpacePO> implements DocSpaceDao{

}
