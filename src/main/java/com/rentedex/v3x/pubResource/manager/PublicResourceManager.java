package com.rentedex.v3x.pubResource.manager;

import com.rentedex.v3x.pubResource.domain.PublicResource;

import java.util.Date;
import java.util.List;

/**
 * Business operations on public resources and the time slots they are occupied for.
 */
public interface PublicResourceManager {

	public void addResource(PublicResource bean);

	public List listResource();

	public List listResourceForPage();// for paginate

	public void updateResource(PublicResource bean);

	public PublicResource getResourceByPk(Long pk);

	public void deleteResource(Long pk);

	public void deleteResources(Long[] pks);

	/**
	 * judge whether a resouce is available 
	 */
	public boolean isResourcesImpropriated(Long pk, Date beginDate,
			Date endDate);

	/**
	 * ignoreId keeps one occupation record out of the check, so an application being edited does
	 * not clash with itself.
	 */
	public boolean isResourcesImpropriated(Long pk, Long ignoreId,
			Date beginDate, Date endDate);

	/**
	 * Takes several resource ids packed in one string and returns a string result instead of a
	 * boolean.
	 */
	public String isResourcesImpropriated(String resourceIds, Long ignoreId,
			Date beginDate, Date endDate);

	/**
	 * Checks occupation from the present moment up to endDate.
	 */
	public boolean isNowResourcesImpropriated(Long pk, Date endDate);

	/**
	 * impropriate resources, mark it is used from beginData to endDate
	 */
	public void impropriateResources(Long pk, Long applicationId,
			Date beginDate, Date endDate);

	public void updateImpropriateResources(Long pk, Long ignoreId,
			Date beginDate, Date endDate);

	/**
	 * 根据资源类型 获得改资源下面的资源列表
	 * 
	 * @param resourceType
	 * @return
	 */
	public List findResourcesByType(String resourceType);

	/**
	 * 根据App ID删除其上的时间段占用记录
	 * @param appId
	 */
	public void delResourceIppByAppId(Long appId);
	
	/**
	 * 查看资源是否已经被使用过
	 * @param resourceId
	 * @return 如果资源使用了，返回true，否则false
	 */
	boolean isResourcesUsed(Long resourceId);
	
	/**
	 * 为该单位生成相应的资源
	 * @param accountId
	 */
	void generateResource(long accountId);
	
	/**
     * 校验资源名称重名方法
     * @param name
     * @return boolean
     */
    public boolean checkDuplicatedName(String name,String id);
}
