/*
 * Declares the service for resource groups and REST resources: listing or paging groups, fetching
 * one group by id, finding the resource for a request path and method, and listing the group links
 * of a resource.
 */
package com.rentedex.ctp.usersystem.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.usersystem.po.ResourceGroup;
import com.rentedex.ctp.usersystem.po.ResourceGroupRelation;
import com.rentedex.ctp.usersystem.po.RestResource;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ResourceGroupManager {
	/**
	 * 查询用户对应资源组
	 * @return
	 * @throws BusinessException
	 */
	public List findResourceGroup() throws BusinessException;

	/**
	 * Takes a page holder and a filter map; the implementation hands back the same holder.
	 */
	public FlipInfo findResourceGroup(FlipInfo resourceGroupFlipInfo,Map params) throws BusinessException;

	public ResourceGroup findResourceGroupById(Long id) throws BusinessException;
	/**
	 * 根据资源路径查询资源
	 * @param uri
	 * @return
	 */
	public RestResource getResourceByUri(String uri, String method);
	/**
	 * 该资源所属的资源组
	 * @param resourceId
	 * @return
	 */
	public List<ResourceGroupRelation> getResourceGroupRelation(long resourceId);

}
