/*
 * Declares the read-side organization service: listing accounts and each entity kind of an
 * account, fetching single entities by id, collecting members by department, level, post or role,
 * and testing a member's admin or manager roles. Most list methods come in pairs, where the extra
 * boolean chooses whether disabled entries are included (for departments, whether to initialize).
 * Unlike OrganizationFactory it declares no write methods, and role lookup by name is scoped to an
 * account.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;

import java.util.List;
import java.util.Map;

public interface OrganizationManager {

	public List<V3xOrgAccount> getAllAccounts() throws BusinessException;

	/**
	 * 获取公司的所有部门
	 * @param accountId 所属单位ID
	 * @return 部门集合
	 * @throws BusinessException
	 */
	public List<V3xOrgDepartment> getAllDepartments(Long accountId) throws BusinessException;

	/**
	 * 获取公司的所有部门
	 * @param accountId 所属的单位ID
	 * @param init 是否要初始化
	 * @return 部门集合
	 * @throws BusinessException
	 */
	public List<V3xOrgDepartment> getAllDepartments(Long accountId, boolean init)
			throws BusinessException;

	public List<V3xOrgLevel> getAllLevels(Long accountId) throws BusinessException;

	/**
	 * 获取公司的所有层级
	 * @param accountId 所属的单位ID
	 * @param includeDisabled 是否包含无效的层级
	 * @return 层级集合
	 * @throws BusinessException
	 */
	public List<V3xOrgLevel> getAllLevels(Long accountId, boolean includeDisabled) throws BusinessException;

	/**
	 * Same one- and two-argument pattern as levels, with the boolean deciding whether disabled
	 * duty levels are included.
	 */
	public List<V3xOrgDutyLevel> getAllDutyLevels(Long accountId) throws BusinessException;

	public List<V3xOrgDutyLevel> getAllDutyLevels(Long accountId, boolean includeDisabled) throws BusinessException;

	public List<V3xOrgMember> getAllMembers(Long accountId) throws BusinessException;

	public List<V3xOrgMember> getAllMembers(Long accountId, boolean includeDisabled) throws BusinessException;

	public List<V3xOrgPost> getAllPosts(Long accountId) throws BusinessException;

	public List<V3xOrgPost> getAllPosts(Long accountId, boolean includeDisabled) throws BusinessException;

	public List<V3xOrgRole> getAllRoles(Long accountId ) throws BusinessException;

	public List<V3xOrgRole> getAllRoles(Long accountId, boolean includeDisabled ) throws BusinessException;
	
	public List<V3xOrgTeam> getAllTeams(Long accountId) throws BusinessException;

	public List<V3xOrgTeam> getAllTeams(Long accountId, boolean includeDisabled) throws BusinessException;

	/**
	 * 根据Id查找单位
	 * @param id 单位的ID
	 * @return 单位的情况
	 * @throws BusinessException
	 */
	public V3xOrgAccount getAccountById(Long id) throws BusinessException;

	/**
	 * 根据部门的id查找
	 * @param id
	 * @return 部门的信息
	 * @throws BusinessException
	 */
	public V3xOrgDepartment getDepartmentById(Long id) throws BusinessException;

	/**
	 * 根据层级id查找层级
	 * @param id 层级的id
	 * @return 层级的信息
	 * @throws BusinessException
	 */
	public V3xOrgLevel getLevelById(Long id) throws BusinessException;

	public V3xOrgMember getMemberById(Long id) throws BusinessException;

	public V3xOrgMember getMemberByLoginName(String username) throws BusinessException;

	public V3xOrgPost getPostById(Long postId) throws BusinessException;

	public V3xOrgRole getRoleById(Long id) throws BusinessException;

	/**
	 * Scoped by account id, unlike the factory's getRoleByName(String), so the same role name can
	 * be resolved separately for each account.
	 */
	public V3xOrgRole getRoleByName(String roleName,Long accountId) throws BusinessException;

	public V3xOrgTeam getTeamById(Long id) throws BusinessException;

	/**
	 * The firstLayer flag here is also taken by getChildDepartmentsWithoutInit and by the
	 * map-taking overload at the end.
	 */
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId,boolean firstLayer) throws BusinessException;

	public List<V3xOrgMember> getMembersByLevel(Long id) throws BusinessException;

	public List<V3xOrgMember> getMembersByPost(Long id) throws BusinessException;
	
    /**
     * These two lookups take primitive long ids, so a null Long fails on unboxing at the call
     * site, and unlike every other method here they declare no BusinessException.
     */
    public List<V3xOrgMember> getMembersByDepartmentRole(long departmentId , String roleName );
    public List<V3xOrgMember> getMembersByAccountRole(long accountId , String roleName );

	/**
	 * Role checks return Boolean wrappers; a null result unboxed into a boolean throws
	 * NullPointerException.
	 */
	public Boolean isGroupAdminRole(Long memberId) throws BusinessException;

	public Boolean isAccountAdminRole(Long memberId,Long accountId) throws BusinessException;

	public Boolean isDepAdminRole(Long memberId,Long departmentId) throws BusinessException;

	public Boolean isDepManagerRole(Long memberId,Long departmentId) throws BusinessException;
	
	/**
	 * The WithoutInit form contrasts with getAllDepartments(accountId, init), which exposes
	 * initialization as a parameter instead.
	 */
	public List<V3xOrgDepartment> getChildDepartmentsWithoutInit(Long parentDepId, boolean firstLayer) throws BusinessException;
	
	/**
	 * Three-argument form adds a caller-supplied map of departments keyed by String, which the
	 * two-argument getMembersByDepartment does not take.
	 */
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean firstLayer, Map<String, V3xOrgDepartment> deptMap) throws BusinessException;
}
