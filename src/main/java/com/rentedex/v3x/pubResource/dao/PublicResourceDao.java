/*
 * Data access for PublicResource records on the shared Hibernate base DAO: listing (all, by
 * domain, paged), lookup by key or type, update and batch delete by ids.
 */
package com.rentedex.v3x.pubResource.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.pubResource.domain.PublicResource;

import java.util.List;

public interface PublicResourceDao extends CTPBaseHibernateDao<PublicResource> {

	public List list();
	
	public List listByDomainId();
	
	public List listForPage();
	
	public void delete(Long[] ids);
	
	public PublicResource findByPrimaryKey(Long pk);
	
	public void update(PublicResource resource);
	
	public List findByType(String type);
	
}
