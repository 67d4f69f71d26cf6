/*
 * DAO interface for DocTypeDetailPO with only the inherited base operations.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocTypeDetailPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

public interface ContentTypeDetailsDao extends CTPBaseHibernateDao<DocTypeDetailPO> {
	
}
