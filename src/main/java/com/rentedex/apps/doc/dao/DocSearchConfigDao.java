/*
 * Data access contract for DocSearchConfigPO, covering fetching a library's search configurations
 * and moving them to another library id.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocSearchConfigPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

public interface DocSearchConfigDao extends CTPBaseHibernateDao<DocSearchConfigPO> {
	public List<DocSearchConfigPO> getSearchConfigs4Lib(Long docLibId);
	
	public void batchUpdateDocLibId(Long oldDocLibId,Long newDocLibId);
}
