/*
 * Declares the GKE synchronisation operations an implementation must supply: creating, updating,
 * synchronising and deleting accounts, departments and members, reading them from the organisation
 * model, checking whether an entity falls under synchronisation, and keeping a list of
 * synchronised entities. Many write and lookup methods take a GuidMapper from the caller, so the
 * caller owns the id mapping and can share it across several calls. The string constants are the
 * keys that implementations and callers share for the per-type maps. Every method declares a
 * checked exception, and many return a String rather than a boolean.
 */
package com.rentedex.v3x.plugin.gke.manager;

import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.plugin.gke.domain.GKESynedDateValueBean;

import java.util.List;
import java.util.Map;

/**
 * GKE同步接口
 */
public interface GKESynchronManager {
	/**
	 * Map keys. Accounts, departments and members each have a main key and an error key. Only
	 * accounts and departments also have a "before" key.
	 */
	String MAP_ACCOUNT = "account.gke";
	/**
	 * The error key is the main key with ".error" appended, while the before keys put "before." in
	 * front of the main key instead.
	 */
	String MAP_ACCOUNT_ERROR = "account.gke.error";
	String MAP_ACCOUNT_BEFORE = "before.account.gke";
	String MAP_DEPARTMENT = "department.gke";
	String MAP_DEPARTMENT_ERROR = "department.gke.error";
	String MAP_DEPARTMENT_BEFORE = "before.department.gke";
	String MAP_MEMBER = "member.gke";
	String MAP_MEMBER_ERROR = "member.gke.error";

	/**
	 * 新建實體
	 */
	public void addEntity(V3xOrgEntity entity,GuidMapper mapper) throws Exception ;

	/**
	 * 新建單位
	 */
	public String addAllEntity(String rootid,List<V3xOrgEntity> entitys) throws Exception;

	/**
	 * 更新實體
	 */
	public void updateEntity(V3xOrgEntity entity, String oldLoginName,GuidMapper mapper) throws Exception;

	/**
	 * 同步實體
	 */
	public void synchronEntity(V3xOrgEntity entity, boolean isDelAndnew,GuidMapper mapper) throws Exception;

	/**
	 * 删除单位
	 */
	public String delAllEntity(GuidMapper mapper) throws Exception;

	/**
	 * 删除单位组下单位
	 */
	public void delAccounts(GuidMapper mapper,List<V3xOrgAccount> vaccounts) throws Exception;

	/**
	 * 删除单位下的部门
	 */
	public void delDepts(GuidMapper mapper,Long accountId, List<V3xOrgEntity> dels) throws Exception;

	/**
	 * 删除单位下的人员
	 */
	public void delMembers(GuidMapper mapper,String accountId, List<V3xOrgMember> members) throws Exception;

	/**
	 * 删除单位
	 */
	public String delAccount(String loginName) throws Exception;

	/**
	 * 删除部门
	 */
	public String delDept(String loginName) throws Exception;

	/**
	 * 删除实体
	 */
	public String delMember(GuidMapper mapper,String loginName) throws Exception;

	/**
	 * 獲取所有實體
	 */
	public List<V3xOrgEntity> getAllEntity(String orgType, boolean hasSecondDept) throws Exception;

	/**
	 * 根據ID獲取實體
	 */
	public String getEntityByID(V3xOrgEntity entity,GuidMapper mapper) throws Exception;

	/**
	 * 根據登錄名獲取人員
	 */
	public V3xOrgMember getMemberByLoginName(String loginName) throws Exception;

	/**
	 * 根據ID獲取此部門的人員
	 */
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean hasSecondDept) throws Exception ;

	/**
	 * 獲取單位下所有人員
	 */
	public List<V3xOrgMember> getMembersByAccount(Long accountId, boolean hasSecondDept) throws Exception;

	/**
	 * 獲取單位下所有部門
	 */
	public List<V3xOrgDepartment> getDepartmentsByAccount(Long accountId) throws Exception;
	/**
	 * 获取单位下的所有二级域的部门
	 */
	public List<V3xOrgDepartment> getChildDepartments(Long parentId,boolean isAll) throws Exception;
	/**
	 * 获取集团
	 */
	public V3xOrgAccount getRootAccount()throws Exception;

	/**
	 * 验证口令
	 */
	public String checkPassport(String userName,String passport)throws Exception;

	/**
	 * 同步开始
	 * @param newlist 勾选设置的同步单位按钮时传的参数
	 */
	public String synchronStart(List<V3xOrgAccount> newlist, boolean isMerge, GuidMapper mapper) throws Exception;

	//从服务器同步后更新用户部门
	public String updateUserDept(V3xOrgMember member)throws Exception;

	/**
	 * 获取已经同步的数据，用于同步锁定管理
	 */
	public List<GKESynedDateValueBean> getAllSynedEntity() throws Exception;
	/**
	 * 获取被勾选同步的单位map
	 */
	public Map<String, String> getSeletedSynMap(GuidMapper mapper) throws Exception;
	/**
	 * 获取单位或者部门历次同步的数据，用于同步是否手动配了同步，系统设置是用
	 */
	public Map<String, GKESynedDateValueBean> getAllSynedAccountOrDept(String gkeEntityType,String accountid) throws Exception ;
	
	//副岗时删掉用户
	public String deleteUserFromDept(V3xOrgMember newMember,String id)throws Exception ;
	//副岗时查询用户原来的部门
	public String getOldDeptId(V3xOrgMember newmember)throws Exception ;
	//发送信息前获取在线用户和登录名,用于通知未登录的
	public String getallugs()throws Exception;
	//通知所有离线人员
	public void notifyAllGuest(String content) throws Exception;
	//判断单位是否是同步数据的单位
	public boolean isSynMember(Object obj) throws Exception;
	/**
	 * Unlike isSynMember, which accepts any Object, this check receives only the account id, and
	 * isSynDept receives the whole department object.
	 */
	public boolean isSynAccount(Long id) throws Exception;
	public boolean isSynDept(V3xOrgDepartment depart) throws Exception;
	//获取要同步的兼岗
	public List<V3xOrgMember> isSynPost(Object obj) throws Exception;
	/**
	 * Department ids arrive here as a single String, whereas delDepts takes a Long account id and
	 * a list of entities.
	 */
	public void delAutoDeptsAndMember(GuidMapper mapper,String currDeptsIds)	throws Exception;
	/**
	 * The account id is a Long here, while delMembers and delMember identify the account or member
	 * by String.
	 */
	public void delAutoDelAccount(GuidMapper mapper,Long nowAccountId) throws Exception;
	/**
	 * This is the only method that declares the narrower MapperException instead of Exception.
	 */
	public void saveSynList(Long id) throws MapperException;
	/**
	 * These three methods key by String id, while saveSynList takes a Long, so a caller holding a
	 * Long id must convert it before calling them.
	 */
	public void putSynListEntityMap(String id) throws Exception;
	public void removeSynListEntityMap(String id) throws Exception;
	public boolean isEntityExist(String id) throws Exception;
}
