/*
 * Declares the organization data-access contract: lookups of accounts, departments, levels, duty
 * levels, members, posts, roles, teams and relationship records by id, name or owning account,
 * along with account setup, deletion, update, reload and admin-check operations. Writes go through
 * deleteEntity and the updateEntity/updateEntitys family, which take the shared V3xOrgEntity
 * supertype rather than one method per entity kind. Every method except the deprecated
 * isLoadData/setLoadData pair declares BusinessException, so callers must be ready for any lookup
 * to fail with it.
 */
package com.rentedex.v3x.organization.manager;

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

import java.util.List;
import java.util.Map;

public interface OrganizationFactory {

    public void copyGroupLevelToAccount(Long accountId) throws BusinessException;

    /**
     * 为帐户生成默认的职务级别列表
     * @param accountId
     * @throws BusinessException
     */
    public void generateDutyLevelToAccount(Long accountId) throws BusinessException;

    /**
     * Takes the common entity supertype, so this one method serves deletion of every entity kind;
     * the caller passes the concrete domain object.
     */
    public void deleteEntity(V3xOrgEntity entity) throws BusinessException;

    public V3xOrgAccount getAccountById(Long id) throws BusinessException;

    public List<V3xOrgRole> getAccountRole(Long accountId) throws BusinessException;

    public List<V3xOrgAccount> getAllAccounts() throws BusinessException;

    /**
     * 取得单位的所有兼职记录
     * @return 所有的兼职记录
     * @throws BusinessException 
     */
    List<V3xOrgRelationship> getAllConcurrentPostByAccount(Long accountId) throws BusinessException;
    
    /**
     * 根据原始帐套，获取所有的兼职记录
     * @param accountId
     * @throws BusinessException
     */
    List<V3xOrgRelationship> getAllConcurrentPostByOriginalAccount(Long accountId) throws BusinessException;
    
    /**
     * Unlike the two concurrent-post queries above, this one is keyed by a name string rather than
     * an account id.
     */
    List<V3xOrgRelationship>  getAllConcurrentPostByMname(String name) throws BusinessException;
    
    /**
     * Returns ConcurrentPost objects rather than raw relationship records, and has no account
     * argument to narrow the result.
     */
    public List<ConcurrentPost> getAllCrossAccountCntPost() throws BusinessException;

    public List<V3xOrgDepartment> getAllDepartments(Long accountId) throws BusinessException;

    public List<V3xOrgLevel> getAllLevels(Long accountId) throws BusinessException;
    
    public List<V3xOrgDutyLevel> getAllDutyLevels(Long accountId) throws BusinessException;

    public List<V3xOrgMember> getAllMembers(Long accountId) throws BusinessException;

    /**
     * Has no account id parameter, unlike getAllMembers(Long), so the caller cannot limit the
     * result to one account.
     */
    public List<V3xOrgMember> getAllMembersInGroup() throws BusinessException;

    public List<V3xOrgPost> getAllPosts(Long accountId) throws BusinessException;

    public List<V3xOrgRole> getAllRoles(Long accountId) throws BusinessException;

    public List<V3xOrgTeam> getAllTeams(Long accountId) throws BusinessException;

    public List<V3xOrgMember> getAllUnAssignedMembers() throws BusinessException;

    public V3xOrgDepartment getDepartmentById(Long id) throws BusinessException;

    public List<V3xOrgPost> getDepartmentPost(Long id) throws BusinessException;

    public List<V3xOrgRole> getDepartmentRole(Long id) throws BusinessException;

    public List<V3xOrgTeam> getDepartmentTeam(Long departmentId) throws BusinessException;

    public V3xOrgLevel getLevelById(Long id) throws BusinessException;
    
    public V3xOrgDutyLevel getDutyLevelById(Long id) throws BusinessException;

    /**
     * The level, post and role name lookups here take no account id, unlike
     * OrganizationManager.getRoleByName, so the caller cannot say which account a shared name
     * belongs to.
     */
    public V3xOrgLevel getLevelByName(String levelName) throws BusinessException;

    public V3xOrgMember getMemberById(Long id) throws BusinessException;

    public V3xOrgMember getMemberByLoginName(String username) throws BusinessException;

    public List<V3xOrgMember> getMembersByPost(Long id) throws BusinessException;

    /**
     * 获取自己的父部门
     * @param id 
     * @return V3xOrgDepartment
     * @throws BusinessException
     */
    public V3xOrgDepartment getParentDepartment(Long id) throws BusinessException;

    public V3xOrgPost getPostById(Long postId) throws BusinessException;

    public V3xOrgPost getPostByName(String postName) throws BusinessException;

    public List<V3xOrgPost> getPostByType(Long type) throws BusinessException;

    /**
     * Takes untyped varargs; how many arguments are expected and what each one means is set by the
     * implementation, so callers must match it exactly.
     */
    public List<V3xOrgRelationship> getRelationships(Object... relations) throws BusinessException;

    public V3xOrgRole getRoleById(Long id) throws BusinessException;

    public V3xOrgRole getRoleByName(String roleName) throws BusinessException;

    /**
     * Returns relationship records rather than V3xOrgRole objects; callers that need the roles
     * themselves must resolve them from each record.
     */
    public List<V3xOrgRelationship> getRolesByMember(Long memberId) throws BusinessException;

    public V3xOrgAccount getRootAccount() throws BusinessException;

    public V3xOrgTeam getTeamById(Long id) throws BusinessException;

    public List<V3xOrgTeam> getTeamsByMember(Long memberId) throws BusinessException;

    /**
     * The admin checks return the Boolean wrapper, which allows null; unboxing a null result into
     * a boolean throws NullPointerException.
     */
    public Boolean isAccountAdmin(String loginName) throws BusinessException;

    /**
     * 是否是admin
     * @param loginName
     * @throws BusinessException
     */
    public Boolean isAdministrator(String loginName) throws BusinessException;

    public Boolean isGroupAdmin(String loginName) throws BusinessException;

    /**
     * Deprecated getter paired with the deprecated setLoadData below, so new code should not rely
     * on this flag.
     */
    @Deprecated
    public boolean isLoadData();
    
    /**
     * 检查老密码是否正确
     * @param oldPwd
     * @param loginName
     * @throws BusinessException
     */
    public boolean isOldPasswordCorrect(String oldPwd, String loginName)
        throws BusinessException;

    public Boolean isSystemAdmin(String loginName) throws BusinessException;

    /**
     * 加载对象的属性，针对延迟加载
     * @param obj
     * @throws BusinessException
     */
    public void loadEntityProperty(V3xOrgEntity obj) throws BusinessException;

    public void reloadAccountData(Long accountId) throws BusinessException;

    public void reloadOrganizationModel() throws BusinessException;

    @Deprecated
    public void setLoadData(boolean loadData);

    public void updateEntity(V3xOrgEntity entity) throws BusinessException;

    public void updateEntitys(List<? extends V3xOrgEntity> entites) throws BusinessException;

    /**
     * Overload of updateEntitys that also takes a map of String keys to Object values, passed
     * along with the entity list.
     */
    public void updateEntitys(List<? extends V3xOrgEntity> entites, Map<String, Object> addtionalUpdateClouml)
        throws BusinessException;
}
