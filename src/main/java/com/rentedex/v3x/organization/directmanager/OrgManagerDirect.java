package com.rentedex.v3x.organization.directmanager;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.manager.OrganizationFactory;
import com.rentedex.v3x.organization.manager.OrganizationMessage;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 组织模型管理接口组件
 */
public interface OrgManagerDirect extends OrganizationFactory{
	/**
   * 删除Entity主表和所有外键关系
   * 
   * @param clazz
   * @param id
   * @throws BusinessException
   */
	public abstract void deleteEntity(Class<? extends V3xOrgEntity> clazz, Long id, Long accountId) throws BusinessException ;
	
	/**
	 * String-keyed form of deleteEntity. It takes no account id, unlike the Class-based form
	 * above.
	 */
	public abstract void deleteEntity(String type, Long entityId) throws BusinessException ;
	
	/**
	 * Returns extended property names for a type given as a string.
	 */
	public abstract List<String> extPropertyNames(String type) throws BusinessException ;

	/*-----------------------上面的接口是基础功能接口，不对外开放， 下面的接口是模型对外接口------------------------*/

	/*########### unit ##############*/
    /**
     * addAccount 根据指定参数构造实体，并返回单位实体。
     *
     * @param account V3xOrgAccount 向数据库插入的单位实体
     * @return V3xOrgAccount  数据库中的单位实体
     * @throws BusinessException
     */
    public abstract V3xOrgAccount addAccount(V3xOrgAccount account) throws BusinessException;

    /** The account with the member given as its administrator (his login name and password). */
    public abstract OrganizationMessage addAccount(V3xOrgAccount account, V3xOrgMember admin) throws BusinessException;

    /**
     * 根据指定参数修改单位的基本信息。
     *
     * @param account
     * @throws BusinessException
     */
    public abstract void updateAccount(V3xOrgAccount account) throws BusinessException;

	//检查所有依赖组件中允许删除单位标准。
	public abstract void deleteAccount(V3xOrgAccount account) throws BusinessException;

	//根据parentId返回单位列表，删除时使用
	public abstract List<V3xOrgAccount> getChildAccount(Long accountId, List<V3xOrgAccount> accountList) throws BusinessException;
	
	/**
	 * 根据单位名称获得单位信息
	 * @param name
	 * @return
	 * @throws BusinessException
	 */
	public abstract V3xOrgAccount getAccountByName(String name) throws BusinessException;

	/*########### Level ##############*/
    /**
     * 根据指定参数构造实体，并返回返回级别实体。
     *
     * @param level V3xOrgLevel 向数据库插入的级别实体
     * @return V3xOrgLevel  数据库中的级别实体
     * @throws BusinessException
     */
    public abstract V3xOrgLevel addLevel(V3xOrgLevel level) throws BusinessException;

	/*########### Department ##############*/
    /**
     * 根据父部门编号，在父部门下创建子部门。
     *
     * @param parentId Long 父部门编号。
     * @return V3xOrgDepartment 部门。
     * @throws BusinessException
     */
    public abstract V3xOrgDepartment addDepartment(V3xOrgDepartment dept, Long parentId) throws BusinessException;
    
    /**
     * 将部门添加到所属集团下。
     *
     * @param dept V3xOrgDepartment 部门。
     * @return V3xOrgDepartment 部门。
     * @throws BusinessException
     */
    public abstract V3xOrgDepartment addDepartment(V3xOrgDepartment dept) throws BusinessException;

	/*########### member ##############*/
    /**
     * 根据指定参数构造对象。
     *
     * @param member V3xOrgMember member
     * @return V3xOrgMember  V3xOrgMember
     * @throws BusinessException
     */
    public abstract V3xOrgMember addMember(V3xOrgMember member) throws BusinessException;

	/*########### team ##############*/
    /**
     * 根据指定参数构造对象。
     *
     * @param team V3xOrgTeam team
     * @return V3xOrgTeam  V3xOrgTeam
     * @throws BusinessException
     */
    public abstract V3xOrgTeam addTeam(V3xOrgTeam team) throws BusinessException;

	/*########### Post ##############*/
    /**
     * 根据指定参数构造对象。
     *
     * @param post the post
     * @return V3xOrgPost  V3xOrgPost
     * @throws BusinessException
     */
    public abstract V3xOrgPost addPost(V3xOrgPost post) throws BusinessException;

	/*########### Role ##############*/
    /**
     * 根据指定参数构造对象。
     *
     * @param role the role
     * @return V3xOrgRole  V3xOrgRole
     * @throws BusinessException
     */
    public abstract V3xOrgRole addRole(V3xOrgRole role) throws BusinessException;

	//根据角色名称和单位查询角色
	public abstract V3xOrgRole getRoleByName(String roleName, Long accountId) throws BusinessException;
	
	
	/*########### MemberRelation ##############*/
    /**
     * 增加扩展人员。
     *
     * @param memberId 人员编号。
     * @throws BusinessException
     */
    public abstract void updateExternalMemberWorkScope(Long memberId, List<V3xOrgRelationship> relations) throws BusinessException;
	
	/*########### extra method ##############*/
    /**
     * 增加岗位。
     *
     * @param posts
     * @throws BusinessException
     */
    public abstract void addDepartmentPost(List<V3xOrgPost> posts, Long departmentId) throws BusinessException;

    /**
     * 给部门赋角色。
     *
     * @param type
     * @param roleId
     * @param memberIds
     * @throws BusinessException
     */
    public abstract void addRole2Member(int type, Long groupId, Long roleId, Long... memberIds) throws BusinessException;
    
    /**
     * 查询成员表内所有独立在外成员
     * 
     * @return 所有独立在外成员列表
     * @throws BusinessException
     */
    public abstract List<V3xOrgMember> getAllUnassignedMember() throws BusinessException;
    

	/*########### search  ##############*/
	//根据属性查询组织模型实体(无法找到 抛出异常)
	public abstract List<V3xOrgEntity> getEntityList(String type, String property, Object value, Long orgAccountId)
			throws BusinessException ;


	//根据属性查询组织模型实体(无法找到 抛出异常) 区分个人和群组
	public abstract List<V3xOrgEntity> getEntityList(String type, String property, Object value, Long orgAccountId, boolean byName)
			throws BusinessException ;


	//根据属性查询组织模型实体(无法找到 抛出异常)（不包括人员兼岗、参与的团队）
	public abstract List<V3xOrgEntity> getEntityListNoRelation(String entityClassName, String property, Object value, Long accountId)
			throws BusinessException ;
	
	/**
	 * Four-argument getEntityListNoRelation with the byName flag added, matching the pair of
	 * getEntityList overloads above.
	 */
	public abstract List<V3xOrgEntity> getEntityListNoRelation(String entityClassName, String property, Object value, Long accountId, boolean isPaginate)
			throws BusinessException ;
	/**
	 * 通过ID Type 当前单位id查询实体
	 * @param entityClassName
	 * @param property
	 * @param value
	 * @return
	 * @throws BusinessException
	 */
	public abstract V3xOrgEntity getEntityNoRelation(String entityClassName, String property, Object value, Long accountId) throws BusinessException;

	/**
	 * The entities of the type whose property has the value, read from the database (a null property
	 * reads them all), of the account given (null: of every account); with enabled set, only those
	 * enabled or disabled.
	 */
	public abstract List<V3xOrgEntity> getEntityNoRelationDirect(String type, String property, Object value, Boolean enabled, Long orgAccountId);
	
	//根据属性查询组织模型 String 实体(无法找到 抛出异常)
	public abstract List<V3xOrgEntity> getEntityList(String type, String property, String value, Long orgAccountId)
			throws BusinessException ;

	/**
	 * Accepts the value only as a String. Its parameters match the String-valued getEntityList
	 * above.
	 */
	public abstract List<V3xOrgEntity> getEntityListForEnabled(String type, String property, String value, Long orgAccountId) throws BusinessException;

	//根据组织模型id查询实体(无法找到 抛出异常)
	public abstract V3xOrgEntity getEntityById(String type, Long id) throws BusinessException ;

	//根据主属属性名和值查找一个member对象(找不到返回null,大于1个抛出异常)
	public abstract List<V3xOrgMember> getMembersByProperty(String property, Object value, Long orgAccountId)
			throws BusinessException ;

	//根据属性值查找成员(可从停用成员中查找)(找不到抛出异常)
	public abstract List<V3xOrgMember> getMembersByProperty(String property, Object value, Long orgAccountId, boolean hasDisabled)
			throws BusinessException ;

	//根据这个单位，部门，岗位查看信息
	public abstract List<V3xOrgMember> getMembersByDeptPost(Long postId, Long deptId, Long accountId) throws BusinessException;

	//检查这个单位是否允许使用这个行政级范围
	public abstract boolean isGroupLevelMapRight(Long accountId, Integer levelId, Integer groupLevelId) throws BusinessException;

	/*########### pair search ##############*/
	//根据角色查找成员列表 roleType==角色类型（ROLE,SYSROLE,DEPROLE）
	public abstract List<V3xOrgMember> getMemberByRole(int type, Long groupId, Long roleId) throws BusinessException;

	//根据memberId查询未被领导的成员和单位管理员
	public abstract V3xOrgMember getUnAssignedMemberById(long memberId) throws BusinessException;

	//根据deptId查询成员.subDept ==true时 包含子部门
	public abstract List<V3xOrgMember> getMembersByDepartment(Long deptId, boolean firstLayer, Long accountId)
			throws BusinessException ;

	//发送会议通知查询会议下属成员根据accountId查查询所有成员
	public abstract List<V3xOrgMember> getMembersByDepartment(Long deptId, boolean firstLayer, String type, Long accountId)
			throws BusinessException ;

	//查询单位下的公共团队
	public abstract List<V3xOrgTeam> getAllTeams(Long orgAccountId, boolean isInternal) throws BusinessException;


	//查询这个单位所有部门
	public abstract List<V3xOrgDepartment> getAllDepartments(Long orgAccountId, boolean internal) throws BusinessException;

	//查询子部门列表.
	public abstract List<V3xOrgDepartment> getChildDepartments(Long parentDepId, boolean firstLayer) throws BusinessException;

	//根据部门ID建立部门path，用于快速判断一个部门是否为某个部门的子部门
	public abstract String createDepPath(Long parentDepId) throws BusinessException;

	//递归检查是否有比当前部门同级高的部门
	public abstract void setDepPath(V3xOrgDepartment dep, Long superior) throws BusinessException;

	//根据部门ID设置部门path
	public abstract void setDepPath(Long depId, Long superior) throws BusinessException;

	/*########### orther method ##############*/
	/**
	 * search方法
	 */
	//查询这个单位所有角色
	public abstract List<V3xOrgRole> getAllRoles(Long accountId, boolean internal)
			throws BusinessException ;

	//查询这个单位的部门角色
	public abstract List<V3xOrgRole> getDepartmentRolesByAccount(Long accountId) throws BusinessException;

	/**
	 * 获得系统自定义岗位选择范围限制
	 */
	//查询这个单位所有定义岗位
	public abstract List<V3xOrgPost> getAllPosts(Long accountId, boolean isInternal)
			throws BusinessException ;

	//查询这个单位所有行政级
	public abstract List<V3xOrgLevel> getAllLevels(Long accountId, boolean isInternal)
			throws BusinessException ;

	//查询这个单位所有职务级
	public abstract List<V3xOrgDutyLevel> getAllDutyLevels(Long accountId, boolean isInternal)
			throws BusinessException ;


	//查询这个单位所有人员
	public abstract List<V3xOrgMember> getAllMembers(Long accountId, boolean isInternal)
			throws BusinessException;

	/**
	 * 根据ID，获得节点名称
	 * 
	 * @param loginName
	 * @return
	 */
	public abstract String[] toValidateName(String loginName) throws BusinessException ;

	//获得单位和单位上级名称
	public abstract String[] getAccountSuperiorName(Long accountId) throws BusinessException ;

	/**
	 * Java picks between this Object overload and the String one below by the argument's
	 * compile-time type. A String held in an Object variable comes here.
	 */
	public abstract boolean isPropertyDuplicated(String type, String property, Object value) throws BusinessException ;
	
	/**
	 * Chosen only when the value's static type is String.
	 */
	public abstract boolean isPropertyDuplicated(String type, String property, String value) throws BusinessException ;

	//判断自定义name属性是否重名 例：部门同级不重名
	public abstract boolean isPropertyDuple(String entityClassName, String property, Object value)throws BusinessException ;

	/**
	 * Same Object and String split as above, with an account id added.
	 */
	public abstract boolean isPropertyDuplicated(String clazz, String property, Object value, Long orgAccountId)
			throws BusinessException ;

	/**
	 * String-valued counterpart of the account-scoped check above.
	 */
	public abstract boolean isPropertyDuplicated(String type, String property, String value, Long orgAccountId)
			throws BusinessException ;
	
	/**
	 * Two Long parameters in a row, so the order matters: entity id first, then account id.
	 */
	public abstract boolean isPropertyDuplicated(String clazz, String property, Object value, Long entityId, Long orgAccountId)
			throws BusinessException ;

    /**
     * Team variant that takes no account id. The Object or String overload is chosen by static
     * type, as above.
     */
    public abstract boolean isPropertyDuplicatedTeam(String clazz, String property, Object value)
    		throws BusinessException ;

    /**
     * String-valued counterpart of the team check above.
     */
    public abstract boolean isPropertyDuplicatedTeam(String clazz, String property, String value)
    		throws BusinessException ;


    /*############### 兼岗操作  #######################*/
	//添加兼岗
    public abstract ConcurrentPost addUpdateCrossAccountCntPost(ConcurrentPost concurrentPost) throws BusinessException;

    //根据兼岗id删除兼岗
    public abstract void deleteConcurrentPost(Long id) throws BusinessException;

    //根据单位Id,兼任(兼岗)类型。得到外单位兼岗列表
    public abstract List<V3xOrgRelationship> getAllOutConcurrentPostByAccount(Long accountId, Boolean isPagination) throws BusinessException;

    //根据成员ID,得到兼任(兼岗)列表
    public abstract List<ConcurrentPost> getAllConcurrentPostByMemberId(Long memberId) throws BusinessException;
    
    //根据单位ID,得到该单位下的所有成员的离岗记录(包括:委托离岗与删除离岗)
    public abstract List<V3xOrgRelationship> getAllSidelineByAccount(Long accountId) throws BusinessException;

    //根据兼岗id得到兼岗记录
    public abstract ConcurrentPost getConcurrentPost(Long concurrentPostId) throws BusinessException;
    
    //获得当前单位的负责人 。如果只有一个，返回单位管理员名称；如果有多个，返回 "多个"
    public abstract String isDepartmentAdminManager(String sIds) throws NumberFormatException, BusinessException;

    //根据类型，属性名，属性值，统计行数
    //当type = "member" 时，查询的是 V3xOrgEntity 属性。 
    //                  如果再添加 V3xOrgMember 独有的属性，需要重写此方法
    public List getEntitysByPropertysNoRelation(String entityClassName, Long accountId, boolean isPaginate, Object... args) throws BusinessException;
    
	//根据类型查询修改过的或新增的实体列表
	public abstract List<V3xOrgEntity> getModifyEntity(String entityClassName, Date dateTime) throws BusinessException;
	
    //返回某个单位下的最小行政级别
    public V3xOrgLevel getLowestLevel(Long accountId) throws BusinessException;
    
    //----根据人员Id与角色Id查询所在群(公共工作组)
    public List<V3xOrgEntity> getGroupByMemberAndRole(Long memberId, Long roleId) throws BusinessException;

    /**
     * Takes only a post id.
     */
    public void bandBmPost(Long postId) throws BusinessException;
    
    /**
     * entityType is a type string, like the type keys used by the other methods here.
     */
    public Integer getMaxSortNum(String entityType, Long accountId)throws BusinessException;
    /**
     * The next three methods are kind-specific forms of getMaxSortNum, keyed only by account id.
     */
    public Integer getMaxMemberSortNum(Long accountId)throws BusinessException;
    public Integer getMaxExternalMemberSortNum(Long accountId)throws BusinessException;
    public Integer getMaxExternalDeptSortNum(Long accountId)throws BusinessException;
    
    /**
     * maxSortNum has the same Integer type that the getMaxSortNum methods return.
     */
    public void insertRepeatSortNum(String entityClassName, Long accountId, Integer sortNum)throws BusinessException;
    
    /**
     * Takes the same arguments as isGroupLevelMapRight but returns a level instead of a boolean.
     */
    public V3xOrgLevel getErrorMapLevel(Long accountId, Integer levelId, Integer groupLevelId)throws BusinessException;

	
	//------------岗位与业务的绑定操作
	/**
	 * 与某个岗位绑定
	 * @param benchMarkPostId
	 * @param accountId
	 * @throws BusinessException
	 */
	public void addBenchMarkPostRel(Long benchMarkPostId, Long accountId)throws BusinessException;

	/**
	 * Takes a V3xOrgMember, like addMember, but returns nothing.
	 */
	public void addUnOrganiseMember(V3xOrgMember unorgMember) throws BusinessException;

	/**
	 * Update counterpart of addUnOrganiseMember, also returning nothing.
	 */
	public void updateUnOrganiseMember(V3xOrgMember unorgMember)
			throws BusinessException;

	//------------the changes of OrgManager, with its checks, events and messages
	public OrganizationMessage updateDepartment(V3xOrgDepartment department) throws BusinessException;

	public OrganizationMessage deleteDepartment(V3xOrgDepartment department) throws BusinessException;

	/** Stores the department and updates the cache, without the checks and events of updateDepartment. */
	public void updateDepartmentNoEvent(V3xOrgDepartment department) throws BusinessException;

	public OrganizationMessage updatePost(V3xOrgPost post) throws BusinessException;

	public OrganizationMessage deletePost(V3xOrgPost post) throws BusinessException;

	public OrganizationMessage updateLevel(V3xOrgLevel level) throws BusinessException;

	public OrganizationMessage deleteLevel(V3xOrgLevel level) throws BusinessException;

	public OrganizationMessage updateMember(V3xOrgMember member) throws BusinessException;

	public OrganizationMessage deleteMember(V3xOrgMember member) throws BusinessException;

	public OrganizationMessage addMembers(List<V3xOrgMember> members) throws BusinessException;

	public OrganizationMessage updateMembers(List<V3xOrgMember> members) throws BusinessException;

	public OrganizationMessage deleteMembers(List<V3xOrgMember> members) throws BusinessException;

	/** The language the member chose. */
	public Locale getMemberLocaleById(Long memberId) throws BusinessException;
}
