/*
 * Declares data access for bulletin bodies over the generic Hibernate DAO: lookups by data id or
 * file id, and saving from bulletin data.
 */
package com.rentedex.v3x.bulletin.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.bulletin.domain.BulBody;
import com.rentedex.v3x.bulletin.domain.BulData;

public interface BulBodyDao extends CTPBaseHibernateDao<BulBody> {
	public BulBody getByDataId(long id);
	public void saveBody(BulData bulData, boolean isAdd);
	public BulBody getByFileId(String id);
}
