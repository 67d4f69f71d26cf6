/*
 * Reads resource groups, REST resources and their group links through the static DBAgent helper,
 * and keeps no state of its own. Group lookups load every row of a class, optionally paged by a
 * FlipInfo, or one group by id. findResourceByUri picks the REST resource for a request path and
 * method, and findResourceGroupRelation lists the group links of that resource by its id.
 */
package com.rentedex.ctp.usersystem.dao;

import com.rentedex.ctp.usersystem.po.ResourceGroup;
import com.rentedex.ctp.usersystem.po.ResourceGroupRelation;
import com.rentedex.ctp.usersystem.po.RestResource;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceGroupDaoImpl implements ResourceGroupDao {


	@Override
	public List findResourceGroup(Class clazz) {
		return DBAgent.loadAll(clazz);
	}
	@Override
	public List findResourceGroup(Class clazz, FlipInfo fi) {
		return DBAgent.loadAll(clazz, fi);
	}
	@Override
	public ResourceGroup findResourceGroupById(Long id) {
		return (ResourceGroup)DBAgent.get(ResourceGroup.class, id);
	}
	/**
	 * 过滤uri url请求路径
	 * method 请求方式 GET  PUT POST DELETE 
	 */
	@Override
	public RestResource findResourceByUri(String uri, String method) {
		String hql = "from RestResource restResource where restResource.resourceUri like :uri and restResource.requestMethod = :method"
				+ " order by length(restResource.resourceUri) asc, restResource.resourceUri asc";
		Map<String,String> params = new HashMap<String,String>();
		// The uri is wrapped as %uri% around the SQLWildcardUtil.escape result, so any stored
		// resourceUri containing it matches; for /users both /users and /users/{id} qualify.
		params.put("uri", new StringBuilder().append("%").append(SQLWildcardUtil.escape(uri)).append("%").toString());
		// The method is compared upper-cased, so get and GET find the same row; a null method
		// throws NullPointerException.
		params.put("method", method.toUpperCase());
		List<RestResource> list = DBAgent.find(hql, params);
		// The shortest matching resourceUri comes first, so an exact match is preferred over longer paths;
		// no match gives null.
		if(list==null||list.size()==0) {
			return null;
		}else {
			return list.get(0);
		}
		
	}
	/**
	 * 获取该资源的资源组
	 */
	@Override
	public List<ResourceGroupRelation> findResourceGroupRelation(long resourceId) {
		String hql = "from ResourceGroupRelation rgr where rgr.resourceId = :resourceId";
		Map<String,Long> params = new HashMap<String,Long>();
		params.put("resourceId", resourceId);
		List<ResourceGroupRelation> list = DBAgent.find(hql, params);
		return list;
	}

}
