package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgProperty;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;

import java.util.List;
import java.util.Map;

/**
 * 功能：单位数据操作DAO接口
 * 明细：单位数据数据查询
 */
public interface OrgCommonDao {
	
    /**
     * 功能：根据id查询单位
     * @param id 单位id
     * @return 单位
     */
    public V3xOrgAccount findOrgaccountById(Long id);

    /**
     * 功能：查询单位列表(单位id为键、单位为值的HashMap)
     * @return 单位列表
     */
    public Map<Long,V3xOrgAccount> findAllOrgaccounts();

    /**
     * 功能：查询部门列表(部门id为键、部门为值的HashMap)
     * @param accountId 单位id
     * @return 部门列表
     */
    public Map<Long,V3xOrgDepartment> findAllDepartments(Long accountId);

    /**
     * 功能：查询级别列表(级别id为键、级别为值的HashMap)
     * @param accountId 单位id
     * @return 级别列表
     */
    public Map<Long,V3xOrgLevel> findAllLevels(Long accountId);
    
    /**
     * 功能：查询岗位列表(岗位id为键、岗位为值的HashMap)
     * @param accountId 单位id
     * @return 岗位列表
     */
    public Map<Long,V3xOrgPost> findAllPosts(Long accountId);
    
    /**
     * 功能：查询组列表(组id为键、组为值的HashMap)
     * @param accountId 单位id
     * @return 组列表
     */
    public Map<Long,V3xOrgTeam> findAllTeams(Long accountId);
    
    /**
     * 功能：查询角色列表(角色id为键、角色为值的HashMap)
     * @param accountId 单位id
     * @return 角色列表
     */
    public Map<Long,V3xOrgRole> findAllRoles(Long accountId);
    
    /**
     * 功能：查询人员列表
     * @param accountId 单位id
     * @return 人员列表
     */
    public Map<Long, V3xOrgMember> findAllMembersLoginNameSet(Long accountId);
    
    /**
     * 功能：单位实体属性自动装配
     * 明细：装配entity的属性集合
     * @param entity 实体
     */
    public void findOrgpropertyByEntity(V3xOrgEntity entity);

    /**
     * 功能：查询关系列表
     * @param accountId 单位id
     * @return 关系列表
     */
    public Map<Long, V3xOrgRelationship> findAllOrgrelationships(Long accountId);
	
    /**
     * 功能：查询实体列表
     * @param entityClassName 实体类型名称
     * @param property 字段名称
     * @param value 字段值
     * @param accountId 单位id (V3xOrgEntity.VIRTUAL_ACCOUNT_ID表示对全部单位数据进行查询)
     * @return 实体列表
     * @throws BusinessException
     */
    public List<V3xOrgEntity> findEntity(String entityClassName, String property, Object value, Long accountId) throws BusinessException;
    
    /**
     * 功能：根据关系表属性查询关系
     * @param propertys 属性名称、属性值交叉集合参数
     * 明细：该方法的参数集合必须为属性名称、属性值为一对参数，如：
     *           findRelationships("type","Team_Member","sourceId","组id")
     * @return 关系列表
     */
    public List<V3xOrgRelationship> findRelationships(Object ...propertys);
    
    /**
     * 查询全部单位实体数据(id为键，单位实体为值的HashMap)
     * @param entityClass 实体Class
     * @return
     */
    public Map<Long,V3xOrgEntity> findAllEntitys(Class entityClass);
    
    /**
     * 功能：查询属性列表(id为键、属性列表为值的HashMap)
     * @param accountId 单位id
     * @return 属性列表HashMap
     */
    public Map<Long, List<V3xOrgProperty>> findAllProperties(long accountId);
    
}
