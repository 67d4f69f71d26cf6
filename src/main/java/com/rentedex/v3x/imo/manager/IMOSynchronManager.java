/*
 * Declares the operations that keep organization accounts, departments and members synchronized
 * with IMO. They cover adding, updating, deleting and querying entities, many through a GuidMapper
 * passed in on each call. They also cover checks on whether an account, department, member or post
 * is synchronized, plus passport checks, department moves and password changes. Most methods
 * declare throws Exception, so callers must be ready for a generic failure from any of them.
 */
package com.rentedex.v3x.imo.manager;

import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.imo.domain.IMOSynedDateValueBean;

import java.util.List;
import java.util.Map;

/**
 * 该类用于实现IMO同步的主控。
 * 
 */
public interface IMOSynchronManager {
	/**
	 * Key strings for accounts, departments and members; each main key has a companion whose value
	 * ends in .error.
	 */
	public final static String MAP_ACCOUNT = "account.imo";

	public final static String MAP_ACCOUNT_ERROR = "account.imo.error";

	public final static String MAP_DEPARTMENT = "department.imo";

	public final static String MAP_DEPARTMENT_ERROR = "department.imo.error";

	public final static String MAP_MEMBER = "member.imo";

	public final static String MAP_MEMBER_ERROR = "member.imo.error";

	/**
	 * Only accounts and departments get a key with a before. prefix; members have none.
	 */
	public final static String MAP_ACCOUNT_BEFORE = "before.account.imo";

	public final static String MAP_DEPARTMENT_BEFORE = "before.department.imo";

	/**
	 * Takes one entity and the mapper for this call, unlike addAllEntity, which takes a group id
	 * and a list and returns a string.
	 */
	public void addEntity(V3xOrgEntity entity, GuidMapper mapper) throws Exception;

	/**
	 * 递归添加group_id下的单位、部门、人员，返回添加的人员字符串
	 * 
	 * @param group_id
	 * @param entity
	 * @throws Exception
	 */
	public java.lang.String addAllEntity(java.lang.String group_id, List<V3xOrgEntity> entity) throws Exception;

	/**
	 * 单位、部门、人员修改同步V3xOrgEntity
	 * 
	 * @param entity
	 */
	public void updateEntity(V3xOrgEntity entity, String key, GuidMapper mapper) throws Exception;

	/**
	 * 用新组织信息更新的3.x
	 * 
	 * @param v3xSynBody
	 * @param type
	 * @param mapper
	 * @throws Exception
	 */
	void synchronEntity(V3xOrgEntity v3xSynBody, boolean type, GuidMapper mapper) throws Exception;

	/**
	 * 删除这个企业下的所有组织
	 * 
	 * @param mapper
	 */
	public boolean delAllEntity(GuidMapper mapper) throws Exception;

	/**
	 * The three bulk deletes narrow in scope: accounts as a list, then departments under one Long
	 * account id, then members under one department id given as a String.
	 */
	void delAccounts(GuidMapper mapper, List<V3xOrgAccount> accounts) throws Exception;

	void delDepts(GuidMapper mapper, Long accountId, List<V3xOrgEntity> allDepts) throws Exception;

	void delMembers(GuidMapper mapper, String deptId, List<V3xOrgMember> members) throws Exception;

	/**
	 * 删除企业部门成员
	 * 
	 * @param v3xSynBody
	 * @throws Exception
	 */
	public String delAccount(String v3xSynBody) throws Exception;

	/**
	 * 删除部门
	 * 
	 * @param v3xSynBody
	 * @throws Exception
	 */
	public String delDept(String v3xSynBody) throws Exception;

	/**
	 * 删除部门下员工
	 * 
	 * @param v3xSynBody
	 * @param deptId
	 * @throws Exception
	 */
	public String delMember(String v3xSynBody, String deptId) throws Exception;

	/**
	 * 删除部门下员工
	 * 
	 * @param uid
	 * @param deptId
	 * @throws Exception
	 */
	public String delMemberByUid(String uid, String deptId) throws Exception;

	/**
	 * getAllEntity looks entities up by an IMO id string, while the member and department queries
	 * below take numeric Long ids.
	 */
	public List<V3xOrgEntity> getAllEntity(String imoId, boolean type) throws Exception;

	public String getEntityByID(V3xOrgEntity v3xSynBody, GuidMapper mapper) throws Exception;

	public String getMemberByLoginName(String v3xSynBody) throws Exception;

	public List<V3xOrgMember> getMembersByDepartment(Long id, boolean type) throws Exception;

	public List<V3xOrgMember> getMembersByAccount(Long id, boolean type) throws Exception;

	public List<V3xOrgDepartment> getDepartmentsByAccount(Long id) throws Exception;

	public List<V3xOrgDepartment> getChildDepartments(Long id, boolean type) throws Exception;

	/*
	 * 身份验证
	 */
	V3xOrgAccount getRootAccount() throws Exception;

	/**
	 * Takes the passport body plus a sync key and answers with a String, not a boolean.
	 */
	public String checkPassport(String v3xSynBody, String synKey) throws Exception;

	/**
	 * 启动同步初始化
	 * 
	 * @param v3xSynBodyList
	 * @param mapper
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public String synchronStart(List<V3xOrgAccount> v3xSynBodyList, boolean type, GuidMapper mapper) throws Exception;

	public String updateUserDept(V3xOrgMember v3xMember) throws Exception;

	public List<IMOSynedDateValueBean> getAllSynedEntity() throws Exception;

	public Map<String, String> getSeletedSynMap(GuidMapper mapper) throws Exception;

	public Map<String, IMOSynedDateValueBean> getAllSynedAccountOrDept(String accountId, String type) throws Exception;

	public String deleteUserFromDept(V3xOrgMember member, String dept) throws Exception;

	public String getOldDeptId(V3xOrgMember member) throws Exception;

	public String getallugs() throws Exception;

	public void notifyAllGuest(String string) throws Exception;

	/**
	 * isSynMember accepts a plain Object, so the compiler does not restrict what is passed;
	 * isSynAccount needs only the account id.
	 */
	public boolean isSynMember(Object member) throws Exception;

	public boolean isSynAccount(Long accountId) throws Exception;

	public boolean isSynDept(V3xOrgDepartment department) throws Exception;

	/**
	 * Unlike the other isSyn checks, this one returns a list of members rather than a boolean.
	 */
	public List<V3xOrgMember> isSynPost(Object member) throws Exception;

	public void delAutoDeptsAndMember(GuidMapper mapper, String accountId) throws Exception;

	public void delAutoDelAccount(GuidMapper mapper, Long accountId) throws Exception;

	/**
	 * Declares only MapperException, while moveDept, getIMOEntityByA8Id and getIMOEntityByA8Id1
	 * declare no checked exception at all; every other method declares Exception.
	 */
	void saveSynList(Long keyId) throws MapperException;

	void putSynListEntityMap(String key) throws Exception;

	void removeSynListEntityMap(String key) throws Exception;

	boolean isEntityExist(String entitytype) throws Exception;

	String moveDept(V3xOrgDepartment department, Long entityId);
	
	public boolean changePassword(V3xOrgMember member) throws Exception;

	/**
	 * Two lookups with identical signatures, each from a Long id to a String.
	 */
	public String getIMOEntityByA8Id(Long id);
	
	public String getIMOEntityByA8Id1(Long id);
	
	/**
	 * Takes the id as a String together with a short organization name, unlike the Long-based
	 * lookups above.
	 */
	public String getImoIdByRelevance (String a8Id, String orgshortName) throws Exception;
}
