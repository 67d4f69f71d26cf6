/*
 * Declares DocForumPO persistence, adding nothing beyond CTPBaseHibernateDao.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

public interface DocForumDao extends CTPBaseHibernateDao<DocForumPO> {

}
