package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;

import java.util.List;

/**
 * 功能：负责获取无效的单位实体
 * 明细：如：已删除或禁用的单位实体
 */
public interface InvalidEntityDAO
{

    /**
     * 功能：查询无效实体列表
     * @param entityClassName 实体类型名称
     * @param property 字段名称
     * @param value 字段值
     * @param accountId 单位id (V3xOrgEntity.VIRTUAL_ACCOUNT_ID表示对全部单位数据进行查询)
     * @return 实体列表
     */
    public List<V3xOrgEntity> findEntity(String entityClassName, String property, Object value, Long accountId);
    
    /**
     * 功能：根据id查询组
     * @param id 组id
     * @return 组
     */
    public V3xOrgTeam findTeamById(Long id);

    /**
     * 功能：根据id查询单位
     * @param id 单位id
     * @return 单位
     */
    public V3xOrgAccount findOrgaccountById(Long id);
  
    /**
     * 功能：根据id查询角色
     * @param id 角色id
     * @return 角色
     */
    public V3xOrgRole findRoleById(Long id);
 
    /**
     * 功能：根据id查询人员
     * @param id 人员id
     * @return 人员
     */
    public V3xOrgMember findMemberById(Long id);
    
    /**
     * 功能：根据id查询部门
     * @param id 部门id
     * @return 部门
     */
    public V3xOrgDepartment findDepartmentById(Long id);
    
    /**
     * 功能：根据id查询岗位
     * @param id 岗位id
     * @return 岗位
     */
    public V3xOrgPost findPostById(Long id);
    
    /**
     * 功能：根据id查询级别
     * @param id 级别id
     * @return 级别
     */
    public V3xOrgLevel findLevelById(Long id);
    
    /**
     * 功能：根据id查询实体
     * @param classType 类类型
     * @param id 实体id
     * @return 实体
     */
    public <T extends V3xOrgEntity>  T findEntityById(Class<T> classType, Long id);
 
    /**
     * 功能：根据关系表属性查询关系
     * @param propertys 属性名称、属性值交叉集合参数
     * 明细：该方法的参数集合必须为属性名称、属性值为一对参数，如：
     *           findRelationships("type","Team_Member","sourceId","组id")
     * @return 关系列表
     */
    public List<V3xOrgRelationship> findRelationships(Object ...propertys);
}
