package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgProperty;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data access for organization entities: members, levels, duty levels, posts, roles, teams,
 * departments, accounts, relationships and properties. Most lookups are scoped by an account id.
 */
public interface  OrgManageDao {   
	/**
	 * 查询出所有用户信息,返回List集合 
	 * @return List<V3xOrgMember>
	 */
	public List<V3xOrgMember> findAllMembers(Long orgAccountId);
	
	/**
	 * 查询所有用户数据，不包括无效的？返回List集合
	 * @param returnenableonly 
	 * 		参数即是否返回所有(包括无效的资料)
	 * @return List<V3xOrgMember>  
	 */
	public List<V3xOrgMember> findAllMembers(Long orgAccountId, boolean returnenableonly);
	
	/**
	 * 查询所有级别数据，但不返回无效的级别数据 ，返回List集合
	 * @return List<V3xOrgLevel>  
	 */
	public List<V3xOrgLevel> findAllLevels(Long orgAccountId);
	
	/**
	 * 查询所有级别数据，返回List集合
	 * @return List<V3xOrgLevel>  
	 */
	public List<V3xOrgLevel> findAllLevels(Long orgAccountId, boolean isPaginate);	
	
	/**
	 * 查询所有级别数据，是否返回无效的级别数据，即是否返回所有(包括无效的资料);返回List集合
	 * @param type 
	 * 		过滤的字段，name 或 state
	 * @param value  
	 * 		过滤的值
	 * @return List<V3xOrgLevel> 
	 */
	public List<V3xOrgLevel> findAllLevels(Long orgAccountId, boolean isPaginate, final String type, final String value);	
	/**
	 * 查询所有职务数据,是否返回无效的职务数据，即是否返回所有(包括无效的资料)，返回List集合
	 * @param isPaginate	 
	 * @return List<V3xOrgDutyLevel> 
	 */
	public List<V3xOrgDutyLevel> findAllDutyLevels(Long orgAccountId, boolean isPaginate, final String type, final String value);
	
	/**
	 * 查询所有职务数据，返回List集合
	 * @return List<V3xOrgDutyLevel>  
	 */
	public List<V3xOrgDutyLevel> findAllDutyLevels(Long orgAccountId, boolean isPaginate);
	
	/**
	 * 查询所有岗位数据，返回List集合
	 * @return List<V3xOrgPost>  
	 */
	public List<V3xOrgPost> findAllPosts(Long orgAccountId);
	
	/**
	 * 查询所有岗位数据，是否返回无效的岗位数据，即是否返回所有(包括无效的资料)，返回List集合
	 * @param returnenableonly
	 * @return List<V3xOrgPost>  
	 */
	public List<V3xOrgPost> findAllPosts(Long orgAccountId, boolean returnenableonly);
	
	/**
	 * 查询所有角色信息,返回List集合 
	 * @return List<V3xOrgRole>
	 */
	public List<V3xOrgRole> findAllRoles(Long orgAccountId);
	
	/**
	 * 查询所有角色数据，是否返回无效的数据，即是否返回所有(包括无效的资料)，返回List集合
	 * @param returnenableonly 
	 * @return List<V3xOrgRole> 
	 */
	public List<V3xOrgRole> findAllRoles(Long orgAccountId, boolean returnenableonly);
	
	/**
	 * 查询所有群组信息,返回List集合 
	 * @return List<V3xOrgTeam>
	 */
	public List<V3xOrgTeam> findAllTeams(Long orgAccountId);
	
	/**
	 * 查询所有群组数据，是否返回无效的数据，即是否返回所有(包括无效的资料)，返回List集合
	 * @param returnenableonly 
	 * @return List<V3xOrgTeam> 
	 */
	public List<V3xOrgTeam> findAllTeams(Long orgAccountId, boolean returnenableonly);
	
	/**
	 * 查询所有部门信息,返回List集合 
	 * @return List<V3xOrgDepartment>
	 */
	public List<V3xOrgDepartment> findAllDepartments(Long orgAccountId);
	
	/**
	 * 查询所有部门数据，是否返回无效的数据，即是否返回所有(包括无效的资料)，返回List集合
	 * @param  returnenableonly 
	 * @return List<V3xOrgDepartment> 
	 */
	public List<V3xOrgDepartment> findAllDepartments(Long orgAccountId, boolean returnenableonly);
	
	/**
	 * 通过登录名来查询单个用户信息
	 * @param loginName 
	 * @return V3xOrgMember
	 */
	public V3xOrgMember findMemberByLoginName(String loginName);
	
	/**
	 * 通过ID来查询单个用户信息
	 * @param id 
	 * @return V3xOrgMember
	 */
	public V3xOrgMember findMemberById(long id);
	
	/**
	 * 查询所有未被分配部门用户信息，返回LIST集合
	 * @return List<V3xOrgMember>
	 */
	public List<V3xOrgMember> getAllUnassignedMember();
	
	/**
	 * 通过ID来查询单个未被分配单位用户信息,返回V3xOrgMember
	 * @return V3xOrgMember
	 */
	public V3xOrgMember getUnAssignedMemberById(long id);
	
	/**
	 * 按属性查询实体对象
	 * @param entityClassName 实体类名称
	 * @param property 属性名称
	 * @param value 属性值
	 * @return
	 * @throws BusinessException
	 */
	public List<V3xOrgEntity> findEntity(String entityClassName,String property,Object value,Long orgaccountId);
	
	/**
	 * Same lookup as the four-argument findEntity, with isPaginate passed in by the caller instead
	 * of being fixed.
	 */
	public List<V3xOrgEntity> findEntity(String entityClassName,String property,Object value,Long accountId,boolean isPaginate);
	
	/**
	 * The entity type is given as a string, not a Class.
	 */
	public V3xOrgEntity findEntityById(Long id, String type);
    
    /**
     * Unlike findEntity, this variant's name says relationships are left out of the search.
     */
    public List<V3xOrgEntity> findEntityNoRelation(String entityClassName,String property,Object value,Long orgaccountId);
	
	/**
	 * Same as the four-argument findEntityNoRelation, with isPaginate passed in by the caller.
	 */
	public List<V3xOrgEntity> findEntityNoRelation(String entityClassName,String property,Object value,Long accountId,boolean isPaginate);
	
	/**
	 * 查询所有的兼职信息,返回list集合
	 * @return
	 */
	public List<V3xOrgRelationship> findAllCrossAccountCntPost(Long orgAccountId);
	
	/**
	 * 查询原单位的所有兼职信息,返回list集合
	 * @param orgAccountId
	 * @return
	 * @throws BusinessException 
	 */
	public List<V3xOrgRelationship> getAllConcurrentPostByOriginalAccount(Long orgAccountId) throws BusinessException;
	
	/**
	 * 查询该单位用户所有的兼职信息,返回list集合
	 * @param name
	 * @return
	 * @throws BusinessException 
	 */
	public List<V3xOrgRelationship> getAllConcurrentPostByMname(String name) throws BusinessException;
	
	/**
	 * 查询所有的兼岗信息,返回list集合
	 * @return
	 */
	public List<V3xOrgRelationship> findAllSidelineAccountCntPost(Long orgAccountId);
	
	/**
	 * 查询所有该单位的外单位兼职信息,返回list集合
	 * @return
	 */
	public List<V3xOrgRelationship> findAllOutCntPostByAccountId(Long accountId, Boolean isPagination);
	
	/**
	 * Fetches one relationship by its primary key.
	 */
	public V3xOrgRelationship findOrgrelationshipById(Long id);
	
	/**
	 * 删除一个关系对象
	 * @param orgrelationship
	 */
	public void removeOrgrelationship(V3xOrgRelationship orgrelationship);
	
	/**
	 * 删除关系数据
	 */
	public void removeRelationships(Object... args);
	
	/**
	 * 查询关系数据
	 * @param keyAndValue
	 * @return
	 */
	public List<V3xOrgRelationship> findRelationships(Object... keyAndValue);
	
	/**
	 * Returns a raw List, so callers must cast the elements themselves.
	 */
	public List findEntitysByPropertysNoRelation(String entityClassName, Long accountId, boolean isPaginate, Object... args)throws BusinessException;
	
	/**
	 * Fetches one account by its id.
	 */
	public V3xOrgAccount findOrgaccountById(Long id);
	
	/**
	 * 删除一个单位
	 * @param orgaccount
	 */
	public void removeOrgaccount(V3xOrgAccount orgaccount);
	
	/**
	 * 删除一个属性
	 */ 
	public void removeProperty(V3xOrgProperty property);
	
	/**
	 * 删除一个sourceID的所有属性
	 */ 
	public void removePropertyBySourceId(long souceId);
	
	/**
	 * Takes only an account id; everything this removes is scoped to that account.
	 */
	public void removeAllAccountData(Long accountId);
	
	/**
	 * 删除一个properyItems所有项信息
	 * @param propertyName
	 * @param entityType
	 * @param accountId
	 */ 
	public void removePropertyItems(String propertyName, int entityType, Long accountId);	
	
	/**
	 * 删除一个部门
	 * @param department
	 */
	public void removeDepartment(V3xOrgDepartment department);
	
	/**
	 * 查询该部门的所有子部门
	 * @param fPath
	 * @return
	 */
	public List<V3xOrgDepartment> findChildDepartment(String fPath, Long accountId);
	
	/**
	 * 查询该部门的所有子部门
	 * @param fPath
	 * @return
	 */
	public List<V3xOrgDepartment> findChildDepartment(String fPath, Long accountId, boolean firstLayer);
	
	/**
	 * 删除一个级别
	 * @param level
	 */
	public void removeLevel(V3xOrgLevel level);
	
	/**
	 * 删除一个职务
	 * @param dutyLevel
	 */
	public void removeDutyLevel(V3xOrgDutyLevel dutyLevel);
	
	/**
	 * 根据ID查询一个岗位
	 * @param id
	 * @return
	 */
	public V3xOrgPost findPostById(Long id);
	
	/**
	 * 删除一个岗位
	 * @param post
	 */
	public void removePost(V3xOrgPost post);
	
	/**
	 * 根据ID查询相应的群组
	 *
	 * @param id
	 * @return
	 */
	public V3xOrgTeam findTeamById(String id);
	
	/**
	 * 删除群组
	 * 
	 * @param team
	 */
	public void removeTeam(V3xOrgTeam team);
	
	/**
	 * 根据ID查询相应的角色
	 *
	 * @param id
	 * @return
	 */
	public V3xOrgRole findRoleById(String id);
	
	/**
	 * 删除一个角色
	 * @param role
	 */
	public void removeRole(V3xOrgRole role);
	
	/**
	 * 删除一个用户
	 * @param member
	 */
	public void removeMember(V3xOrgMember member);
	
	/**
	 * 返回一个最大的未被占用的principalid
	 * @return
	 */
	public long generatePrincipalID();
	
	/**
	 * Counterpart of generatePrincipalID for credential ids.
	 */
	public long generateCredentialID();
	
	/**
	 * 给一个entity对象填充OrgProperty属性
	 * @param entity
	 */
	public void findOrgpropertyByEntity(V3xOrgEntity entity);
	
	/**
	 * Keyed by a Long id, with one property per key. findAllProperties in OrgCommonDaoImpl instead
	 * groups properties into lists per source id.
	 */
	public Map<Long, V3xOrgProperty> findAllOrgproperties(Long orgAccountId);
	
	/**
	 * 删除一个组织属性
	 */
	public void removeOrgproperty(V3xOrgProperty property);
	
	/**
	 * 查询出所有关系数据，返回Map集合 
	 * @return Map<Long, V3xOrgRelationship>
	 */
	public Map<Long, V3xOrgRelationship> findAllOrgrelationships(Long orgAccountId);

	/**
	 * 判断属性是否重复
	 * @param entityClassName 实体类名称
	 * @param property 属性名称
	 * @param value 属性值
	 * @param accountId 单位id
	 * @return
	 * @throws BusinessException
	 */
	public boolean isPropertyDuplicated(String entityClassName,String property,Object value,Long accountId)throws BusinessException ;
	
	/**
	 * Takes the same arguments as isPropertyDuplicated; notId excludes one record from the
	 * duplicate check.
	 */
	public boolean isPropertyDuple(String entityClassName,String property,Object value,Long accountId)throws BusinessException ;
		
	/**
	 * Checks an old password against the given login name.
	 */
	public boolean isOldPasswordCorrect(String oldPwd,String loginName)throws BusinessException ;
	
	/**
	 * Takes the same arguments as isPropertyDuplicated, for use with teams.
	 */
	public boolean isPropertyDuplicatedTeam(String entityClassName,String property,Object value,Long userId)throws BusinessException ;
	/**
	 * 查询最大的sortNum的值
	 * @return
	 * @throws BusinessException 
	 */
	public Integer findMaxSortNum(String entityClassName , Long accountId)throws BusinessException ;
	/**
	 * 重新排序部门，级别和岗位之后的排序标识
	 * @throws BusinessException 
	 */
	public void insertRepeatSortNum(String entityClassName , Long accountId , Integer sortNum)throws BusinessException ;
	
	/**
	 * 依据属性查询实体
	 * @param property
	 * @param propertyValue
	 * @return
	 * @throws BusinessException
	 */
	public List<V3xOrgMember> findMembersByProperty(String property,Object propertyValue,Long orgaccountId)throws BusinessException;
	/**
	 * 依据属性查询实体
	 * @param property
	 * @param propertyValue
	 * @param onlyEnable 返回启用的对象
	 * @return
	 * @throws BusinessException
	 */
	public List<V3xOrgMember> findMembersByProperty(String property,Object propertyValue,Long orgaccountId,boolean onlyEnable)throws BusinessException;
	/**
	 * 依据缓存的时间戳来获得变更过的对象
	 * @param timestamp	缓存的时间戳
	 * 
	 */
	public List<V3xOrgEntity> findModifyEntity(final String className,final Date timestamp)throws BusinessException;
	
	/**
	 * 批量添加实体对象
	 * @param entitys
	 */
	public void addEntitys(List<? extends V3xOrgEntity> entitys)throws BusinessException;
	/**
	 * 批量更新实体对象
	 * @param entitys
	 * @throws BusinessException
	 */
	public void updateEntitys(List<? extends V3xOrgEntity> entitys)throws BusinessException;
	
	/**
	 * 批量更新实体,并指定属性
	 * @param entitys
	 * @param modProps
	 * @throws BusinessException
	 */
	public void updateEntitys(List<? extends V3xOrgEntity> entitys,Map<String,Object> modProps)throws BusinessException;
	
	/**
	 * 查询关系表中LDAP组织元数据的信息
	 * @param orgAccountId
	 * @return
	 */
    public V3xOrgProperty findLDAPOrgproperties(Long orgAccountId, String ldapType);
    
    /**
     * 查询有身份信息的用户列表
     * @return
     */
    public List<V3xOrgMember> findAllMembersInGroup();
    
    /**
     * 查询该部门的父部门
     * @param child
     * @return
     */
    public V3xOrgDepartment getParentDepartment(V3xOrgDepartment child);
    
    /**
     * 批量删除关系对象
     * @param entIds
     * @param type
     * @throws BusinessException
     */
    public void removeRelsInList(List entIds, String type) throws BusinessException;

	/**
	 * Takes no arguments and returns nothing; it is called for its side effects.
	 */
	public void init();
	
	/**
	 * The caller picks the value type T; the result is keyed by a Long id.
	 */
	public <T> Map<Long, T> findEntityProperty(Class type, String property,Long accountId)throws BusinessException;
	/**
	 * Takes the same account id argument as findAllDepartments.
	 */
	public List<V3xOrgDepartment> findAllDepartmentsWithOutInit(Long accountID);
}
