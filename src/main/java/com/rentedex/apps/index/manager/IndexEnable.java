package com.rentedex.apps.index.manager;

import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *
 * 索引实体类接口,各业务需实现该接口,提供全文检索API所需之接口;
 */
public interface IndexEnable {
	/**源ID：用于全文索引的附件*/
	static final String SOURCE_ID = "sourceId";
	/**路径信息：用于全文索引的附件*/
	static final String SOURCE_PATH = "sourcePath";
	/**
	 * 容器ID：用在全文索引的画报中
	 * */
	static final String FOLDER_ID = "folderId";

	/**
	 * 返回应用的ID<br>
	 * 通过ApplicationCategoryEnum获取实例实现<br>
	 * 比如ApplicationCategoryEnum.edoc
	 *
	 * @return Integer 应用的ID
	 */
	Integer getAppEnumKey();

	/**
	 * 返回数据索引文档info对象<br>
	 * <br>
	 * 权限属性必须通过以下代码进行初始化,各业务人员编写代码如下 AuthorizationInfo orization =
	 * IndexAOIImpl.getInstance().createAuthorization(); 人员
	 * orization.addMember(String); 角色orization.addRole(String); 部门
	 * orization.addDepartment(Long); 账号orization.addAccount(Long); 级别
	 * orization.addLevel(String); 组 orization.addTeam(Long); 岗位
	 * orization.addPost(Long); 业务自定义角色
	 * orization.addOwner(indexInfo.getStartMemberId()); 创建者，用来实现关注的人或栏目
	 *
	 * @param entityId
	 *            Long实体的ID
	 * @return IndexInfo info对象
	 * @throws BusinessException
	 */
	IndexInfo getIndexInfo(Long entityId) throws BusinessException;

	/**
	 * 返回要重新生成索引的数量，供启动程序初始化使用；
	 *
	 * @param startDate
	 *            Date
	 * @param endDate
	 *            Date
	 * @return Integer
	 * @throws BusinessException
	 */
	Integer findIndexResumeCount(Date startDate, Date endDate)
			throws BusinessException;

	/**
	 * 返回要重新生成索引的数据ID集合，供启动程序初始化使用；
	 *
	 * @param startDate
	 *            Date
	 * @param endDate
	 *            Date
	 * @param firstResult
	 * @param maxResults
	 * @return List<Long>
	 * @throws BusinessException
	 */
	List<Long> findIndexResumeIDList(Date startDate, Date endDate,
			Integer firstResult, Integer maxResults) throws BusinessException;

	/**
	 *
	 * 查询附件的应用ID，原始appId，用于查询附件信息：获得附件的物理地址中的4个参数：fileUrl、
	 * sourceFolder、sourceId、sourcePath，参数名如类属性定义中相同
	 * <p>
	 * 比如公文：
	 * <p>
	 * <blockquote>
	 * {@code 
	 *   public Map<String,Object> findSourceInfo(Long sourceId){
	 *   Map<String,Object> rm = new HashMap<String, Object>();
	 *   rm.put("createDate",new Date()); //附件时间用于判断从哪张att表取数据
	 *   rm.put(IndexEnable.SOURCE_ID,sourceId); //key要匹配
	 *   File file = new File(sourceId);
	 *   rm.put(IndexEnable.SOURCE_PATH,file.getParentFile.getAbsolutePath());
	 *   return rm;
	 *	 }
	 * }
	 * </blockquote>
	 *
	 * @param sourceId
	 * @return Map
	 */
	Map<String, Object> findSourceInfo(Long sourceId) throws BusinessException;
}
