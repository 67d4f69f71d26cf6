/*
 * Hibernate implementation of DocLibOwnerDao that answers the owner lookup with a single HQL
 * query.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLibOwnerPO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

import java.util.List;

public class DocLibOwnerDaoImpl extends BaseHibernateDao<DocLibOwnerPO> implements DocLibOwnerDao{
	public List<Long>  getLibsByOwner(Long ownerId) {
	    // The query projects only docLibId, so the result holds ids rather than entities, and
	    // ownerId fills its one positional parameter.
	    return super.find("select dlo.docLibId from DocLibOwnerPO as dlo where dlo.ownerId=?",
	    		-1, -1, null, new Object[] { ownerId });
	}
}
