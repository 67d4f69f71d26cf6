/*
 * Declares data access for bulletin types over the generic Hibernate DAO: lists by account, system
 * types, an int per account, and two user-name listings that may throw BusinessException.
 */
package com.rentedex.v3x.bulletin.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.bulletin.domain.BulType;

import java.util.List;

public interface BulTypeDao extends CTPBaseHibernateDao<BulType> {
	public List<BulType> getByAccountId(long id);
	public int getAccountSystemType(long id);
	public List<BulType> getSystemType();
	
	public List<BulType> getAllBulType(Long id,String userName) throws BusinessException;
	public List<BulType> getAllBulTypeByMember(Long memberId,String userName) throws BusinessException;
}
