/*
 * Data access contract for DocMimeTypePO that offers only the generic base operations.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

public interface DocMimeTypeDao extends CTPBaseHibernateDao<DocMimeTypePO>{
	
}
