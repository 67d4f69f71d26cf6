/*
 * Queries Hibernate for organization entities that are disabled (enabled='0') or deleted
 * (isDeleted='1'), matched on one caller-given property and value. Unless the account id equals
 * V3xOrgEntity.VIRTUAL_ACCOUNT_ID, the search is limited to that account. findEntity dispatches on
 * the simple class name. Members, accounts, departments and teams have their own finders; the last
 * three also fill in related ids read through findRelationships, and any other name falls back to
 * a generic query built from the name. The by-id methods load by primary key and turn any
 * exception into null.
 */
package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.common.dao.AbstractHibernateDao;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：无效单位实体查询DAO实现
 * 明细：查询已禁用或已删除的单位实体
 */
public class InvalidEntityDAOImpl extends AbstractHibernateDao implements InvalidEntityDAO {
	
    private List<V3xOrgEntity> findMember(String property, Object value, Long accountId){
    	List<V3xOrgEntity> list = null;
        // equals is called on the constant, so a null accountId does not throw and takes the
        // account-restricted branch.
        if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
            // Only the value is bound; the property name is pasted into the HQL text, so it must
            // be a mapped field of V3xOrgMember.
            list = getHibernateTemplate().find("from V3xOrgMember where "+ property +"=? and (enabled='0' or isDeleted='1')",value);
        }
        else {
            list = getHibernateTemplate().find("from V3xOrgMember where "+ property +"=? and orgAccountId=? and (enabled='0' or isDeleted='1')",new Object[]{value, accountId});
        }
        return list;
    }
    
    private List<V3xOrgEntity> findAccount(String property, Object value){
        // No account filter is applied here: the accountId given to findEntity is not passed in,
        // so accounts are searched across the whole table.
        List<V3xOrgEntity> list = getHibernateTemplate().find("from V3xOrgAccount where "+ property +"=? and (enabled='0' or isDeleted='1')",value);
        Iterator<V3xOrgEntity> it2 = list.iterator();
        while(it2.hasNext()) {
        	V3xOrgAccount account = (V3xOrgAccount)it2.next();
        	// Each account's orgAccountId is set to its own id.
        	account.setOrgAccountId(account.getId());
            // Account_Role relationships whose sourceId is the account id as a string; each
            // objectiveId is added as an account role.
            List<V3xOrgRelationship> rels = this.findRelationships("type","Account_Role","sourceId" , account.getId().toString());
            Iterator<V3xOrgRelationship> itRel = rels.iterator();
            while(itRel.hasNext()) {
            	account.addAccountRole(itRel.next().getObjectiveId());
            }
        }
        return list;
    }
    
    private List<V3xOrgEntity> findDepartment(String property, Object value, Long accountId){
    	List<V3xOrgEntity> list = null;
        if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
            list = getHibernateTemplate().find("from V3xOrgDepartment where "+ property +"=? and (enabled='0' or isDeleted='1')",value);
        }
        else {
            list = getHibernateTemplate().find("from V3xOrgDepartment where "+ property +"=? and orgAccountId=? and (enabled='0' or isDeleted='1')",new Object[]{value, accountId});
        }
        Iterator<V3xOrgEntity> it2 = list.iterator();
        while(it2.hasNext()) {
        	V3xOrgDepartment dep = (V3xOrgDepartment)it2.next();
 
            // Department_Post relationships with the department id as sourceId; each objectiveId
            // becomes a post of the department.
            List<V3xOrgRelationship> rels = this.findRelationships("type","Department_Post","sourceId" , dep.getId());
            Iterator<V3xOrgRelationship> itRel = rels.iterator();
            while(itRel.hasNext()) {
        	    dep.addDepPost(itRel.next().getObjectiveId());
            }
        	
        	// The same query runs once per department found. Every enabled, undeleted role whose
        	// orgAccountId equals the accountId argument is added to each department.
        	List<V3xOrgRole> deptRoleList =  super.getHibernateTemplate().find("from V3xOrgRole as role where role.enabled='1' and role.isDeleted='0' and role.orgAccountId=?",accountId);
        	for (V3xOrgRole role : deptRoleList) {
        		dep.addDepRole(role.getId());
			}
        }
        return list;
    }
    
    public List<V3xOrgEntity> findTeam(String property, Object value, Long accountId) {
    	List<V3xOrgEntity> list = null;
        if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
            list = getHibernateTemplate().find("from V3xOrgTeam as entity where entity."+ property +"=? and (enabled='0' or isDeleted='1')",value);
        }
        else {
            list = getHibernateTemplate().find("from V3xOrgTeam as entity where entity."+ property +"=? and entity.orgAccountId=? and (enabled='0' or isDeleted='1')",new Object[]{value, accountId});
        }
        Iterator<V3xOrgEntity> it2 = list.iterator();
        // A single list is reused for the four relationship types: filled, handed to addTeamMember
        // with the type name, then cleared before the next type.
        List<Long> members;
        while(it2.hasNext()) {
        	V3xOrgTeam team = (V3xOrgTeam)it2.next();
        	// A new list per team, so the Team_Relative ids left in it at the end of one team are
        	// not cleared and do not carry over to the next team. For a team with two Team_Member
        	// relations and one Team_Leader relation, addTeamMember first gets the two ids under
        	// Team_Member, then the one id under Team_Leader.
        	members = new ArrayList<Long>();
            List<V3xOrgRelationship> rels = findRelationships("type","Team_Member","sourceId" , team.getId().toString());
            Iterator<V3xOrgRelationship> itRel = rels.iterator();
            while(itRel.hasNext()) {
        	    members.add(itRel.next().getObjectiveId());
            }
            team.addTeamMember(members,"Team_Member");
            members.clear();
            
            rels = findRelationships("type","Team_Leader","sourceId" , team.getId().toString());
            itRel = rels.iterator();
            while(itRel.hasNext()) {
            	members.add(itRel.next().getObjectiveId());
            }
            team.addTeamMember(members,"Team_Leader");
            members.clear();
            
            rels = findRelationships("type","Team_SuperVisor","sourceId" , team.getId().toString());
            itRel = rels.iterator();
            while(itRel.hasNext()) {
            	members.add(itRel.next().getObjectiveId());
            }
            team.addTeamMember(members,"Team_SuperVisor");
            members.clear();
            
            rels = findRelationships("type","Team_Relative","sourceId" , team.getId().toString());
            itRel = rels.iterator();
            while(itRel.hasNext()) {
            	members.add(itRel.next().getObjectiveId());
            }
            team.addTeamMember(members,"Team_Relative");
        }
        return list;
    }
    
	/**
	 * 功能：查询无效实体列表
	 * 
	 * @param entityClassName
	 *            实体类型名称
	 * @param property
	 *            字段名称
	 * @param value
	 *            字段值
	 * @param accountId
	 *            单位id (V3xOrgEntity.VIRTUAL_ACCOUNT_ID表示对全部单位数据进行查询)
	 * @return 实体列表
	 */
    public List<V3xOrgEntity> findEntity(String entityClassName, String property, Object value, Long accountId) {
    	List<V3xOrgEntity> list = null;
        if(V3xOrgMember.class.getSimpleName().equals(entityClassName)) {
            return findMember(property, value, accountId);
        }
        if(V3xOrgAccount.class.getSimpleName().equals(entityClassName)) {
            return findAccount(property, value);
        }
        if(V3xOrgDepartment.class.getSimpleName().equals(entityClassName)) {
            return findDepartment(property, value, accountId);
        }
        if(V3xOrgTeam.class.getSimpleName().equals(entityClassName)) {
            return findTeam(property, value, accountId);
        }

        //默认查询
        if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
            list = getHibernateTemplate().find("from " + entityClassName + " as entity where entity."+ property +"=? and (enabled='0' or isDeleted='1')",value);
        }
        else {
            list = getHibernateTemplate().find("from " + entityClassName + " as entity where entity."+ property +"=? and entity.orgAccountId=? and (enabled='0' or isDeleted='1')",new Object[]{value, accountId});
        }
        return list;
    }
	
	/**
	 * Unlike findEntity, the by-id lookups do not filter on enabled or isDeleted. Any exception
	 * raised by load is swallowed and null is returned, so a caller gets null both for a missing
	 * id and for any other failure.
	 */
	public V3xOrgTeam findTeamById(Long id) {
        try {
        	return getHibernateTemplate().load(V3xOrgTeam.class, id);
        }
        catch(Exception e) {
        	return null;
        }
	}

	public V3xOrgAccount findOrgaccountById(Long id) {
        try {
        	return getHibernateTemplate().load(V3xOrgAccount.class, id);
        }
        catch(Exception e) {
        	return null;
        }
	}

	public V3xOrgRole findRoleById(Long id) {
        try {
        	return getHibernateTemplate().load(V3xOrgRole.class, id);
        }
        catch(Exception e) {
        	return null;
        }
	}

	public V3xOrgMember findMemberById(Long id) {
        try {
        	return getHibernateTemplate().load(V3xOrgMember.class, id);
        }
        catch(Exception e) {
        	return null;
        }
	}

	public V3xOrgDepartment findDepartmentById(Long id) {
        try {
        	return getHibernateTemplate().load(V3xOrgDepartment.class, id);
        }
        catch(Exception e) {
        	return null;
        }
	}

	public V3xOrgPost findPostById(Long id) {
        try {
        	return getHibernateTemplate().load(V3xOrgPost.class, id);
        }
        catch(Exception e) {
        	return null;
        }
	}

	public V3xOrgLevel findLevelById(Long id) {
        try {
        	return getHibernateTemplate().load(V3xOrgLevel.class, id);
        }
        catch(Exception e) {
        	return null;
        }
	}
	
	/**
	 * Generic form of the typed lookups above, loading whatever mapped subclass of V3xOrgEntity
	 * classType names.
	 */
	public <T extends V3xOrgEntity> T findEntityById(Class<T> classType, Long id) {
        try {
        	return getHibernateTemplate().load(classType, id);
        }
        catch(Exception e) {
        	return null;
        }
	}
	

    /**
     * Builds the HQL from alternating name and value arguments, putting names into the text and
     * binding values by position. For example, ("type","Team_Member","sourceId","5") gives "from
     * V3xOrgRelationship where type=? and  sourceId=?" with parameters {"Team_Member","5"}.
     */
    public List<V3xOrgRelationship> findRelationships(Object ...propertys) {
        String hsql = "from V3xOrgRelationship where";
        Object[] indexParas = new Object[propertys.length/2];
        int k = 0;
        // With an odd number of arguments, reading the value after the last name throws
        // ArrayIndexOutOfBoundsException, because indexParas only has length/2 slots.
        for(int i=0; i < propertys.length; i+=2) {
        	if(i>0) hsql += " and ";
        	hsql += " " + propertys[i] + "=?";
        	indexParas[k++] = propertys[i+1];
        }
        List<V3xOrgRelationship> list = getHibernateTemplate().find(hsql,indexParas);
        return list;
	}
}
