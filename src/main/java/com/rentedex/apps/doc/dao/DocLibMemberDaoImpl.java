/*
 * Implements DocLibMemberDao entirely through BaseHibernateDao, with no queries of its own.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLibMemberPO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

public class DocLibMemberDaoImpl extends BaseHibernateDao<DocLibMemberPO> implements DocLibMemberDao{

}
