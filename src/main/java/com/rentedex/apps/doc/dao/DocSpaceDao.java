/*
 * Data access contract for DocStorageSpacePO that uses only the generic base operations.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocStorageSpacePO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

public interface DocSpaceDao extends CTPBaseHibernateDao<DocStorageSpacePO>{

}
