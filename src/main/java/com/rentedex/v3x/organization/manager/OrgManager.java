/*
 * Declares the organization-model contract: lookups, membership and role checks, and create,
 * update and delete calls over accounts, departments, posts, levels, duty levels, teams, roles and
 * members, all typed by subclasses of V3xOrgEntity. Many queries take an account id plus boolean
 * switches such as includeChild and includeDisabled. Many methods come as overloads that the
 * compiler picks by argument count and static types, so argument order and boxing decide which one
 * runs. Most methods declare the checked BusinessException, so callers must catch or rethrow it.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.organization.dao.InvalidEntityDAO;
import com.rentedex.v3x.organization.dao.OrganizationCache;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgRoleDefinition;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An implementation must supply every method here as well as those of OrganizationFactory and
 * OrganizationManager. Interface methods are implicitly public and abstract, so the explicit
 * public modifiers add nothing.
 */
public  interface  OrgManager extends OrganizationFactory ,OrganizationManager{
	
	/**
	 * Declares no checked exception, so it can be called from code with no BusinessException
	 * handling.
	 */
	public void InitOrganization();
		
	public void setDefaultAccount(Long account);	
	
	/**
	 * Returns V3xOrgEntity, not the argument's own subclass, so a caller that passes a
	 * V3xOrgMember must cast the result before using member-specific methods.
	 */
	public V3xOrgEntity addEntity(V3xOrgEntity entity) throws BusinessException;
	
	/**
	 * The Class token is bounded by V3xOrgEntity, so V3xOrgMember.class compiles here while
	 * String.class does not.
	 */
	public void deleteEntity(Class<? extends V3xOrgEntity> entityType, Long entityId,Long accountId) throws BusinessException;
	
	public void notifyOrgUpdate(Long accountId) throws BusinessException;
	
	/**
	 * The Class<T> token fixes the return type: getEntityById(V3xOrgDepartment.class, id) yields a
	 * V3xOrgDepartment with no cast at the call site.
	 */
	public <T extends V3xOrgEntity > T getEntityById(Class<T> entityType, Long entityId) throws BusinessException;
	
	/**
	 * Deprecated, so javac warns at each call site; it differs from the two-argument form only by
	 * the trailing account id.
	 */
	@Deprecated
	public <T extends V3xOrgEntity > T getEntityById(Class<T> entityType, Long entityId,Long accountID) throws BusinessException;
	
	public V3xOrgEntity getEntity(String entityType, Long entityId) throws BusinessException;
	
    /**
     * Takes the type and the id combined in one String, where the overload above takes them as two
     * arguments.
     */
    public V3xOrgEntity getEntity(String typeAndId) throws BusinessException ;

	/**
	 * Deprecated; its Class parameter is a wildcard, unlike getEntityById's T, so the result is
	 * only a V3xOrgEntity and needs a cast.
	 */
	@Deprecated
	public V3xOrgEntity getEntity(Class<? extends V3xOrgEntity> entityType, Long entityId) throws BusinessException;
	
	public V3xOrgEntity getEntityNoRelation(String entityClassName, String property, Object value,Long accountId) throws BusinessException;
	
	public List<V3xOrgEntity> getEntities(String typeAndIds) throws BusinessException;
	
	/**
	 * Overloaded with the next method on the third parameter, and the compiler chooses by static
	 * type. A String expression binds to the String overload, while an Object variable holding a
	 * String binds here.
	 */
	public List<V3xOrgEntity> getEntityList(String type, String identifier, Object property,Long accountId) throws BusinessException;
	
	public List<V3xOrgEntity> getEntityList(String type, String identifier, String property,Long accountId) throws BusinessException;
	
	/**
	 * The only getEntityList form that takes includeDisabled, and the only one declaring no
	 * BusinessException.
	 */
	public List<V3xOrgEntity> getEntityList(String type, String identifier, Object property, Long accountId, boolean includeDisabled) ;
	
	/**
	 * Returns a Set, so members that are equal under V3xOrgMember's equals appear once.
	 */
	public Set<V3xOrgMember> getMembersByType(String type,Long id) throws BusinessException ;
	
	/**
	 * Takes type and ids in one String, as getEntities does, but returns a Set like
	 * getMembersByType.
	 */
	public Set<V3xOrgMember> getMembersByTypeAndIds(String typeAndIds) throws BusinessException ;
	
	public V3xOrgEntity getGlobalEntity(String entityType, Long id) throws BusinessException;
	
	public V3xOrgAccount getAccountByLoginName(String userLoginName) throws BusinessException ;
	
	public V3xOrgAccount getFatherAccount(Long accountId) throws BusinessException;
	
	/**
	 * There are three getChildAccount forms, told apart by the number of booleans. A call with one
	 * boolean (includeChild) binds to the next method, and a call with two (firstLayer,
	 * accessable) binds to the one after it.
	 */
	public List<V3xOrgAccount> getChildAccount(Long accountId) throws BusinessException;
	
	public List<V3xOrgAccount> getChildAccount(Long accountId,boolean includeChild) throws BusinessException;
	
	public List<V3xOrgAccount> getChildAccount(Long accountId,boolean firstLayer,boolean accessable) throws BusinessException;
	
	public V3xOrgAccount getRootAccount(Long accountId) throws BusinessException;
	
	public List<V3xOrgAccount> concurrentAccount(Long memberId) throws BusinessException;
	
	public List<V3xOrgAccount> getConcurrentAccounts(Long memberId) throws BusinessException;
	
	public Map<Long, List<ConcurrentPost>> getConcurentPosts(Long accountId) throws BusinessException;
	
	public Map<Long, List<ConcurrentPost>> getConcurentPostsByMemberId(Long accountId,Long memberId) throws BusinessException;
	
	/**
	 * Has the same Long-keyed shape as getConcurentPosts, but each value lists V3xOrgMember
	 * objects instead of ConcurrentPost.
	 */
	public Map<Long, List<V3xOrgMember>> getConcurentPostByAccount(Long accountId)  throws BusinessException;
	
	public List<V3xOrgAccount> accessableAccounts(Long memberId) throws BusinessException;
	
	/**
	 * Deprecated. The account id comes first and the post id second, while getLevelById and
	 * getDepartmentById take the id first. All of these parameters are Long, so swapped arguments
	 * still compile.
	 */
	@Deprecated
	public V3xOrgPost getPostById(Long accountId,Long postId) throws BusinessException; 
	
	/**
	 * The no-argument form pairs with a three-argument form that takes an account id, includeChild
	 * and includeDisabled. The same pairing appears for levels, departments, teams, members and
	 * roles.
	 */
	public List<V3xOrgPost> getAllPosts() throws BusinessException;
	
	public List<V3xOrgPost> getAllPosts(Long accountId, boolean includeChild,boolean includeDisabled) throws BusinessException;
	
	public List<Long> getPostTypes() throws BusinessException;
	
	/**
	 * Deprecated. Here the order is level id then account id, the reverse of getPostById.
	 */
	@Deprecated
	public V3xOrgLevel getLevelById(Long id, Long accountId) throws BusinessException; 

	public List<V3xOrgLevel> getAllLevels() throws BusinessException;
	
	public List<V3xOrgLevel> getAllLevels(Long accountId,boolean includeChild, boolean includeDisabled) throws BusinessException;
	
	/**
	 * Filters by a property name and value, both passed as Strings; getAllDutyLevels just below
	 * has the same String pair form.
	 */
	public List<V3xOrgLevel> getAllLevels(Long accountId,String property, String propertyValue) throws BusinessException;
	
	public List<V3xOrgDutyLevel> getAllDutyLevels(Long acountId,String property, String propertyValue) throws BusinessException;
	
	public List<V3xOrgDutyLevel> getAllDutyLevels(Long acountId, boolean includeChild,boolean includeDisabled) throws BusinessException;
	
	public V3xOrgDepartment getDepartmentByName(String depName, Long fatherDepId) throws BusinessException ;

	/**
	 * accountId is a primitive long. Passing a null Long auto-unboxes at the call and throws
	 * NullPointerException before the method is entered.
	 */
	public <T extends V3xOrgEntity> List<T> getEntitiesByName(Class<T> type, String entityName, long accountId)  throws BusinessException;

	/**
	 * Deprecated. The order is department id then account id.
	 */
	@Deprecated
	public V3xOrgDepartment getDepartmentById(Long id,Long accountId) throws BusinessException;
	
	public List<V3xOrgDepartment> getAllDepartments() throws BusinessException;
	
	public List<V3xOrgDepartment> getAllDepartments(Long accountId, boolean includeChild,boolean includeDisabled) throws BusinessException;
	
	/**
	 * This form lacks includeDisabled; the three-argument overload below adds it.
	 */
	public List<V3xOrgDepartment> getChildDepartments(Long accountId, boolean includeChild) throws BusinessException;
	
	public List<V3xOrgDepartment> getChildDepartments(Long accountId, boolean includeChild,boolean includeDisabled) throws BusinessException;
		
	/**
	 * Takes a member id as well as a department id.
	 */
	public V3xOrgDepartment getParentDepartment(Long deptId,Long memberId) throws BusinessException;
	
	public List<V3xOrgDepartment> getAllParentDepartments(Long deptId) throws BusinessException;
	
	public V3xOrgDepartment getDepartmentByPath(String departmentPath) throws BusinessException ;
	
	public V3xOrgTeam getTeamByName(String teamName, Long depId)  throws BusinessException ;
	
	public List<V3xOrgTeam> getAllTeams() throws BusinessException;
	
	public List<V3xOrgTeam> getAllTeams(Long acountId, boolean includeChild,boolean includeDisabled) throws BusinessException;
	
	public List<V3xOrgTeam> getTeamsByMember(Long memberId, Long accountId) throws BusinessException;
	
	public List<V3xOrgTeam> getTeamsExceptPersonByMember(Long memberId) throws BusinessException;
	
	public List<V3xOrgTeam> getSysTeams() throws BusinessException;
	
	/**
	 * The team type is a primitive int, unlike the boxed Long ids elsewhere, so null cannot be
	 * passed.
	 */
	public List<V3xOrgTeam> getTeamByType(int type) throws BusinessException;
	
	/**
	 * There are two getTeamMember forms, one with a String type filter and one without.
	 */
	public List<V3xOrgMember> getTeamMember(Long teamId, String type) throws BusinessException;
	
	public List<V3xOrgMember> getTeamMember(Long teamId) throws BusinessException;
	
	public List<V3xOrgMember> getTeamRelative(Long teamId) throws BusinessException;
	
	/**
	 * Takes the whole List of members in one call, together with the team id.
	 */
	public void updateTeamMember(List<V3xOrgMember> users, Long teamId)  throws BusinessException;
	
	public List<V3xOrgTeam> getTeamsByOwner(Long ownerId) throws BusinessException;
	
	public V3xOrgRole getRoleByName(String roleName, Long accountId)  throws BusinessException ;

	/**
	 * Deprecated. The non-deprecated getAllRoles below takes an account id, includeChild and
	 * includeDisabled.
	 */
	@Deprecated
	public List<V3xOrgRole> getAllRoles() throws BusinessException;
	
	public List<V3xOrgRole> getAllRoles(Long accountId, boolean includeChild,boolean includeDisabled) throws BusinessException;
	
	/**
	 * Adds a List of posts under one department id in a single call.
	 */
	public void addDepartmentPost(List<V3xOrgPost> posts, Long depId) throws BusinessException ;
	/**
	 * 增加负责人角色
	 */
	public void addRole2Member(int type, Long groupId, Long roleId, Long... memberIds) throws BusinessException ;
	/**
	 * 根据角色获取Member列表
	 */
	public List<V3xOrgMember> getMemberByRole(int type, Long accountId, Long roleId) throws BusinessException ;
	/**
	 * 获取负责部分列表
	 */
	public List<Long> getDomainByRole(Long roleId,Long userId) throws BusinessException ;
	/**
	 * 获取关联负责人列表
	 */
	 public List<V3xOrgRole> getRelativeRoles() throws BusinessException;
	 
	 /**
	  * 新版本角色获取成员列表
	  */
	 public List<V3xOrgMember> getMembersByDepartmentRole(long accountId, String roleName,boolean departmentOnly) ;
	 
	 /**
	  * The node types and the previous node's id all arrive as Strings; only the account is a
	  * Long.
	  */
	 public List<V3xOrgMember> parseMember4RelativeRole(String currentNodeType, String preNodeType, String preNodeId,Long accountId) throws BusinessException;
		
	/**
	 * Declares no checked exception, unlike the neighbouring parse methods.
	 */
	public List<V3xOrgMember> parseMember4DepartPost(Long memberId, Long postId, Long accountId) ;
	
	/**
	 * Takes the account id as a String (accountIdStr), where its neighbours take a Long.
	 */
	public List<V3xOrgMember> parseMember(String type, String id, String accountIdStr) throws BusinessException;
	
	/**
	 * Returns a single member for a login name, while getMemberByName returns a List.
	 * getMemberByName has forms with and without includeDisabled.
	 */
	public V3xOrgMember getMemberByLoginName(String userLoginName,boolean includeDisabled) throws BusinessException ;
	
	/**
	 * Deprecated. The account id comes first, and memberId is a primitive long, so a null Long
	 * member id throws NullPointerException on unboxing.
	 */
	@Deprecated
	public V3xOrgMember getMemberById(Long accountId,long memberId) throws BusinessException; 
	
	public List<V3xOrgMember> getMemberByName(String memberName, boolean includeDisabled) throws BusinessException ;
	
	/**
	 * There are six getMembersByDepartment forms: (Long, boolean), (Long, boolean, boolean),
	 * (Long, boolean, Long), (Long, boolean, Map), (Long, boolean, boolean, Long) and (Long,
	 * boolean, boolean, Long, boolean). The flags are primitive and the account is a boxed Long.
	 * So getMembersByDepartment(d, true, acc) binds to (Long, boolean, Long), and
	 * getMembersByDepartment(d, true, false) binds to (Long, boolean, boolean).
	 */
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean includeChild, boolean includeDisabled) throws BusinessException; 
																	
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId,
			boolean includeChild, boolean includeDisabled, Long postId, boolean includeMultiPost) throws BusinessException;
	
	/**
	 * The second parameter is named firstLayer here and in the (Long, boolean, Long) form; the
	 * other forms name it includeChild.
	 */
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId,  
			boolean firstLayer, boolean includeDisabled, Long accountId) throws BusinessException;
	
	public List<V3xOrgMember> getMembersByLevel(Long levelId,boolean includeDisabled) throws BusinessException;
	
	/**
	 * getMembersByPost(Long, boolean) and getMembersByPost(Long, Long) differ only in the second
	 * type. A boolean literal selects includeDisabled and a Long selects the account. The
	 * three-argument form takes aloneAccountId with an aloneAccount flag.
	 */
	public List<V3xOrgMember> getMembersByPost(Long postId,boolean includeDisabled) throws BusinessException;
	
	public List<V3xOrgMember> getMembersByPost(Long postId, Long aloneAccountId,boolean aloneAccount) throws BusinessException;
	
	public List<V3xOrgMember> getAllMembers(boolean includeDisabled) throws BusinessException;
	
	/**
	 * The map has Long keys and String values, for the given account id.
	 */
	public Map<Long, String> getAllMemberNames(Long accountId) throws BusinessException;

	public Map<Long, String> getAllAccountShortNames() throws BusinessException;
	public List<V3xOrgMember> getAllMembers(Long accountId,boolean includeChild,boolean includeDisabled) throws BusinessException;
		
	public List<V3xOrgMember> getExtMembersByDepartment(Long departmentId,boolean all) throws BusinessException;
	
	public List<V3xOrgMember> getAllExtMembers() throws BusinessException;

	public List<V3xOrgMember> getAllExtMembers(Long accountId) throws BusinessException;
	
	public List<V3xOrgMember> getMemberByName(String memberName) throws BusinessException ;
	
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean includeChild) throws BusinessException;	
	
	/**
	 * The caller supplies a Map from String keys to V3xOrgDepartment alongside the department id.
	 */
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean includeChild,Map<String, V3xOrgDepartment> depMap) throws BusinessException;	
												
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId,  
			boolean firstLayer,Long accountId) throws BusinessException;
	
	public List<V3xOrgMember> getMembersByLevel(Long levelId) throws BusinessException;
	
	public List<V3xOrgMember> getMembersByPost(Long postId, Long accountId) throws BusinessException;
	
	public List<V3xOrgMember> getAllMembers() throws BusinessException;
	
	/**
	 * These login-name admin checks return a boxed Boolean, which can be null by type. Assigning
	 * the result to a boolean auto-unboxes it, and a null would throw NullPointerException. The
	 * id-based checks further down return a primitive boolean.
	 */
	public Boolean isAdministrator(String userLoginName,V3xOrgAccount account) throws BusinessException ;
	
	public Boolean isSystemAdmin(String userLoginName,V3xOrgAccount account) throws BusinessException ;
	
	/**
	 * Takes only a login name, with no account, as does isSecretAdmin.
	 */
	public Boolean isAuditAdmin(String userLoginName) throws BusinessException ;

	public Boolean isSecretAdmin(String loginName) throws BusinessException;
	
	public Boolean isGroupAdmin(String userLoginName,V3xOrgAccount account) throws BusinessException ;
	
	public Boolean isAccountAdmin(String userLoginName,V3xOrgAccount account) throws BusinessException ;
	
	/**
	 * 集团管理员
	 */
	public Boolean isGroupAdminRole(Long memberID) throws BusinessException;
	/**
	 * 获得集团管理员
	 */
	public V3xOrgMember getGroupAdmin() throws BusinessException;
	
	/**
	 * 单位管理员
	 */
	public Boolean isAccountAdminRole(Long memberID, Long accountId) throws BusinessException;
	
	/**
	  * 部门管理员
	  */
	public Boolean isDepAdminRole(Long memberID, Long dept) throws BusinessException;
	/**
	 * 部门主管
	 */
	public Boolean isDepManagerRole(Long memberID, Long dept) throws BusinessException;
	
	/**
	* 提供外部检查缓存是否需要更新的方法。
	*
	* @param entType 需要检查的实体类型
	* @return  true 代表需要更新 false 代表不需要更新
	*/
	public boolean isModified(String entType ,Date date, Long accountId) throws BusinessException;

	/**
	 * Takes the same entType and accountId arguments as isModified above, without the Date to
	 * compare, and returns a Date.
	 */
	public Date getModifiedTimeStamp(String entType ,Long accountId) throws BusinessException;
	
	/**
	 * Each user-domain query (getUserDomainIDs, getUserDomain, getUserIDDomain) has two forms:
	 * with and without an account id before the String varargs. With no types passed, the varargs
	 * array is empty rather than null. getUserDomainIDs(m, acc) with a Long second argument binds
	 * to the account form, and getUserDomainIDs(m, s) with a String s binds to this one.
	 */
	public List<Long> getUserDomainIDs(Long memberId,String... type) throws BusinessException ;
	
	public List<Long> getUserDomainIDs(Long memberId,Long accountId ,String... type) throws BusinessException ;
	
	public List<V3xOrgEntity> getUserDomain(Long memberId,String... type) throws BusinessException ;
	
	public List<V3xOrgEntity> getUserDomain(Long memberId,Long accountId ,String... type) throws BusinessException ;

	/**
	 * Returns the domain as one String rather than a List.
	 */
	public String getUserIDDomain(Long userId,String... types) throws BusinessException ;
	
	public String getUserIDDomain(Long userId,Long accountId,String... types) throws BusinessException ;
	
	/**
	 * There are three isInDomain forms, of two, three and four Long arguments. isInDomainByAccount
	 * also takes three Longs, ordered domain, member, account, while this form is ordered domain,
	 * org, role. Mixing up the two orders compiles without complaint.
	 */
	public boolean isInDomain(Long domainId,Long orgId ,Long roleId) throws BusinessException ;
	
	public boolean isInDomain(Long domainId,Long orgId ,Long roleId,Long accountId) throws BusinessException ;
	
	public boolean isInDomain(Long domainId,Long orgId ) throws BusinessException ;
	
	public boolean isInDomainByAccount(Long domianId, Long memberId, Long accountId) throws BusinessException;

	/**
	 * Has forms with and without an account id.
	 */
	public List<V3xOrgDepartment> getDeptsByManager(Long memberId) throws BusinessException ;
	
	public List<V3xOrgDepartment> getDeptsByManager(Long memberId,Long accountId) throws BusinessException ;

	public List<V3xOrgDepartment> getAllExtDepartments(Long accountId)
			throws BusinessException;
	
	public V3xOrgLevel getGroupLevelByMemberId(Long memberId) throws BusinessException ;
	
	public List<V3xOrgDepartment> getDepartmentsByUser(Long memberId) throws BusinessException;
	
	public List<V3xOrgMember> getMembersByPropertyInDomain(Long accountId,String property, String value) throws BusinessException;
	
	public List<V3xOrgMember> getMembersByProperty(String property,Object value, Long accountId) throws BusinessException;
	
	/**
	 * Adds includeDisabled and isPaginate to the three-argument form; the property value is an
	 * Object.
	 */
	public List<V3xOrgMember> getMembersByProperty(String property,Object value, Long accountId,boolean includeDisabled,boolean isPaginate) throws BusinessException;
	
	public boolean isAccountInGroupTree(Long id) throws BusinessException;
	
	public boolean isValid(Long deptId);
	
	/**
	 * This getEntity overload returns a List, while the other getEntity forms return a single
	 * V3xOrgEntity.
	 */
	public List<V3xOrgEntity> getEntity(String entityClassName,String property, Object value, Long accountId)  throws BusinessException;
	
	public V3xOrgPost getAccountPostByBMPostId(Long bmPostId,Long accountId) throws BusinessException;
	
	public List<V3xOrgLevel> getLevelByGroupLevelId(Long accountId,Long groupLevelId) throws BusinessException;
	
	/**
	 * This method and the next two hand callers a ConfigManager, an InvalidEntityDAO and an
	 * OrganizationCache, with no checked exception.
	 */
	public ConfigManager getCfgManager();
	
	public InvalidEntityDAO getInvalidDao();
	
	public OrganizationCache getOrgInstance();
	
	/**
	 * memberId is a primitive long, so a null Long fails on unboxing at the call.
	 */
	public V3xOrgMember getUnAssignedMemberById(long memberId) throws BusinessException;
	
	/**
	 * Returns a boxed Integer, which can be null by type. insertRepeatSortNum takes the same
	 * class-type String and account id plus an Integer sort number.
	 */
	public Integer getMaxSortNum(String classType,Long accountId)  throws BusinessException;

	public void insertRepeatSortNum(String classType,Long accountId,Integer sortNum)  throws BusinessException;

	public List<V3xOrgEntity> getEntityListNoRelation(String entityClassName, String property, Object value, Long accountId) throws BusinessException; 
	
	/**
	 * Adds an isPaginate flag to the four-argument form.
	 */
	public List<V3xOrgEntity> getEntityListNoRelation(String entityClassName, String property, Object value, Long accountId, boolean isPaginate)  throws BusinessException;
	
	/**
	 * There are four duplicate checks on an entity property. Two take no account: this method and
	 * isPropertyDuple. The two isPropertyDuplicated forms take an account, and the five-argument
	 * one also takes entId.
	 */
	public boolean isPropertyDuplicatedTeam(String entityClassName, String property, Object value)  throws BusinessException;
	
	public boolean isPropertyDuple(String entityClassName, String property, Object value)  throws BusinessException;
	
	public boolean isPropertyDuplicated(String entityClassName, String property, Object value,Long accountId, Long entId) throws BusinessException;
	
	public boolean isPropertyDuplicated(String entityClassName, String property, Object value,Long accountId) throws BusinessException;
	
	/**
	 * Declares no checked exception.
	 */
	public List<V3xOrgRelationship> findAllSidelineAccountCntPost(Long accountId);
	
	/**
	 * List<? extends V3xOrgEntity> accepts a List<V3xOrgMember> or a List<V3xOrgPost> directly,
	 * with no copy into a List<V3xOrgEntity>.
	 */
	public void addEntitys(List<? extends V3xOrgEntity> entities)  throws BusinessException;
	
	/**
	 * Has the same (String, Date) parameter types as findModifyEntity further down; only the
	 * method name tells them apart.
	 */
	public List<V3xOrgEntity> getModifyEntity(String identifier,Date lastModifyTime)  throws BusinessException;
	
	/**
	 * isPagination is a boxed Boolean, so null type-checks here, unlike the primitive isPaginate
	 * flags elsewhere.
	 */
	public List<V3xOrgRelationship> getAllOutConcurrentPostByAccount(Long accountId,Boolean isPagination)throws BusinessException;
	
	/**
	 * Returns V3xOrgEntity objects, while getMemberWorkScopeForExternal below returns V3xOrgMember
	 * objects for the same arguments.
	 */
	public List<V3xOrgEntity> getExternalMemberWorkScope(Long memberId,boolean includeDisabled)throws BusinessException;

	public List<V3xOrgMember> getMemberWorkScopeForExternal(Long memberId,
			boolean includeDisabled) throws BusinessException;

	/** The departments of the external members whose work scope takes in the member. */
	public List<Long> getDepartmentWorkScopeForExternal(Long memberId) throws BusinessException;
	
	public List<V3xOrgMember> getAllAccountsExtMember(boolean includeDisabled)  throws BusinessException;
	
	/**
	 * The result type List<? extends V3xOrgEntity> lets callers read elements as V3xOrgEntity, but
	 * the compiler rejects adding anything except null. The Object varargs come last, after
	 * isPaginate.
	 */
	public List<? extends V3xOrgEntity> getEntitysByPropertysNoRelation(String entityClassName, Long accountId,boolean isPaginate,Object... args) throws BusinessException;
	
	/**
	 * Any mix of objects compiles as arguments. Passing a single Object[] supplies its elements as
	 * the varargs array.
	 */
	public void deleteRelationships(Object... entityIds) throws BusinessException ;
	/**
	 * Takes the ids as a List<Long> together with a relationship type String.
	 */
	public void deleteRelsInList(List<Long> entityIds, String relsType) throws BusinessException;
	/**
	 * This method and generateCredentialID return a primitive long, so the result can never be
	 * null.
	 */
	public long generatePrincipalID()  throws BusinessException;
	public long generateCredentialID()  throws BusinessException ;
	
	/**
	 * 根据绩效岗位名称取对应的单位岗位
	 */
	public List<V3xOrgEntity> getConflictNamePostsByBMPost(Long bmPostId, String postName) throws BusinessException;
	
	public V3xOrgPost getBMPostByPostId(Long postId)  throws BusinessException;
	
	public List<V3xOrgPost> getAllBenchmarkPost(Long accountId) throws BusinessException;
	
    public List<V3xOrgTeam> getDepartmentTeam(Long depId, boolean includeDisabled)  throws BusinessException;
    
    /**
     * There are three isRole overloads. isRole(m, acc, domainType, roleName) with four arguments
     * binds here. isRole(m, acc, roleName) with three boxed and String arguments binds to the
     * MemberPostType varargs form at the end. isRole(m, roleName, acc) binds to the (long, String,
     * long) form.
     */
    public boolean isRole(Long memberId,Long accountId,String domainType,String roleName,String ...givenRoles)  throws BusinessException;
    /**
     * Every argument is a primitive long, ordered account, member, post. isPost below takes member
     * then post.
     */
    public boolean isInPost(long accountId, long memberId, long postId)  throws BusinessException;
    public boolean isPost(long memberId, long postId, String ...givenPosts)  throws BusinessException;
    

	/**
	 * Mutations come as single-entity and List pairs for accounts, departments, posts, levels,
	 * duty levels and members. Each returns an OrganizationMessage, whereas addEntity returns the
	 * entity.
	 */
	public OrganizationMessage addAccount(V3xOrgAccount account) throws BusinessException;
	public OrganizationMessage addAccounts(List<V3xOrgAccount> accounts) throws BusinessException;
	
    public OrganizationMessage updateAccount(V3xOrgAccount account) throws BusinessException;
	public OrganizationMessage updateAccounts(List<V3xOrgAccount> accounts) throws BusinessException;

	public OrganizationMessage deleteAccount(V3xOrgAccount account) throws BusinessException;
	public OrganizationMessage deleteAccounts(List<V3xOrgAccount> accounts) throws BusinessException;
	
	public OrganizationMessage addDepartment(V3xOrgDepartment department) throws BusinessException;
	public OrganizationMessage addDepartments(List<V3xOrgDepartment> department) throws BusinessException;

	public OrganizationMessage updateDepartment(V3xOrgDepartment department) throws BusinessException;
	public OrganizationMessage updateDepartments(List<V3xOrgDepartment> departments) throws BusinessException;

	public OrganizationMessage deleteDepartment(V3xOrgDepartment department) throws BusinessException;
	public OrganizationMessage deleteDepartments(List<V3xOrgDepartment> departments) throws BusinessException;
	
	public OrganizationMessage addPost(V3xOrgPost post) throws BusinessException;
	public OrganizationMessage addPosts(List<V3xOrgPost> posts) throws BusinessException;
	
    public OrganizationMessage updatePost(V3xOrgPost post) throws BusinessException;
	public OrganizationMessage updatePosts(List<V3xOrgPost> posts) throws BusinessException;
	
	public OrganizationMessage deletePost(V3xOrgPost post) throws BusinessException;
	public OrganizationMessage deletePosts(List<V3xOrgPost> posts) throws BusinessException;
	
	public OrganizationMessage addLevel(V3xOrgLevel level) throws BusinessException;
	/**
	 * Duty levels have their own methods rather than overloads of the level methods.
	 */
	public OrganizationMessage addDutyLevel(V3xOrgDutyLevel dutyLevel) throws BusinessException;
	public OrganizationMessage addLevels(List<V3xOrgLevel> levels) throws BusinessException;
	public OrganizationMessage addDutyLevels(List<V3xOrgDutyLevel> dutyLevels) throws BusinessException;
	
    public OrganizationMessage updateLevel(V3xOrgLevel level) throws BusinessException;
    public OrganizationMessage updateLevels(List<V3xOrgLevel> levels) throws BusinessException;
    public OrganizationMessage updateDutyLevel(V3xOrgDutyLevel dutyLevel) throws BusinessException;
    public OrganizationMessage updateDutyLevels(List<V3xOrgDutyLevel> dutyLevels) throws BusinessException;

	public OrganizationMessage deleteLevel(V3xOrgLevel level) throws BusinessException;
	public OrganizationMessage deleteLevels(List<V3xOrgLevel> levels) throws BusinessException;
	public OrganizationMessage deleteDutyLevel(V3xOrgDutyLevel dutyLevel) throws BusinessException;
	public OrganizationMessage deleteDutyLevels(List<V3xOrgDutyLevel> dutyLevels) throws BusinessException;
	
	public OrganizationMessage addMember(V3xOrgMember member) throws BusinessException;
	public OrganizationMessage addMembers(List<V3xOrgMember> members) throws BusinessException;
	
    public OrganizationMessage updateMember(V3xOrgMember member) throws BusinessException;
	public OrganizationMessage updateMembers(List<V3xOrgMember> members) throws BusinessException;
	
	public OrganizationMessage deleteMember(V3xOrgMember member) throws BusinessException;
	public OrganizationMessage deleteMembers(List<V3xOrgMember> members) throws BusinessException;
	
	/**
	 * There are three isInDepartment forms. List<Long> and List<String> erase to the same List,
	 * but the forms differ in arity (three and four), so they do not clash.
	 */
	public boolean isInDepartment(long memberId, long deptId, boolean includeChild) throws BusinessException; 
	public boolean isInDepartment(long memberId, List<Long> deptIdList, boolean includeChild) throws BusinessException;

	/**
	 * This method and getAuditAdmin take no arguments and declare no checked exception.
	 */
	public V3xOrgMember getSystemAdmin();
	public V3xOrgMember getAuditAdmin();

	/**
	 * depts is a String and accountId a primitive long.
	 */
	public String getParentDepartmentFullName(String depts, long accountId) throws BusinessException;
	
	public boolean isInDepartment(long memberId, List<String> typeNames, List<Long> ids, boolean level) throws BusinessException;

	/**
	 * Both ids are primitive long, with the role name between them.
	 */
	public boolean isRole(long memberId, String roleName, long orgAccountId) throws BusinessException;

	public boolean isRoleEnabled(String roleName);

	public List<V3xOrgRole> getMemberRoles(long memberId) throws BusinessException;

	/**
	 * The map is keyed by String and declares no checked exception.
	 */
	public Map<String, V3xOrgRoleDefinition> getRoleDefinitions();

	/** Every domain of the member (account, departments, teams, posts, levels, the member, roles) in every account. */
	public List<Long> getAllUserDomainIDs(Long memberId) throws BusinessException;

	public V3xOrgAccount getAccountByName(String accountName) throws BusinessException;

	/** The administrator (the member of the account's admin login name) of the account. */
	public V3xOrgMember getAdministrator(Long accountId) throws BusinessException;

	public List<V3xOrgMember> getMembersByTeam(Long teamId) throws BusinessException;

	/** The members holding the account role of that name in the account. */
	public List<V3xOrgMember> getMembersByRole(Long accountId, String roleName) throws BusinessException;

	/**
	 * Overloads getMembersByRole(Long, String). A String argument selects the by-name form and a
	 * Long selects this by-id form.
	 */
	public List<V3xOrgMember> getMembersByRole(Long accountId, Long roleId) throws BusinessException;

	/**
	 * Has the same (String, Long) parameter types as getRoleByName.
	 */
	public V3xOrgRole getRoleByCode(String code, Long accountId) throws BusinessException;

	/** The department roles (bond 2) of the account. */
	public List<V3xOrgRole> getAllDepRoles(Long accountId) throws BusinessException;

	/** The members whose name contains the given text. */
	public List<V3xOrgMember> getMemberByIndistinctName(String name) throws BusinessException;

	public List<V3xOrgDepartment> getDepartmentsByName(String name, Long accountId) throws BusinessException;

	/** The entity of that id, whatever its type, or null. */
	public V3xOrgEntity getEntityOnlyById(Long id) throws BusinessException;

	public List<V3xOrgEntity> findModifyEntity(String entityType, Date lastModifyTime) throws BusinessException;

	/** The member's posts in the account: the main post and second posts (when the member belongs to it) and the concurrent posts. */
	public List<MemberPost> getMemberPosts(Long accountId, Long memberId) throws BusinessException;

	/**
	 * The order is member id then account id, the reverse of getMemberPosts. Both are Long, so
	 * swapped arguments compile.
	 */
	public List<MemberPost> getMemberConcurrentPostsByAccountId(Long memberId, Long accountId) throws BusinessException;

	/**
	 * This method and the three id-based checks after it return a primitive boolean, so they
	 * cannot yield null, unlike the Boolean login-name checks.
	 */
	public boolean isAdministratorById(Long memberId, Long accountId) throws BusinessException;

	public boolean isAuditAdminById(Long memberId) throws BusinessException;

	public boolean isGroupAdminById(Long memberId) throws BusinessException;

	public boolean isSystemAdminById(Long memberId) throws BusinessException;

	/** The unit above the unit of that id: the superior account of an account, the parent department (or the account) of a department; null at the top. */
	public V3xOrgUnit getParentUnitById(Long unitId) throws BusinessException;

	/** Whether the member holds the role (by name) in the account; with post kinds, in the departments of his posts of those kinds. */
	public boolean isRole(Long memberId, Long accountId, String roleName, com.rentedex.ctp.organization.OrgConstants.MemberPostType... postTypes) throws BusinessException;

	/** The department role that the account of the department has for this standard (benchmark) role, by name; null where it has none. */
	public String getRoleByOtherBenchmarkRole(String roleName, Long departmentId) throws BusinessException;
}
