/*
 * Manages posts identified by their code, looking them up through organization managers taken from
 * AppContext and writing through a new OrgOcupationUtils built inside each method, always with
 * aSystemId. Update, delete and get first fetch matching posts with getV3xOrgEntitysbyOcupCode and
 * then act only on a post whose code equals the requested one exactly. Update and get accept the
 * first exact match among several results, while delete refuses whenever more than one post comes
 * back. Errors are logged and reported through sentinel returns (-1, false or null) rather than
 * thrown to the caller.
 */
package com.rentedex.v3x.services.organization.impl;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_All;
import com.rentedex.oainterface.impl.organizationmgr.utils.OrgOcupationUtils;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_ID;
import com.rentedex.v3x.services.organization.OcupationManager;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 岗位管理接口实现类
 */

public class OcupationManagerImpl 
implements OcupationManager
{
	protected final static Log log = LogFactory.getLog(AccountManagerImpl.class);
	
	/**
	 * System id handed to every OrgOcupationUtils call; it is never reassigned, so it stays 0.
	 */
	private static int aSystemId = 0;

	@Override
	public long createOcupation(
			OcupationInfoParam_A8_All aOcupation) throws OAInterfaceException 
	{
		// -1 is the single failure value callers see: a result of 0 is mapped to -1, so 42 comes
		// back as 42 but 0 comes back as -1.
		long postId = -1;
		try
		{
			OrgOcupationUtils orgOcupationUtils = new OrgOcupationUtils();
			postId = orgOcupationUtils.createOcupation(aSystemId,aOcupation);
			if ( postId == 0 )
				postId = -1;
			return postId;
		}
		catch(Exception e)
		{
			log.error("岗位信息增加失败，请查看原因："+aOcupation.getCode()+e.getMessage());
			return -1;
		}
	}

	@ Override
	public boolean updateOcupationByCode(
			String aOcupationCode, OcupationInfoParam_A8_All aOcupation)
	{
		try
		{
			OrgOcupationUtils orgOcupationUtils = new OrgOcupationUtils();
			List<V3xOrgEntity> orgList = getV3xOrgEntitysbyOcupCode(aOcupationCode) ;
			
			V3xOrgPost post = new V3xOrgPost();
			// A null list and an empty list both end in false.
			if(null != orgList)
			{
				if(orgList.size()== 1)
				{
					post = (V3xOrgPost)orgList.get(0);
					// Guards the single result, which is updated only when its code matches
					// exactly.
					if (aOcupationCode.equals(post.getCode()))
					{
						try
						{
							return orgOcupationUtils.updateOcupation(aSystemId,new UpdateFlage_ID(post.getId()), aOcupation);
						}
						catch(OAInterfaceException e)
						{
							log.error("根据岗位编码："+aOcupationCode+" 修改岗位信息时错误："+e);
							return false;
						}
					}
					else
					{
						log.error("根据岗位编码："+aOcupationCode+" 未查找到符合条件的岗位信息");
						return false;
					}
				}
					
				else if(orgList.size()> 1)
				{
					// Each post with an exact code match is tried in turn; if an update throws,
					// the error is logged and the loop moves on to the next match, and the first
					// call that returns ends the method with its result.
					for(V3xOrgEntity org : orgList)
					{
						post = (V3xOrgPost)org;
						if (aOcupationCode.equals(post.getCode()))
						{
							try
							{
								return orgOcupationUtils.updateOcupation(aSystemId,new UpdateFlage_ID(post.getId()), aOcupation);
							}
							catch(OAInterfaceException e)
							{
								log.error("根据岗位编码："+aOcupationCode+" 修改岗位信息时错误："+e);
							}
						}
					}
					// Reached when no post matched the code or every update attempt threw.
					log.error("根据岗位编码："+aOcupationCode+" 未找到将要修改的岗位信息");
					return false;
				}
				else
				{
					log.error("根据岗位编码："+aOcupationCode+" 未找到将要修改的岗位信息");
					return false;
				}
			}
			else
			{
				log.error("根据岗位编码："+aOcupationCode+" 未找到将要修改的岗位信息");
				return false;
			}

		}
		catch(Exception e)
		{
			log.error("根据岗位编码："+aOcupationCode+" 未找到将要修改的岗位信息");
			return false;
		}
	}

	@Override
	public boolean deleteOcupation(String aOcupationCode) 
	{

		try
		{
			OrgOcupationUtils orgOcupationUtils = new OrgOcupationUtils();
			List<V3xOrgEntity> orgList = getV3xOrgEntitysbyOcupCode(aOcupationCode) ;
			V3xOrgPost post = new V3xOrgPost();
			if(null != orgList)
			{
				if(orgList.size()== 1)
				{
					// The single result is deleted only when its code equals aOcupationCode
					// exactly.
					post = (V3xOrgPost)orgList.get(0);
					if (!aOcupationCode.equals(post.getCode()))
					{
						log.error("根据岗位编码："+aOcupationCode+" 未找到将要删除的岗位信息");
						return false;
					}
					return orgOcupationUtils.deleteOcupation(aSystemId,new UpdateFlage_ID(post.getId()));
				}
					
				else if(orgList.size()> 1)
				{
					log.error("删除岗位时，编码为：" + aOcupationCode + " 的岗位在A8系统中存在多个，所以无法删除岗位信息");
					return false;
				} else {
					log.error("根据岗位编码："+aOcupationCode+" 未找到将要删除的岗位信息");
					return false;
				}
			}
			else
			{
				log.error("根据岗位编码："+aOcupationCode+" 未找到将要删除的岗位信息");
				return false;
			}
		}
		catch(OAInterfaceException e)
		{
			log.error("根据岗位编码："+aOcupationCode+" 删除岗位信息时错误："+e);
			return false;
		}
		catch(Exception e)
		{
			log.error("根据岗位编码："+aOcupationCode+" 删除岗位信息时错误："+e);
			return false;
		}
	}

	/**
	 * Returns a new parameter object filled from the matching post, or null when nothing matches
	 * or the lookup throws.
	 */
	@Override
	public OcupationInfoParam_A8_All getOcupationByCode(String aOcupationCode)
	{

		OcupationInfoParam_A8_All aOcupation = null;
		try
		{
			OrgOcupationUtils orgOcupationUtils = new OrgOcupationUtils();
			List<V3xOrgEntity> orgList = getV3xOrgEntitysbyOcupCode(aOcupationCode) ;
			
			V3xOrgPost post = new V3xOrgPost();
			if(null != orgList)
			{
				if(orgList.size()== 1)
				{
				
					post = (V3xOrgPost)orgList.get(0);
					if (aOcupationCode.equals(post.getCode()))
					{
						aOcupation = new OcupationInfoParam_A8_All();
						// 设置返回值
						aOcupation.setAccountId(post.getOrgAccountId());
						// The sort id is first cast to long and then narrowed to int, so a value
						// beyond the int range would wrap.
						aOcupation.setSortId((int)(long)post.getSortId());
						aOcupation.setOcupationName(post.getName());
						aOcupation.setCode(post.getCode());
						aOcupation.setDiscursion(post.getDescription());

					}
					else
					{
						log.error("根据岗位编码："+aOcupationCode+" 未查找到符合条件的岗位信息");
					}
				}
				else if(orgList.size()> 1)
				{
					// The first post whose code equals the requested one is copied and the loop
					// stops there.
					for(V3xOrgEntity org : orgList)
					{
						post = (V3xOrgPost)org;
						if (aOcupationCode.equals(post.getCode()))
						{
							aOcupation = new OcupationInfoParam_A8_All();
							// 设置返回值
							aOcupation.setAccountId(post.getOrgAccountId());
							aOcupation.setSortId((int)(long)post.getSortId());
							aOcupation.setOcupationName(post.getName());
							aOcupation.setCode(post.getCode());
							aOcupation.setDiscursion(post.getDescription());
							break;
						}
					}
					if (aOcupation == null)
					{
						log.error("根据岗位编码："+aOcupationCode+" 未找到符合条件的岗位信息");
					}
				}
				else
				{
					log.error("根据岗位编码："+aOcupationCode+" 未找到符合条件的岗位信息");
				}
			}
			else
			{
				log.error("根据岗位编码："+aOcupationCode+" 未查找到符合条件的岗位信息");
			}
		}
		catch(Exception e)
		{
			log.error("根据岗位编码："+aOcupationCode+" 未查找到符合条件的岗位信息");
			return null;
		}
			return aOcupation;
	}
	
	/**
	 * 根据岗位编码查询岗位ID
	 * @param aOcupationCode
	 * @return
	 */
	public long getV3xOrgPostIdByCode(String aOcupationCode) {

		// Stays -1 unless exactly one post with this code is found under VIRTUAL_ACCOUNT_ID, so a
		// null or empty result also yields -1.
		long OcupationId = -1;
		try {
			V3xOrgPost v3xOrgPost = new V3xOrgPost();
			List<V3xOrgEntity> v3xOrgEntityLists = getOrgManager().getEntityList(
				V3xOrgPost.class.getSimpleName(), "code", aOcupationCode,V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			// The empty branch lets a null list fall through to the final return of -1.
			if(v3xOrgEntityLists ==null);
			else if(v3xOrgEntityLists.size() ==1)
			{
				v3xOrgPost = (V3xOrgPost)v3xOrgEntityLists.get(0);
				OcupationId = v3xOrgPost.getId();
			}
			else if(v3xOrgEntityLists.size() >1)
			{
				// Several matches are treated as ambiguous and rejected with -1.
				log.error("根据岗位编码删除岗位信息时，存在相关岗位编码信息 "+aOcupationCode+" 岗位编码需要唯一，所以无法删除岗位信息内容~~!");
				return -1;
			}
		} catch (BusinessException e) {
			log.error("根据岗位编码删除岗位信息时，存在相关岗位编码信息 "+aOcupationCode+" 岗位信息报错~~!",e);
			return -1;
		}
		return OcupationId;
	}
	 /**
     * 获取组织模型的管理接口。
     */
    public OrgManagerDirect getOrgManagerDirect() {
        // The bean is fetched from AppContext on every call and never cached.
        OrgManagerDirect orgManagerDirect = (OrgManagerDirect) AppContext.getBean("OrgManagerDirect");
        return orgManagerDirect;
    }
    
    public OrgManager getOrgManager() {
        // Used by getV3xOrgPostIdByCode to query posts by their code.
        OrgManager orgManager = (OrgManager) AppContext.getBean("OrgManager");
        return orgManager;
    }
        
        

    
    /**
     * Shared lookup for update, delete and get; both trailing arguments are null, and callers
     * treat a null result as no match.
     */
    public List<V3xOrgEntity> getV3xOrgEntitysbyOcupCode(String aOcupationCode)
    {
        OrgManagerDirect orgManager = (OrgManagerDirect)AppContext.getBean("orgManagerDirect");
        List<V3xOrgEntity> orgList = 
        	orgManager.getEntityNoRelationDirect(V3xOrgPost.class.getSimpleName(),"code", aOcupationCode,null,null);
 
        return orgList;
    }
    
    
	@Override
	public long getOcupationIdByCode(String aOcupationCode) {
		long OcupationId = -1;
		try {
			// Queries under VIRTUAL_ACCOUNT_ID with an extra false argument, unlike
			// getV3xOrgPostIdByCode.
			OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
			List<V3xOrgEntity> memberList = orgManager.getEntityList(
			        V3xOrgPost.class.getSimpleName(), "code", aOcupationCode,V3xOrgEntity.VIRTUAL_ACCOUNT_ID, false);
			
			if(null == memberList);
			else if(memberList.size() == 1)
			{
				V3xOrgPost v3xOrgPost = (V3xOrgPost)memberList.get(0);
				OcupationId = v3xOrgPost.getId();
			}
			else if(memberList.size() > 1)
			{
				log.error("根据岗位编码查找岗位信息时，存在多个岗位使用 "+aOcupationCode+" 编号，所以无法返回该岗位信息");
			}
		} catch (Exception e) {
			 log.error("根据岗位编码查找岗位ID信息抛错："+e.getMessage());
			 return -1;
		}
		
		 return OcupationId;
	}

}
