/*
 * Implements DocForumDao entirely through the operations inherited from BaseHibernateDao for
 * DocForumPO.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

public class DocForumDaoImpl  extends BaseHibernateDao<DocForumPO> implements DocForumDao{

}
