/*
 * Hibernate implementation of DocMimeTypeDao that relies entirely on BaseHibernateDao.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

public class DocMimeTypeDaoImpl extends BaseHibernateDao<DocMimeTypePO> implements DocMimeTypeDao{

}
