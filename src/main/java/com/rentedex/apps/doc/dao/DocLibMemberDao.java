/*
 * Data access contract for DocLibMemberPO that adds nothing to the generic base interface.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLibMemberPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

public interface DocLibMemberDao extends CTPBaseHibernateDao<DocLibMemberPO>{
	
}
