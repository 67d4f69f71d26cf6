/*
 * HQL access to PublicResourceIpp rows: all rows ordered by begin time, one row by key, and a bulk
 * delete of every row of an application.
 */
package com.rentedex.v3x.pubResource.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.pubResource.domain.PublicResourceIpp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The times the public resources are taken (entity PublicResourceIpp). */
public class PublicResourceIppDaoImpl extends BaseHibernateDao<PublicResourceIpp> implements PublicResourceIppDao {

	public List list() {
		return find("from PublicResourceIpp i order by i.beginDate", -1, -1, null, new Object[0]);
	}

	public PublicResourceIpp findByPrimaryKey(Long pk) {
		return get(pk);
	}

	public void delByAppId(Long appId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		// The bulk delete runs in the database without loading the rows. A null appId matches no
		// row, since "= null" is never true in SQL.
		bulkUpdate("delete from PublicResourceIpp i where i.applicationId=:appId", params, new Object[0]);
	}
}
