/*
 * Data access contract for a library's DocTypeListPO entries, covering listing them, finding the
 * highest order number, deleting by type, reassigning library ids and checking whether types are
 * in use.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocTypeListPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

public interface DocTypeListDao extends CTPBaseHibernateDao<DocTypeListPO>{
	public List findMaxOrderNum(long docLibId);
	
	public List<DocTypeListPO> getDocTypeList(long docLibId);
    
	public void deleteDocTypeListByTypeId(long docTypeId);
	
    public void batchUpdateDocLibId(long oldDocLibId,long newDocLibId);
    
    public boolean isUsedForDocType(List<Long> lis);
	
}
