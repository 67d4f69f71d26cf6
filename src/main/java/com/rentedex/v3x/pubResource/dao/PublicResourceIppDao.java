/*
 * Data access for PublicResourceIpp time-slot occupation records on the shared Hibernate base DAO:
 * listing, lookup by key and deletion by application id.
 */
package com.rentedex.v3x.pubResource.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.pubResource.domain.PublicResourceIpp;

import java.util.List;

public interface PublicResourceIppDao extends CTPBaseHibernateDao<PublicResourceIpp> {

	public List list();
	
	public PublicResourceIpp findByPrimaryKey(Long pk);

	/**
	 * 根据App ID删除其上的时间段占用记录
	 * @param appId
	 */
	public void delByAppId(Long appId);
	
}
