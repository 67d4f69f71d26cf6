package com.rentedex.ctp.usersystem.dao;

import com.rentedex.ctp.usersystem.po.ResourceGroup;
import com.rentedex.ctp.usersystem.po.ResourceGroupRelation;
import com.rentedex.ctp.usersystem.po.RestResource;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 * Read access to resource groups, REST resources and their group relations. findResourceByUri
 * matches by URI substring and upper-cased HTTP method.
 */
public interface ResourceGroupDao {
	/**
	 * 
	 * @param clazz
	 * @return
	 */
	public List findResourceGroup(Class clazz);
	/**
	 * 分页查询
	 * @param clazz
	 * @param fi
	 * @return
	 */
	public List findResourceGroup(Class clazz, FlipInfo fi);
	/**
	 * 根据id
	 * @param id
	 * @return
	 */
	public ResourceGroup findResourceGroupById(Long id);
	/**
	 * 根据uri
	 * @param uri
	 * @return
	 */
	public RestResource findResourceByUri(String uri, String method);
	/**
	 * 根据资源查询资源组
	 * @param resourceId
	 * @return
	 */
	public List<ResourceGroupRelation> findResourceGroupRelation(long resourceId);

}
