/*
 * Passes resource-group and REST-resource lookups on to the injected ResourceGroupDao, which must
 * be set before any call, and is marked for SystemAdmin access. The paged findResourceGroup
 * differs: it builds its own HQL over RestUser from the filter map and runs it through DBAgent
 * directly.
 */
package com.rentedex.ctp.usersystem.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.usersystem.dao.ResourceGroupDao;
import com.rentedex.ctp.usersystem.po.ResourceGroup;
import com.rentedex.ctp.usersystem.po.ResourceGroupRelation;
import com.rentedex.ctp.usersystem.po.RestResource;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@CheckRoleAccess(roleTypes = {Role_NAME.SystemAdmin})
public class ResourceGroupManagerImpl implements ResourceGroupManager {

	private static final Log	logger			= LogFactory.getLog(ResourceGroupManagerImpl.class);
	
	public ResourceGroupDao getResourceGroupDao() {
		return resourceGroupDao;
	}

	public void setResourceGroupDao(ResourceGroupDao resourceGroupDao) {
		this.resourceGroupDao = resourceGroupDao;
	}
	private ResourceGroupDao resourceGroupDao;
	@Override
	public List findResourceGroup() throws BusinessException {
		return resourceGroupDao.findResourceGroup(ResourceGroup.class);
	}
	@Override
	@CheckRoleAccess(roleTypes = { Role_NAME.SystemAdmin })
	public FlipInfo findResourceGroup(FlipInfo resourceGroupFlipInfo, Map params) throws BusinessException {
		
		StringBuffer sql = new StringBuffer();
		Map p = new HashMap();
		
		// Unlike RestUserDaoImpl.findUser, these checks are separate ifs, so conditions join with
		// and; userName "an" plus enabled "1" gives where userName like :userName and enabled =
		// :enabled.
		if(params.get("userName")!=null){
			if (sql.length() > 0) {
				sql.append(" and");
			}
			sql.append(" userName like :userName");
			p.put("userName", "%" + params.get("userName") + "%");
		}
		if(params.get("loginName")!=null){
			if (sql.length() > 0) {
				sql.append(" and");
			}
			sql.append(" loginName like :loginName");
			p.put("loginName", "%" + params.get("loginName") + "%");
		}
		if(params.get("enabled")!=null){
			if (sql.length() > 0) {
				sql.append(" and");
			}
			sql.append(" enabled = :enabled");
			// enabled must be a String holding an integer; anything else makes the cast or
			// parseInt throw.
			p.put("enabled", Integer.parseInt((String) params.get("enabled")));
		}
		sql.insert(0, "from RestUser o" + (sql.length() > 0 ? " where " : ""));
		// The list that DBAgent.find returns is not kept; the caller gets back the FlipInfo it
		// passed, or null if it passed null.
		DBAgent.find(sql.toString(), p, resourceGroupFlipInfo);
		return resourceGroupFlipInfo;
	
	}

	@Override
	public ResourceGroup findResourceGroupById(Long id) throws BusinessException {
		return resourceGroupDao.findResourceGroupById(id);
	}
	/**
	 * 根据uri URL路径 获取资源
	 * method 请求方式 GET  PUT POST DELETE 
	 */
	@Override
	public RestResource getResourceByUri(String uri, String method) {
		return resourceGroupDao.findResourceByUri(uri, method);
	}
	/**
	 * 获取该资源的资源组
	 */
	@Override
	public List<ResourceGroupRelation> getResourceGroupRelation(long resourceId) {
		return resourceGroupDao.findResourceGroupRelation(resourceId);
	}

}
