/*
 * Declares persistence for DocFromPotentPO records, adding to the inherited CTPBaseHibernateDao
 * operations insert, query and delete operations over BasePO values that may throw DocException.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.exception.DocException;
import com.rentedex.apps.doc.po.DocFromPotentPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.po.BasePO;

import java.util.List;

public interface DocFromPotentDao extends CTPBaseHibernateDao<DocFromPotentPO>
{
	/**
	 * 文档接口赋权
	 * */
	public BasePO insert(BasePO po) throws DocException;
	/**
	 * 查询接口赋权信息
	 * */
	public List<BasePO> query(BasePO po) throws DocException;
	/**
	 * 删除接口赋权信息
	 * */
	public boolean del(BasePO po) throws DocException; 
}
