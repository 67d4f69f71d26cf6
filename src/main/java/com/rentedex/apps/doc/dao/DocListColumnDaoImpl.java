/*
 * Implements the list-column contract with two HQL statements: an ordered read, and a bulk
 * reassignment of library id.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocListColumnPO;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

import java.util.List;

public class DocListColumnDaoImpl extends BaseHibernateDao<DocListColumnPO> implements DocListColumnDao{
	public List<DocListColumnPO> findColumnByOrderNum(long docLibId){
		// Ordering by orderNum returns one library's columns in ascending orderNum.
		String hsql = "from DocListColumnPO as doc where doc.docLibId=? order by doc.orderNum ";
		return super.find(hsql,docLibId);
	}

	@Override
	public void batchUpdateDocLibId(long oldDocLibId,long newDocLibId) {
		String hql = "update DocListColumnPO set docLibId = ? where docLibId = ? ";
		// The arguments follow the placeholder order in the HQL, so newDocLibId must come before
		// oldDocLibId; swapping them would update the wrong rows or none.
		super.bulkUpdate(hql, null, newDocLibId, oldDocLibId);
	}
}
