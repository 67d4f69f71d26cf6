/*
 * Data access contract for DocLibOwnerPO that adds one lookup of library ids by owner.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLibOwnerPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

public interface DocLibOwnerDao extends CTPBaseHibernateDao<DocLibOwnerPO>{
	public List<Long> getLibsByOwner(Long ownerId);
}
