/*
 * Data access contract for a library's list columns, covering an ordered read and a move of those
 * columns to another library id.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocListColumnPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

public interface DocListColumnDao extends CTPBaseHibernateDao<DocListColumnPO>{
	public List<DocListColumnPO> findColumnByOrderNum(long docLibId);
    public void batchUpdateDocLibId(long oldDocLibId,long newDocLibId);
}
