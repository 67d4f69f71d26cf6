/*
 * Empty implementation; all DocTypeDetailPO persistence comes from the inherited BaseHibernateDao.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocTypeDetailPO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

public class ContentTypeDetailsDaoImpl extends BaseHibernateDao<DocTypeDetailPO> implements ContentTypeDetailsDao{

}
