/*
 * Answers organization queries about accounts, departments, posts, levels, duty levels, teams,
 * roles and members, mostly from the OrganizationCache in orgInstance. It falls back to
 * OrgManageDao or InvalidEntityDAO when the cache has no match or when disabled entities are
 * requested. Lookups that take no account resolve one from the logged-in user through
 * getCurrentUserAccount, so their results depend on the thread's CurrentUser. Several member
 * listings merge primary assignments, secondary posts and concurrent-post relationships, replacing
 * concurrent holders with their decorate() result before overriding the sort id, then sort with
 * CompareSortEntity. The inner UserDomainBuilder gathers the entities a user belongs to, and the
 * isInDomain checks scan that domain for a match. The cache and DAO collaborators arrive through
 * setters and must be set before queries run.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.metadata.manager.MetadataManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.organization.dao.InvalidEntityDAO;
import com.rentedex.v3x.organization.dao.OrgManageDao;
import com.rentedex.v3x.organization.dao.OrganizationCache;
import com.rentedex.v3x.organization.domain.CompareDepartmentPath;
import com.rentedex.v3x.organization.domain.CompareLevel;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.MemberHelper;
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
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.v3x.util.UniqueList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrganizationManagerImpl implements OrganizationManager {
    private static final Log logger = LogFactory
            .getLog(OrganizationManagerImpl.class);

    /**
     * Main data source: per-account entity maps from getAllEntity, relationship lists from
     * getRelsByType, and single-entity lookups. Most readers here consult it first and reach a DAO
     * only when it returns null or when disabled entities are wanted.
     */
    protected OrganizationCache orgInstance;
    protected InvalidEntityDAO invalidDao;
    protected OrgManageDao orgManageDao;
    protected MetadataManager metadataManager;
    protected ConfigManager cfgManager;
    protected PrincipalManager principalManager;

    protected String accountAlias = "";
    /**
     * Fallback account returned by getCurrentUserAccount in three cases: no user is bound to the
     * thread, the user's login account is -1, or the user belongs to the virtual account. It stays
     * -1 unless set elsewhere.
     */
    protected Long accountId = -1L;

    /**
     * Per-instance cache of members that orgManageDao found after the organization cache missed
     * them; getMemberById consults it last.
     */
    protected final transient InvalidMemberCache invalidMemberCache = new InvalidMemberCache();

    /**
     * 未包含停用实体时，在内存中对结果列表分页。
     */
    private final transient MemoryPaginationHelper<V3xOrgDepartment> departmentPaginationHelper = new MemoryPaginationHelper<V3xOrgDepartment>();
    /**
     * One helper per entity type, used only where includeDisabled is false and isPaginate is true.
     * Disabled-inclusive paging is left to the DAO, which receives the isPaginate flag.
     */
    private final transient MemoryPaginationHelper<V3xOrgTeam> teamPaginationHelper = new MemoryPaginationHelper<V3xOrgTeam>();
    private final transient MemoryPaginationHelper<V3xOrgRole> rolePaginationHelper = new MemoryPaginationHelper<V3xOrgRole>();
    private final transient MemoryPaginationHelper<V3xOrgPost> postPaginationHelper = new MemoryPaginationHelper<V3xOrgPost>();
    private final transient MemoryPaginationHelper<V3xOrgLevel> levelPaginationHelper = new MemoryPaginationHelper<V3xOrgLevel>();
    private final transient MemoryPaginationHelper<V3xOrgMember> memberPaginationHelper = new MemoryPaginationHelper<V3xOrgMember>();
    private final transient MemoryPaginationHelper<V3xOrgDutyLevel> dutyLevelPaginationHelper = new MemoryPaginationHelper<V3xOrgDutyLevel>();

    /**
     * Fixed virtual administrators with ids 1 and 0 on the virtual account. They are built once in
     * the static block below and never loaded from the cache.
     */
    protected static V3xOrgMember SYSTEM_ADMIN;
    protected static V3xOrgMember AUDIT_ADMIN;
    static {
        SYSTEM_ADMIN = new V3xOrgMember();
        SYSTEM_ADMIN.setId(1L);
        SYSTEM_ADMIN.setOrgAccountId(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        SYSTEM_ADMIN.setName("系统管理员");
        SYSTEM_ADMIN.setIsAdmin(true);
        SYSTEM_ADMIN.setIsVirtual(true);

        AUDIT_ADMIN = new V3xOrgMember();
        AUDIT_ADMIN.setId(0L);
        AUDIT_ADMIN.setOrgAccountId(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        AUDIT_ADMIN.setName("审计管理员");
        AUDIT_ADMIN.setIsAdmin(true);
        AUDIT_ADMIN.setIsVirtual(true);
    }

    /**
     * Id-keyed lookup of the two administrators, filled by the instance initializer of this
     * anonymous HashMap subclass. getMemberById checks it before the cache, so ids 1 and 0 resolve
     * to these shared objects there. getValidEntityById rejects 0 before reaching the map, so only
     * id 1 resolves through it.
     */
    protected static Map<Long, V3xOrgMember> systemMembers = new HashMap<Long, V3xOrgMember>() {
        {
            addMember(SYSTEM_ADMIN);
            addMember(AUDIT_ADMIN);
        }

        private void addMember(V3xOrgMember member) {
            put(member.getId(), member);
        }
    };

    public OrgManageDao getOrgManageDao() {
        return orgManageDao;
    }

    public void setOrgManageDao(OrgManageDao orgManageDao) {
        this.orgManageDao = orgManageDao;
    }

    public MetadataManager getMetadataManager() {
        return metadataManager;
    }

    public void setMetadataManager(MetadataManager metadataManager) {
        this.metadataManager = metadataManager;
    }

    public void setOrgInstance(OrganizationCache orgInstance) {
        this.orgInstance = orgInstance;
    }

    public void setInvalidDao(InvalidEntityDAO invalidDao) {
        this.invalidDao = invalidDao;
    }

    public void setCfgManager(ConfigManager cfgManager) {
        this.cfgManager = cfgManager;
    }

    public ConfigManager getCfgManager() {
        return this.cfgManager;
    }

    public InvalidEntityDAO getInvalidDao() {
        return invalidDao;
    }

    public PrincipalManager getPrincipalManager() {
        return principalManager;
    }

    public void setPrincipalManager(PrincipalManager principalManager) {
        this.principalManager = principalManager;
    }

    public OrganizationCache getOrgInstance() {
        return orgInstance;
    }

    // ============ 基本查询 =============

    /**
     * 获取集团/单位列表
     */
    @Override
    public List<V3xOrgAccount> getAllAccounts() throws BusinessException {
        // Copies the cache's account collection into a new list, so sorting or adding to the
        // result leaves the collection held by orgInstance unchanged.
        return new ArrayList<V3xOrgAccount>(orgInstance.getAllAccounts());
    }

    @Override
    public List<V3xOrgPost> getAllPosts(Long accountId)
            throws BusinessException {
        // Keeps only the enabled posts of the account, then orders them by CompareSortEntity. The
        // two-argument overload with includeDisabled false goes through here.
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class,accountId);
        List<V3xOrgPost> postList = new ArrayList<V3xOrgPost>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        V3xOrgPost post;
        while (it.hasNext()) {
            post = (V3xOrgPost) it.next();
            if (post.getEnabled()) {
                postList.add(post);
            }
        }
        Collections.sort(postList, CompareSortEntity.getInstance());
        return postList;
    }

    @Override
    public List<V3xOrgPost> getAllPosts(Long accountId, boolean includeDisabled)
            throws BusinessException {
        return getAllPosts(accountId, includeDisabled, false);
    }

    public List<V3xOrgPost> getAllPosts(Long accountID,
            boolean includeDisabled, boolean isPaginate)
            throws BusinessException {
        // Disabled entities come only from orgManageDao, which does its own paging when isPaginate
        // is set. Otherwise the enabled list is built from the cache and sliced in memory by
        // postPaginationHelper.
        if (includeDisabled) {
            return orgManageDao.findAllPosts(accountID, isPaginate);
        } else {
            List<V3xOrgPost> list = getAllPosts(accountID);
            if (isPaginate) {
                return postPaginationHelper.getList(list);
            }
            return list;
        }
    }

    @Override
    public V3xOrgAccount getAccountById(Long id) throws BusinessException {
        // Looks in the cache first and falls back to invalidDao, so an account missing from the
        // cache can still be resolved by id. Null comes back only when neither source has it.
        V3xOrgAccount account = orgInstance.getAccountById(id);
        if (account != null) {
            return account;
        }

        // 缓存中没有时，从无效实体中查找
        return invalidDao.findOrgaccountById(id);
    }

    @Override
    public V3xOrgPost getPostById(Long id) throws BusinessException {
        // Resolves within the current user's account. A null or -1 id yields a placeholder post
        // rather than null; see getPostById(Long, Long).
        return getPostById(id, getCurrentUserAccount());
    }

    @Override
    public List<V3xOrgLevel> getAllLevels(Long accountId)
            throws BusinessException {
        // Unlike posts and duty levels, applies no enabled filter. The cached list, and therefore
        // the includeDisabled false branch, returns every level the cache holds, ordered by
        // CompareLevel.
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgLevel.class, accountId);
        List<V3xOrgLevel> levelList = new ArrayList<V3xOrgLevel>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        V3xOrgLevel level;
        while (it.hasNext()) {
            level = (V3xOrgLevel) it.next();
            levelList.add(level);
        }
        Collections.sort(levelList, CompareLevel.getInstance());
        return levelList;
    }

    @Override
    public List<V3xOrgLevel> getAllLevels(Long accountId, boolean includeDisabled)
            throws BusinessException {
        return getAllLevels(accountId, includeDisabled, false);
    }

    public List<V3xOrgLevel> getAllLevels(Long accountId,
            boolean includeDisabled, boolean isPaginate)
            throws BusinessException {
        if (includeDisabled) {
            return orgManageDao.findAllLevels(accountId, isPaginate);
        } else {
            List<V3xOrgLevel> list = getAllLevels(accountId);
            if (isPaginate) {
                return levelPaginationHelper.getList(list);
            }
            return list;
        }
    }

    @Override
    public List<V3xOrgDutyLevel> getAllDutyLevels(Long accountId)
            throws BusinessException {
        // Keeps enabled duty levels only, sorted with the same CompareLevel comparator used for
        // levels.
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(
                V3xOrgDutyLevel.class, accountId);
        List<V3xOrgDutyLevel> dutyLevelList = new ArrayList<V3xOrgDutyLevel>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        V3xOrgDutyLevel level;
        while (it.hasNext()) {
            level = (V3xOrgDutyLevel) it.next();
            if (level.getEnabled()) {
                dutyLevelList.add(level);
            }
        }
        Collections.sort(dutyLevelList, CompareLevel.getInstance());
        return dutyLevelList;
    }

    @Override
    public List<V3xOrgDutyLevel> getAllDutyLevels(Long accountId,
            boolean includeDisabled) throws BusinessException {
        return getAllDutyLevels(accountId, includeDisabled, false);
    }

    public List<V3xOrgDutyLevel> getAllDutyLevels(Long accountId,
            boolean includeDisabled, boolean isPaginate)
            throws BusinessException {
        if (includeDisabled) {
            return orgManageDao.findAllDutyLevels(accountId, isPaginate);
        } else {
            List<V3xOrgDutyLevel> list = getAllDutyLevels(accountId);
            if (isPaginate) {
                return dutyLevelPaginationHelper.getList(list);
            }
            return list;
        }
    }

    @Override
    public V3xOrgLevel getLevelById(Long id) throws BusinessException {
        // Goes through getEntityById with the current user's account, so a cache miss falls back
        // to orgManageDao.findEntity.
        return getEntityById(V3xOrgLevel.class, id);
    }

    @Override
    public List<V3xOrgDepartment> getAllDepartments(Long accountId)
            throws BusinessException {
        return getAllDepartments(accountId, false);
    }

    @Override
    public List<V3xOrgDepartment> getAllDepartments(Long accountId,
            boolean includeDisabled) throws BusinessException {
        return getAllDepartments(accountId, includeDisabled, false);
    }

    public List<V3xOrgDepartment> getAllDepartments(Long accountId,
            boolean includeDisabled, boolean isPaginate)
            throws BusinessException {
        if (includeDisabled) {
            return orgManageDao.findAllDepartments(accountId, isPaginate);
        } else {
            // Departments use the predicate overload of getDepartments with EnabledEntityPredicate
            // instead of an inline enabled check.
            List<V3xOrgDepartment> list = getDepartments(accountId,
                    EnabledEntityPredicate.INSTANCE);
            if (isPaginate) {
                return departmentPaginationHelper.getList(list);
            }
            return list;
        }
    }

    /**
     * 查询部门的上级部门。
     * 
     * @param v3xOrgDepartment
     * @return 上级部门
     */
    public V3xOrgDepartment getParentV3xOrgDepartment(
            V3xOrgDepartment v3xOrgDepartment) {
        return orgManageDao.getParentDepartment(v3xOrgDepartment);
    }

    protected List<V3xOrgDepartment> getDepartments(Long accountId,
            Predicate predicate) throws BusinessException {
        // A null account yields null rather than an empty list, and getAllDepartments passes that
        // null through to its callers, paginated or not.
        if (accountId == null) {
            return null;
        }
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(
                V3xOrgDepartment.class, accountId);
        List<V3xOrgDepartment> depList = new ArrayList<V3xOrgDepartment>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        V3xOrgDepartment dep;
        while (it.hasNext()) {
            dep = (V3xOrgDepartment) it.next();
            if (predicate.evaluate(dep)) {
                depList.add(dep);
            }
        }
        Collections.sort(depList, CompareSortEntity.getInstance());
        return depList;
    }

    protected List<V3xOrgDepartment> getDepartments(
            Map<Long, V3xOrgEntity> list, boolean includeDisabled) {
        List<V3xOrgDepartment> depList = new ArrayList<V3xOrgDepartment>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        V3xOrgDepartment dep;
        while (it.hasNext()) {
            dep = (V3xOrgDepartment) it.next();
            if (!dep.getEnabled() && !includeDisabled) {
                continue;
            }
            depList.add(dep);
        }
        Collections.sort(depList, CompareSortEntity.getInstance());
        return depList;
    }

    @Override
    public V3xOrgDepartment getDepartmentById(Long id)
            throws BusinessException {
        return getEntityById(V3xOrgDepartment.class, id);
    }

    protected V3xOrgDepartment getValidDepartmentById(Long id)
            throws BusinessException {
        // Cache-only lookup with no DAO fallback, unlike getDepartmentById, so a department absent
        // from the cache gives null.
        return getValidEntityById(V3xOrgDepartment.class, id);
    }

    @Override
    public List<V3xOrgTeam> getAllTeams(Long accountId)
            throws BusinessException {
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(
                V3xOrgTeam.class, accountId);
        List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        V3xOrgTeam team;
        while (it.hasNext()) {
            team = (V3xOrgTeam) it.next();
            if (team.getEnabled()) {
                teamList.add(team);
            }
        }
        Collections.sort(teamList, CompareSortEntity.getInstance());
        return teamList;
    }

    @Override
    public List<V3xOrgTeam> getAllTeams(Long accountId, boolean includeDisabled)
            throws BusinessException {
        return getAllTeams(accountId, includeDisabled, false);
    }

    public List<V3xOrgTeam> getAllTeams(Long accountId,
            boolean includeDisabled, boolean isPaginate)
            throws BusinessException {
        if (includeDisabled) {
            return orgManageDao.findAllTeams(accountId, isPaginate);
        } else {
            List<V3xOrgTeam> list = getAllTeams(accountId);
            if (isPaginate) {
                return teamPaginationHelper.getList(list);
            }
            return list;
        }
    }

    @Override
    public V3xOrgTeam getTeamById(Long id) throws BusinessException {
        // Cache lookup scoped to the current user's account. On a miss it falls back to
        // orgManageDao.findTeamById, which takes the id as a string.
        V3xOrgTeam team = (V3xOrgTeam) orgInstance.getEntityById(
                V3xOrgTeam.class, id, getCurrentUserAccount());
        if (team != null) {
            return team;
        } else {
            return orgManageDao.findTeamById(String.valueOf(id));
        }
    }

    @Override
    public List<V3xOrgRole> getAllRoles(Long accountId)
            throws BusinessException {
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(
                V3xOrgRole.class, accountId);
        List<V3xOrgRole> roleList = new ArrayList<V3xOrgRole>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        V3xOrgRole role;
        while (it.hasNext()) {
            role = (V3xOrgRole) it.next();
            if (role.getEnabled()) {
                roleList.add(role);
            }
        }
        Collections.sort(roleList, CompareSortEntity.getInstance());
        return roleList;
    }

    @Override
    public List<V3xOrgRole> getAllRoles(Long accountId, boolean includeDisabled)
            throws BusinessException {
        return getAllRoles(accountId, includeDisabled, false);
    }

    public List<V3xOrgRole> getAllRoles(Long accountId,
            boolean includeDisabled, boolean isPaginate)
            throws BusinessException {
        if (includeDisabled) {
            return orgManageDao.findAllRoles(accountId, isPaginate);
        } else {
            List<V3xOrgRole> list = getAllRoles(accountId);
            if (isPaginate) {
                return rolePaginationHelper.getList(list);
            }
            return list;
        }
    }

    @Override
    public List<V3xOrgMember> getAllMembers(Long accountId)
            throws BusinessException {
        // Accumulates members in a UniqueList and sorts them at the end. Which accounts are
        // scanned depends on whether accountId is the virtual account, the root account or any
        // other account.
        List<V3xOrgMember> memberList = new UniqueList<V3xOrgMember>();
        boolean isVirtual = V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId);
        // accountId must be non-null here, because equals is called on it; the root account comes
        // from the cache.
        boolean isRoot = accountId.equals(getRootAccount().getId());
        // 非虚拟单位且非集团时，只取本单位的人
        if (!(isVirtual || isRoot)) {
            Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgMember.class, accountId);
            Iterator<V3xOrgEntity> it = list.values().iterator();
            V3xOrgMember member;
            while (it.hasNext()) {
                member = (V3xOrgMember) it.next();
                // A member is listed only if enabled, internal and with state equal to 1. The
                // multi-account branch below applies the same three checks.
                if (member.getEnabled() && member.getState() == 1 && member.getIsInternal()) {
                    memberList.add(member);
                }
            }

            // 把该单位可以兼职的人都列出来
            List<V3xOrgRelationship> rels = orgInstance.getRelsByType(accountId,
                    "Concurrent_Post");
            // Members holding a concurrent post in this account are added too. Each is replaced by
            // its decorate() result, whose sort id comes from the relationship's extend1, so it
            // sorts by its position in this account. Concurrent posts are added only in this
            // single-account branch.
            for (V3xOrgRelationship rel : rels) {
                member = getMemberById(rel.getSourceId());
                if (member != null) {
                    member = member.decorate();
                    member.setSortId(rel.getExtend1().intValue());
                    memberList.add(member);
                }
            }
        } else {
            List<V3xOrgAccount> list = getAllAccounts();
            Iterator<V3xOrgAccount> accounts;
            if (isVirtual) { // 虚拟单位目录，则返回所有有效的人
                list = getAllAccounts();
            } else { // 集团则取所有下级单位的人
                // For the root account, members come from every descendant account that
                // getChildAccount collects recursively, not from the root account itself.
                list = getChildAccount(accountId, false);
            }
            accounts = list.iterator();
            while (accounts.hasNext()) {
                Map<Long, V3xOrgEntity> members = orgInstance.getAllEntity(V3xOrgMember.class, accounts.next().getId());
                Iterator<V3xOrgEntity> it = members.values().iterator();
                V3xOrgMember member;
                while (it.hasNext()) {
                    member = (V3xOrgMember) it.next();
                    if (member.getEnabled() && member.getState() == 1 && member.getIsInternal()) {
                        memberList.add(member);
                    }
                }
            }
        }
        Collections.sort(memberList, CompareSortEntity.getInstance());
        return memberList;
    }

    @Override
    public List<V3xOrgMember> getAllMembers(Long accountId,
            boolean includeDisabled) throws BusinessException {
        return getAllMembers(accountId, includeDisabled, false);
    }

    public List<V3xOrgMember> getAllMembers(Long accountId,
            boolean includeDisabled, boolean isPaginate)
            throws BusinessException {
        if (includeDisabled) {
            return orgManageDao.findAllMembers(accountId, isPaginate);
        } else {
            List<V3xOrgMember> list = getAllMembers(accountId);
            if (isPaginate) {
                return memberPaginationHelper.getList(list);
            }
            return list;
        }
    }

    // ============ 基本单个实体查询 =============
    @Override
    public V3xOrgRole getRoleById(Long id) throws BusinessException {
        // Cache lookup in the current user's account, then invalidDao.findRoleById when the cache
        // has no such role.
        V3xOrgRole role = (V3xOrgRole) orgInstance.getEntityById(
                V3xOrgRole.class, id, getCurrentUserAccount());
        if (role != null) {
            return role;
        } else {
            return invalidDao.findRoleById(id);
        }
    }

    @Override
    public V3xOrgRole getRoleByName(String roleName, Long accountId)
            throws BusinessException {
        // roleName must be non-null. The first role with an exactly equal name in the map's
        // iteration order is returned; a null accountId searches every account.
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgRole.class, accountId == null ? V3xOrgEntity.VIRTUAL_ACCOUNT_ID : accountId);
        V3xOrgRole role;
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while (it.hasNext()) {
            role = (V3xOrgRole) it.next();
            if (roleName.equals(role.getName())) {
                return role;
            }
        }
        return null;
    }

    @Override
    public V3xOrgMember getMemberById(Long id) throws BusinessException {
        // Scopes the lookup to the current user's account; the two-argument form sets the order of
        // sources.
        return getMemberById(id, getCurrentUserAccount().longValue());
    }

    /**
     * 按指定单位查找人员，缓存中没有时从已删除人员中查找。
     * 
     * @param id
     * @param accountId
     * @return
     * @throws BusinessException
     */
    public V3xOrgMember getMemberById(Long id, long accountId) throws BusinessException {
        if (id == null) {
            return null;
        }
        // 如果是系统管理员或者审计管理员
        V3xOrgMember member = systemMembers.get(id);
        if (member != null) {
            return member;
        }

        // 非法用户
        if (id == -1) {
            return null;
        }

        // Tries the cache first with the given account. On a miss, invalidMemberCache asks
        // orgManageDao and remembers any hit, so repeated lookups of that member skip the DAO
        // until that cache is emptied.
        member = (V3xOrgMember) orgInstance.getEntityById(V3xOrgMember.class, id, Long.valueOf(accountId));
        if (member != null) {
            return member;
        }
        return invalidMemberCache.get(id);
    }

    @Override
    public V3xOrgMember getMemberByLoginName(String loginName)
            throws BusinessException {
        // Cache first, then orgManageDao; the result is null only when neither knows the login
        // name.
        V3xOrgMember member = orgInstance.getMemberByLoginName(loginName);
        if (member == null) {
            member = orgManageDao.findMemberByLoginName(loginName);
        }
        return member;
    }

    // ===========取单位的选人查询操作===============

    @Override
    public List<V3xOrgMember> getMembersByDepartment(Long departmentId,
            boolean firtLayer) throws BusinessException {
        return getMembersByDepartment(departmentId, firtLayer, false);
    }

    @Override
    public List<V3xOrgMember> getMembersByDepartment(Long departmentId,
            boolean firtLayer, Map<String, V3xOrgDepartment> deptMap)
            throws BusinessException {
        // This overload and the boolean one below pass includeOuterworker false, so the full
        // version's filter drops external members.
        return getMembersByDepartment(departmentId, firtLayer, false,
                getCurrentUserAccount(), false, deptMap);
    }

    public List<V3xOrgMember> getMembersByDepartment(Long departmentId,
            boolean firtLayer, boolean includeDisabled) throws BusinessException {
        return getMembersByDepartment(departmentId, firtLayer, includeDisabled,
                getCurrentUserAccount(), false);
    }

    public List<V3xOrgMember> getMembersByDepartment(Long departmentId,
            boolean firtLayer, boolean includeDisabled, Long accountId,
            boolean includeOuterworker) throws BusinessException {
        return getMembersByDepartment(departmentId, firtLayer, includeDisabled,
                accountId, includeOuterworker, null);
    }

    public List<V3xOrgMember> getMembersByDepartment(Long departmentId,
            boolean firtLayer, boolean includeDisabled, Long accountId,
            boolean includeOuterworker, Map<String, V3xOrgDepartment> deptMap)
            throws BusinessException {
        // A missing department returns null, not an empty list. A department flagged as external
        // goes to getExtMembersByDepartment, which ignores includeDisabled and the account
        // arguments.
        V3xOrgDepartment dep = getDepartmentById(departmentId);
        if (dep == null) {
            return null;
        }
        if (!dep.getIsInternal()) { // 外部部门单独处理
            return getExtMembersByDepartment(departmentId, firtLayer);
        }
        Collection list;
        // With includeDisabled, the candidate pool is orgManageDao's full member list for
        // accountId, which may differ from the department's own account. Otherwise the pool is the
        // cached members of the department's account.
        if (includeDisabled) {
            list = getAllMembers(accountId, true, false);
        } else {
            list = orgInstance.getAllEntity(V3xOrgMember.class, dep.getOrgAccountId()).values();
        }
        UniqueList<V3xOrgMember> memberList = new UniqueList<V3xOrgMember>();

        List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>();

        // With a deptMap, children are found by dotted path prefix on the map keys. Without one,
        // they come from getChildDepartments. The department itself is always appended last.
        if (!firtLayer && dep.getIsInternal().booleanValue()) {
            // Without a deptMap, the subtree comes from getChildDepartments, which resolves ids
            // and filters the cached departments. With one, only the map's keys are matched
            // against this department's path.
            if (deptMap == null) {
                deps = getChildDepartments(departmentId, firtLayer);
            } else {
                deps = getChildDepartments(dep.getPath(), deptMap);
            }
        }
        // The department itself is always searched, so firtLayer true limits the search to its own
        // members.
        deps.add(dep);
        Iterator<V3xOrgEntity> it = list.iterator();
        V3xOrgMember tempMember;
        Iterator<V3xOrgDepartment> dep_it;
        while (it.hasNext()) {
            V3xOrgMember member = (V3xOrgMember) it.next();
            // 循环deps集合，找出属于成员的部门。范围包括主岗与副岗。

            tempMember = null;

            dep_it = deps.iterator();
            while (dep_it.hasNext()) {
                Long depId = dep_it.next().getId();

                // A primary-department match counts only for an enabled member unless
                // includeDisabled is set. The secondary-post match just below has no enabled
                // check. The first matching department ends the inner loop.
                if (depId != null && depId.equals(member.getOrgDepartmentId())
                        && (member.getEnabled() || includeDisabled)) {
                    tempMember = member;
                    break;
                }
                if (tempMember == null
                        && MemberHelper.isSndPostContainDept(member, depId)) {
                    tempMember = member;
                    break;
                }
            }
            if (tempMember != null) {
                // Internal members always pass; external ones pass only when includeOuterworker is
                // true.
                if (includeOuterworker || tempMember.getIsInternal()) { // 外部人员仅在 includeOuterworker 时加入
                    memberList.add(tempMember);
                }
            }
        }

        // 取出包含此部门的所有兼职关系进行添加。
        List<V3xOrgRelationship> rels = orgInstance.getRelsByType(dep.getOrgAccountId(), "Concurrent_Post");
        // Concurrent-post relationships are read from the department's account, and one counts
        // when its objective id is any department in deps. With includeDisabled the member is
        // looked up on the virtual account; otherwise only the cache is used.
        for (V3xOrgRelationship rel : rels) {
            dep_it = deps.iterator();
            while (dep_it.hasNext()) {
                Long depId = dep_it.next().getId();
                if (depId != null && depId.equals(rel.getObjectiveId())) {
                    V3xOrgMember member;
                    if (includeDisabled) {
                        member = getEntityById(V3xOrgMember.class, rel.getSourceId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                    } else {
                        member = getValidEntityById(V3xOrgMember.class, rel.getSourceId());
                    }
                    // Both branches still require isValid. The accepted member is replaced by its
                    // decorate() result, and that result takes its sort id from extend1.
                    if (member != null && member.isValid()) {
                        // 复制一份，防止污染系统缓存；
                        member = member.decorate();
                        member.setSortId(rel.getExtend1().intValue());
                        memberList.add(member);
                    }
                }
            }
        }
        Collections.sort(memberList, CompareSortEntity.getInstance());

        return memberList;
    }

    /**
     * 取外部部门下的外部人员。
     * 
     * @param departmentId
     * @param firtLayer
     * @return
     * @throws BusinessException
     */
    public List<V3xOrgMember> getExtMembersByDepartment(Long departmentId,
            boolean firtLayer) throws BusinessException {
        // Handles external departments. It keeps only members whose primary department is in the
        // set and who are not internal. Secondary posts and concurrent posts are not considered
        // here.
        V3xOrgDepartment dep = getDepartmentById(departmentId);
        if (dep == null) {
            return null;
        }
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(
                V3xOrgMember.class, dep.getOrgAccountId());

        List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();

        Map<Long, Long> memberMap = new HashMap<Long, Long>();

        List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>();

        // Child departments come from getChildDepartments with its default isInternal argument of
        // true.
        if (!firtLayer) {
            deps = getChildDepartments(departmentId, firtLayer);
        }
        deps.add(dep);
        Iterator<V3xOrgEntity> it = list.values().iterator();
        V3xOrgMember tempMember;
        Iterator<V3xOrgDepartment> dep_it;
        while (it.hasNext()) {
            V3xOrgMember member = (V3xOrgMember) it.next();
            // 循环deps集合，找出属于成员的部门。

            tempMember = null;

            dep_it = deps.iterator();
            while (dep_it.hasNext()) {
                Long depId = dep_it.next().getId();

                if (depId != null && depId.equals(member.getOrgDepartmentId())) {
                    if (!member.getIsInternal()) {
                        tempMember = member;
                        break;
                    }
                }
            }
            if (tempMember != null) {
                // memberMap records the ids already added, so each member id appears once in the
                // result.
                if (!memberMap.containsKey(tempMember.getId())) {
                    memberList.add(tempMember);
                    memberMap.put(tempMember.getId(), 1L);
                }
            }
        }
        Collections.sort(memberList, CompareSortEntity.getInstance());

        return memberList;
    }

    @Override
    public List<V3xOrgMember> getMembersByLevel(Long levelId)
            throws BusinessException {
        return getMembersByLevel(levelId, false);
    }

    public List<V3xOrgMember> getMembersByLevel(Long levelId,
            boolean includeDisabled) throws BusinessException {
        logger.debug("职务级别解析输入: ID=" + levelId);
        // The level resolves in the current user's account. An unknown level gives null rather
        // than an empty list.
        V3xOrgLevel level = getLevelById(levelId);
        if (level == null) {
            return null;
        }
        UniqueList<V3xOrgMember> memberList = new UniqueList<V3xOrgMember>();

        // A level owned by the root account expands to the unit levels whose groupLevelId points
        // at it, looked up on the virtual account. For group level G with unit levels L1 in
        // account A and L2 in account B, the result merges L1's members in A with L2's members in
        // B. Any other level resolves directly.
        if (level.getOrgAccountId().equals(getRootAccount().getId())) { // 集团级别去各单位找
            // 用对应的单位级别id去找出下面的人，然后排序
            List<V3xOrgLevel> levels = getLevelByGroupLevelId(level.getId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);

            for (V3xOrgLevel le : levels) {
                memberList.addAll(getMembersByLevelId(le.getId(), includeDisabled));
            }
        } else {
            memberList.addAll(getMembersByLevelId(levelId, includeDisabled));
        }

        Collections.sort(memberList, CompareSortEntity.getInstance());
        logger.debug("职务级别解析结果: 级别=" + level.getName() + " 人数="
                + memberList.size());
        return memberList;
    }

    private List<V3xOrgMember> getMembersByLevelId(Long levelId,
            boolean includeDisabled) throws BusinessException {
        V3xOrgLevel level = getLevelById(levelId);
        if (level == null) {
            return null;
        }
        // Scans the cached members of the level's own account. A member counts when its primary
        // level matches, it is enabled or includeDisabled is set, and it is internal.
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgMember.class, level.getOrgAccountId());

        List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while (it.hasNext()) {
            V3xOrgMember member = (V3xOrgMember) it.next();

            if (levelId.equals(member.getOrgLevelId())) {
                if (member.getEnabled() || includeDisabled) {
                    if (member.getIsInternal()) { // 只取内部人员
                        memberList.add(member);
                    }
                }
            }
        }
        // 兼职该级别的人
        List<V3xOrgRelationship> rels = orgInstance.getRelsByType(level.getOrgAccountId(),
                "Concurrent_Post");
        for (V3xOrgRelationship rel : rels) {

            // Concurrent posts hold the level id in extend2 and the sort position in extend1;
            // extend2 is null-checked before the comparison.
            if (rel.getExtend2() != null && rel.getExtend2().equals(levelId)) {
                V3xOrgMember member;
                if (includeDisabled) {
                    member = getEntityById(V3xOrgMember.class, rel.getSourceId(),
                            V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                } else {
                    member = getValidEntityById(V3xOrgMember.class, rel.getSourceId());
                }
                // Applies the same enabled and internal checks as for primary members. The
                // accepted member is replaced by its decorate() result before taking the
                // relationship's sort id.
                if (member != null && (member.getEnabled() || includeDisabled)
                        && member.getIsInternal()) {
                    member = member.decorate();
                    member.setSortId(rel.getExtend1().intValue());
                    memberList.add(member);
                }
            }
        }
        Collections.sort(memberList, CompareSortEntity.getInstance());

        return memberList;
    }

    /**
     * 根据集团级别ID，和运行单位，查找该集团级别下属所有级别，根据运行单位
     * 
     * @param groupLevelId
     * @param accountId
     * @return
     * @throws BusinessException
     */
    public List<V3xOrgLevel> getLevelByGroupLevelId(Long groupLevelId,
            Long accountId) throws BusinessException {
        // A null id, or one that getLevelById cannot resolve, yields an immutable empty list
        // instead of a property lookup.
        if (groupLevelId == null || getLevelById(groupLevelId) == null) {
            return Collections.emptyList();
        }

        // Property lookup in the cache for levels in accountId whose groupLevelId equals the group
        // level id in string form.
        List levels = orgInstance.getEntityByProperty(
                V3xOrgLevel.class.getSimpleName(), "groupLevelId",
                String.valueOf(groupLevelId), accountId);
        return levels;
    }

    @Override
    public List<V3xOrgMember> getMembersByPost(Long postId)
            throws BusinessException {
        return getMembersByPost(postId, false);
    }

    public List<V3xOrgMember> getMembersByPost(Long postId,
            boolean includeDisabled) throws BusinessException {
        // Defaults the search scope to the virtual account.
        return getMembersByPost(postId, includeDisabled,
                V3xOrgEntity.VIRTUAL_ACCOUNT_ID.longValue());
    }

    protected List<V3xOrgMember> getMembersByPost(Long postId,
            boolean includeDisabled, long aid) throws BusinessException {
        logger.debug("岗位解析输入: ID=" + postId);
        // The post resolves in the current user's account; an unresolved post gives an empty list.
        V3xOrgPost post = getPostById(postId);
        List<V3xOrgMember> memberList = new UniqueList<V3xOrgMember>();
        if (post == null) {
            return memberList;
        }
        List<Long> postIds = new ArrayList<Long>();

        V3xOrgAccount rootAccount = getRootAccount();
        boolean isRoot = false;
        // A post owned by the root account stands for the unit posts benchmarked to it. Benchmark
        // relationships in scope aid whose objective is this post contribute their source id: rows
        // (P1→G) and (P2→G) give postIds [P1, P2] for group post G. isRoot then makes later
        // lookups use each unit post's own account instead of aid.
        if (post.getOrgAccountId().equals(rootAccount.getId())) { // 集团岗位去各单位的对应岗位找
            List<V3xOrgRelationship> rels = getAllBenchmarkRels(Long.valueOf(aid));
            for (V3xOrgRelationship rel : rels) {
                if (rel.getObjectiveId().equals(postId)) {
                    postIds.add(rel.getSourceId());
                }
            }
            isRoot = true;
        } else {
            postIds.add(postId);
        }

        // Resolves each post id again and skips ids that no longer resolve. For every post, three
        // sources are merged: members with it as primary post, members holding it as a secondary
        // post through Member_Post, and concurrent holders through Concurrent_Post.
        for (Long postRelId : postIds) {
            V3xOrgPost relPost = getPostById(postRelId);
            if (relPost == null) {
                continue;
            }

            List<V3xOrgEntity> ents = null;
            if (isRoot) {
                ents = orgInstance.getEntityByProperty(V3xOrgMember.class.getSimpleName(),
                        "orgPostId", String.valueOf(postRelId),relPost.getOrgAccountId());
            } else {
                ents = orgInstance.getEntityByProperty(V3xOrgMember.class.getSimpleName(),
                        "orgPostId", String.valueOf(postRelId),aid);
            }
            for (V3xOrgEntity ent : ents) {
                V3xOrgMember mem = (V3xOrgMember) ent;
                if (mem.isValid()) {
                    memberList.add(mem);
                }
            }

            // 查找以该岗位为副岗的人
            List<V3xOrgRelationship> rels = null;
            if (isRoot) {
                rels = orgInstance.getRelsByType(relPost.getOrgAccountId(),
                        "Member_Post");
            } else {
                rels = orgInstance.getRelsByType(aid,
                        "Member_Post");
            }
            // In Member_Post relationships the post id sits in backupId. The member is taken from
            // the cache only and must be valid.
            for (V3xOrgRelationship rel : rels) {
                if (rel.getBackupId().equals(postRelId)) {
                    V3xOrgEntity ent = getValidEntityById(V3xOrgMember.class, rel.getSourceId());
                    if (ent != null) {
                        V3xOrgMember mem = (V3xOrgMember) ent;
                        if (mem.isValid()) {
                            memberList.add(mem);
                        }
                    }
                }
            }

            // 查找兼职该岗位的人
            List<V3xOrgRelationship> cntRels = null;
            if (isRoot) {
                cntRels = orgInstance.getRelsByType(relPost.getOrgAccountId(),
                        "Concurrent_Post");
            } else {
                cntRels = orgInstance.getRelsByType(aid,
                        "Concurrent_Post");
            }

            // Replaces concurrent holders with their decorate() result and gives them the
            // relationship's extend1 as sort id, as in the other concurrent-post lists here.
            for (V3xOrgRelationship rel : cntRels) {
                if (rel.getBackupId() != null && rel.getBackupId().equals(postRelId)) {
                    V3xOrgEntity ent = getValidEntityById(V3xOrgMember.class, rel.getSourceId());
                    if (ent == null) {
                        continue;
                    }
                    V3xOrgMember mem = (V3xOrgMember) ent;
                    if (mem.isValid()) {
                        mem = mem.decorate();
                        mem.setSortId(rel.getExtend1().intValue());
                        memberList.add(mem);
                    }
                }
            }

        }
        Collections.sort(memberList, CompareSortEntity.getInstance());
        logger.debug("岗位解析结果: 岗位=" + post.getName() + " 结果人数="
                + memberList.size());

        return memberList;
    }

    /**
     * 根据部门ID和角色名称取得此部门该角色的成员
     * 
     * @param departmentId 部门id
     * @param roleName 角色名称
     * @return
     */
    @Override
    public List<V3xOrgMember> getMembersByDepartmentRole(long departmentId, String roleName) {
        return getMembersByDepartmentRole(departmentId, roleName, false);
    }

    public List<V3xOrgMember> getMembersByDepartmentRole(long departmentId, String roleName, boolean autoUp) {
        try {
            // Logs any exception, including a BusinessException from a lookup, and turns it into
            // an empty list, so callers cannot tell a failure from having no members.
            V3xOrgDepartment dep = getDepartmentById(departmentId);
            if (dep == null) {
                return Collections.emptyList();
            }
            // Looks up the role by name in the department's own account.
            V3xOrgRole role = getRoleByName(roleName, dep.getOrgAccountId());

            if (role == null) {
                return Collections.emptyList();
            }

            // Type 2 selects the Member_DepRole relationships for this department and role.
            List<V3xOrgMember> result = getMemberByRole(2, departmentId, role.getId());

            // 如果取出有成员 或 不往上查询 返回 
            if (!autoUp || (result != null && !result.isEmpty()))
                return result;

            // 查询父部门
            List<V3xOrgDepartment> allParentDept = getAllParentDepartments(departmentId);

            if (allParentDept == null || allParentDept.isEmpty()) {
                return Collections.emptyList();
            }
            // 从最深层往上查
            for (int i = allParentDept.size(); i > 0; i--) {
                // getAllParentDepartments returns ancestors top-down, so walking from the end
                // starts next to the department. For ancestors [A, B] with B directly above, B is
                // tried before A, and the first non-empty result wins.
                V3xOrgDepartment parentDept = allParentDept.get(i - 1);
                List<V3xOrgMember> result0 = getMemberByRole(
                        2, parentDept.getId(), role
                                .getId());
                if (result0 != null && !result0.isEmpty()) {
                    return result0;
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
        return Collections.emptyList();
    }

    /**
     * 根据 单位 及其 所属 角色 name 来取得 单位内 此 角色（name查询） 的 成员
     * 
     * @param accountId
     *            单位id
     * @param roleName
     *            单位内角色的 name
     * @return
     */
    @Override
    public List<V3xOrgMember> getMembersByAccountRole(long accountId, String roleName) {
        try {
            // The account must resolve through the cache or invalidDao before the role named
            // roleName is searched in it. Type 1 then selects Member_AccRole rows whose objective
            // is this account.
            V3xOrgAccount account = getAccountById(accountId);
            if (account == null) {
                return Collections.emptyList();
            }
            V3xOrgRole role = getRoleByName(roleName, accountId);

            if (role == null) {
                return Collections.emptyList();
            }

            return getMemberByRole(1, accountId, role.getId());
        } catch (Exception e) {
            logger.error("", e);
        }
        return Collections.emptyList();
    }

    /**
     * 取出部门的所有父部门
     * @param depId 子部门ID
     * @return 所有上级部门，按照从上至下排序。
     * @throws BusinessException
     */
    public List<V3xOrgDepartment> getAllParentDepartments(Long depId) throws BusinessException {
        // An unknown child id throws instead of returning an empty list;
        // getMembersByDepartmentRole catches that.
        V3xOrgDepartment childDep = getDepartmentById(depId);
        if (childDep == null) {
            throw new BusinessException("子部门Id错误。");
        }
        // Candidates are the enabled departments of the child's account, so a disabled ancestor is
        // absent from the result.
        List<V3xOrgDepartment> depList = getAllDepartments(childDep.getOrgAccountId());

        List<V3xOrgDepartment> fDeps = new ArrayList<V3xOrgDepartment>();

        for (int i = 0; i < depList.size(); i++) {
            V3xOrgDepartment dep = depList.get(i);
            // A department is an ancestor when its path plus a dot starts the child's path. For
            // child path 0.1.3: 0.1 matches because 0.1. is a prefix, and 0.12 does not because
            // 0.12. is not. The child itself fails because 0.1.3. is longer than its own path.
            if (childDep.getPath().indexOf(dep.getPath() + ".") == 0) {
                fDeps.add(dep);
            }
        }
        // CompareDepartmentPathC orders the ancestors, and getMembersByDepartmentRole relies on
        // that order to walk upward.
        Collections.sort(fDeps, CompareDepartmentPath.CompareDepartmentPathC);
        return fDeps;
    }

    /**
     * 根据 角色类型(1单位、2部门、3用户)， 组织机构ID，角色ID, 获取组织机构下角色的人
     * 
     * @param type
     * @param groupId
     * @param roleId
     * @return
     * @throws BusinessException
     */
    public List<V3xOrgMember> getMemberByRole(int type, Long groupId,
            Long roleId) throws BusinessException {

        List<Long> members = new ArrayList<Long>();

        // All three types read relationships from the virtual account. For types 1 and 2 the group
        // is the objective and the role is the backup id; for type 3 the role itself is the
        // objective. Any other type leaves the id list empty.
        if (type == 1) {

            List<V3xOrgRelationship> rels = orgInstance.getRelsByType(
                    V3xOrgEntity.VIRTUAL_ACCOUNT_ID,
                    "Member_AccRole");

            if (rels != null) {
                rels = RelationshipUtil.filterByObjectiveAndBackup(rels,
                        groupId, roleId);
                // Sorting the relationships before collecting their source ids fixes the order of
                // the resulting members; the member list itself is not sorted again.
                Collections.sort(rels, new CompareSortEntity());
                CollectionUtils.collect(rels, RelationSourceIdTransformer.INSTANCE, members);
            }
        } else if (type == 2) {
            List<V3xOrgRelationship> rels = orgInstance.getRelsByType(
                    V3xOrgEntity.VIRTUAL_ACCOUNT_ID,
                    "Member_DepRole");

            rels = RelationshipUtil.filterByObjectiveAndBackup(rels, groupId,
                    roleId);
            Collections.sort(rels, new CompareSortEntity());
            CollectionUtils.collect(rels, RelationSourceIdTransformer.INSTANCE, members);

        } else if (type == 3) {
            List<V3xOrgRelationship> rels = orgInstance.getRelsByType(
                    V3xOrgEntity.VIRTUAL_ACCOUNT_ID,
                    "Member_UserRole");
            rels = RelationshipUtil.filterByObjective(rels, roleId);
            Collections.sort(rels, new CompareSortEntity());
            CollectionUtils.collect(rels, RelationSourceIdTransformer.INSTANCE, members);
        }

        // Resolves each id through getMemberById in the current user's account, so administrators
        // and members outside the cache can still appear. Ids that come back null or fail isValid
        // are dropped.
        List<V3xOrgMember> result = new UniqueList<V3xOrgMember>();

        for (Long mem : members) {
            V3xOrgMember member = getMemberById(mem);
            if (member != null && member.isValid()) {
                result.add(member);
            }
        }
        return result;
    }

    protected List<V3xOrgRelationship> getAllBenchmarkRels() throws BusinessException {
        return getAllBenchmarkRels(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
    }

    protected List<V3xOrgRelationship> getAllBenchmarkRels(Long aid)throws BusinessException {
        // Benchmark relationships link a unit post (source id) to a group post (objective id);
        // getMembersByPost and addPost read them that way.
        return orgInstance.getRelsByType(aid,"Benchmark_Post");
    }

    // ========取得某类数据而不需要给出ID的相关查询操作

    public <T extends V3xOrgEntity> T getEntityById(Class<T> classType,
            Long id, Long accountId) throws BusinessException {
        // Null, -1 and 0 ids never reach a lookup here; they yield null.
        if (id == null) {
            return null;
        }
        if (id == -1L || id == 0) {
            return null;
        }
        // Members ignore the account argument. Id 2 produces a fresh member with a localized name
        // on the virtual account on each call, and any other id goes to getMemberById, which uses
        // the current user's account.
        if (classType.equals(V3xOrgMember.class)) {

            // ID为2的是系统自动触发的虚拟人员
            if (2L == id) {
                V3xOrgMember member = new V3xOrgMember();
                member.setId(id);
                member.setName(ResourceBundleUtil.getString("com.rentedex.v3x.organization.resources.i18n.OrganizationResources", "org.system.auto.trigger"));
                member.setOrgAccountId(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                return (T) member;
            }

            return (T) getMemberById(id);
        } else if (id.equals(accountId) && !classType.equals(V3xOrgAccount.class)) {
            return null;
        }
        // Tries the cache first within accountId. On a miss, orgManageDao.findEntity searches by
        // id on the virtual account and the first row found is returned, or null when there is
        // none.
        T ent = (T) orgInstance.getEntityById(classType, id, accountId);
        if (ent != null) {
            return ent;
        } else {
            List<V3xOrgEntity> l = orgManageDao.findEntity(classType.getSimpleName(), "id", id, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
            if (l != null && l.size() > 0) {
                ent = (T) l.get(0);
            }
        }
        return ent;
    }

    public <T extends V3xOrgEntity> T getEntityById(Class<T> classType, Long id)
            throws BusinessException {
        // Uses the current user's account as scope.
        return getEntityById(classType, id, getCurrentUserAccount());
    }

    protected <T extends V3xOrgEntity> T getValidEntityById(Class<T> classType,
            Long id) throws BusinessException {
        if (id == null) {
            return null;
        }
        // Applies the same null, -1 and 0 guard as getEntityById, so id 0 gives null here even
        // though systemMembers holds id 0.
        if (id == -1L || id == 0) {
            return null;
        }

        // 如果是系统管理员或者审计管理员
        if (classType.equals(V3xOrgMember.class)) {
            V3xOrgMember member = systemMembers.get(id);
            if (member != null) {
                return (T) member;
            }
        }
        // Cache only, in the current user's account, with no DAO fallback, so an entity absent
        // from the cache yields null.
        return (T) orgInstance.getEntityById(classType, id, getCurrentUserAccount());
    }

    public V3xOrgAccount getRootAccount() throws BusinessException {
        return orgInstance.getRootAccount();
    }

    public V3xOrgAccount getRootAccount(Long accountId)
            throws BusinessException {
        // Walks up through getFatherAccount recursively until an account has no father, then
        // returns that top account via getAccountById. For C under B under A, getRootAccount(C)
        // recurses to B, then A, and returns A.
        V3xOrgAccount fatherAccount = getFatherAccount(accountId);

        if (fatherAccount != null) {
            return getRootAccount(fatherAccount.getId());
        } else {
            return getAccountById(accountId);
        }
    }

    public V3xOrgAccount getFatherAccount(Long accountId)
            throws BusinessException {
        return orgInstance.getFatherAccount(accountId);
    }

    public List<V3xOrgAccount> getChildAccount(Long accountId, boolean firstLayer)
            throws BusinessException {
        // With firstLayer, returns the cache's direct children unchanged. Otherwise children are
        // collected depth-first: direct children first, then each child's full subtree in turn. A
        // root with children A and B, where A has A1, gives [A, B, A1]. The starting account is
        // never included.
        if (firstLayer) {
            return orgInstance.getChildAccount(accountId);
        } else {
            List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>();
            List<V3xOrgAccount> accountList = orgInstance
                    .getChildAccount(accountId);
            accounts.addAll(accountList);
            for (int i = 0; i < accountList.size(); i++) {
                accounts.addAll(getChildAccount(accountList.get(i).getId(),
                        false));
            }
            return accounts;
        }
    }

    protected Long getCurrentUserAccount() {
        // With no user on the thread, the accountId field is used.
        User user = CurrentUser.get();
        if (user == null) {
            return accountId;
        }
        // The login account wins only when it is not -1 and the user's own account is not the
        // virtual account; otherwise the accountId field is returned.
        if (user.getLoginAccount() != -1L && user.getAccountId() != V3xOrgEntity.VIRTUAL_ACCOUNT_ID.longValue()) {
            return user.getLoginAccount();
        } else {
            return accountId;
        }
    }

    public List<V3xOrgDepartment> getChildDepartments(Long parentDepId,
            boolean firtLayer) throws BusinessException {
        return getChildDepartments(parentDepId, firtLayer, true);
    }

    /**
     * 删除初始化数据 获取子部门
     */
    @Override
    public List<V3xOrgDepartment> getChildDepartmentsWithoutInit(
            Long parentDepId, boolean firstLayer) throws BusinessException {
        List<V3xOrgDepartment> resultList = new ArrayList<V3xOrgDepartment>();
        List<V3xOrgDepartment> depsList = new ArrayList<V3xOrgDepartment>();
        String fpath = null;
        V3xOrgAccount theAccount;
        V3xOrgDepartment theDep = null;
        // Resolves the parent like getChildDepartments(Long, boolean, boolean), but the candidate
        // departments come from orgManageDao.findAllDepartmentsWithOutInit instead of the cache.
        if (parentDepId.equals(this.getCurrentUserAccount())) { // 查询当前单位下子部门
            fpath = "0";
            depsList = orgManageDao.findAllDepartmentsWithOutInit(parentDepId);
        } else {
            theAccount = orgInstance.getAccountById(parentDepId);
            if (theAccount == null) {
                theDep = getValidDepartmentById(parentDepId);
            }
            if (theDep == null) { // 访问的id 是单位 根节点 所以根据id 查单位
                theAccount = getAccountById(parentDepId);
                if (theAccount == null) {
                    return resultList;
                }
            }
            V3xOrgDepartment pdep = theDep;
            if (pdep != null) {
                fpath = pdep.getPath();
                depsList = orgManageDao.findAllDepartmentsWithOutInit(pdep.getOrgAccountId());
            } else {
                depsList = orgManageDao.findAllDepartmentsWithOutInit(parentDepId);
                fpath = "0";
            }
        }
        V3xOrgDepartment pdep = new V3xOrgDepartment();
        pdep.setPath(fpath);
        for (int i = 0; i < depsList.size(); i++) {
            V3xOrgDepartment dep = depsList.get(i);
            // A throwaway department carrying the parent path drives isChildDepartment, which
            // picks direct children or the whole subtree for each candidate path.
            if (pdep.isChildDepartment(dep.getPath(), firstLayer) && pdep.getIsInternal()) {
                resultList.add(dep);
            }
        }
        return resultList;
    }

    @SuppressWarnings("unchecked")
    public List<V3xOrgDepartment> getChildDepartments(Long parentDepId,
            boolean firstLayer, boolean isInternal) throws BusinessException {
        List<V3xOrgDepartment> resultList = new ArrayList<V3xOrgDepartment>();
        List<V3xOrgDepartment> depsList = new ArrayList<V3xOrgDepartment>();
        String fpath = null;
        V3xOrgAccount theAccount;
        V3xOrgDepartment theDep = null;
        // When the id equals the current user's account, the path "0" and that account's enabled
        // departments are used directly.
        if (parentDepId.equals(this.getCurrentUserAccount())) { // 查询当前单位下子部门
            fpath = "0";
            depsList = this.getAllDepartments(parentDepId);
        } else {
            // Otherwise an id found as a cached account is treated as an account, and any other id
            // is first tried as a cached department. An id that is not a department must resolve
            // as an account through the cache or invalidDao, or the result is empty.
            theAccount = orgInstance.getAccountById(parentDepId);
            if (theAccount == null) {
                theDep = getValidDepartmentById(parentDepId);
            }
            if (theDep == null) { // 访问的id 是单位 根节点 所以根据id 查单位
                theAccount = getAccountById(parentDepId);
                if (theAccount == null) {
                    return resultList;
                }
            }
            V3xOrgDepartment pdep = theDep;
            // For a department, its path is the parent path and the candidates are the departments
            // of its account. For an account, the path is "0" and the candidates are that
            // account's departments.
            if (pdep != null) {
                fpath = pdep.getPath();
                depsList = this.getAllDepartments(pdep.getOrgAccountId());
            } else {
                depsList = this.getAllDepartments(parentDepId);
                fpath = "0";
            }
        }
        V3xOrgDepartment pdep = new V3xOrgDepartment();
        pdep.setPath(fpath);
        for (int i = 0; i < depsList.size(); i++) {
            V3xOrgDepartment dep = depsList.get(i);
            // Tests each candidate's path against the parent path through the temporary
            // department; firstLayer selects direct children only or the whole subtree.
            if (pdep.isChildDepartment(dep.getPath(), firstLayer) 
                    && pdep.getIsInternal().booleanValue() == isInternal) {
                resultList.add(dep);
            }
        }
        return resultList;
    }

    public List<V3xOrgDepartment> getChildDepartments(String parentpath , Map<String, V3xOrgDepartment> deptMap) throws BusinessException {

        List<V3xOrgDepartment> resultList = new ArrayList<V3xOrgDepartment>();

        // Matching is on the map keys: the parent path itself, or the parent path followed by a dot.
        for (String key : deptMap.keySet()) {
            // With parent path 0.1, keys 0.1 and 0.1.2 match and 0.12 does not. Results follow the
            // map's key iteration order and are not sorted.
            if (key.equals(parentpath) || key.startsWith(parentpath + ".")) {
                resultList.add(deptMap.get(key));
            }
        }
        return resultList;
    }

    public V3xOrgPost getPostById(Long id, Long accountId)
            throws BusinessException {
        // A null or -1 id returns a new post with id -1 and an empty name instead of null, so
        // callers that read the name get a value without a null check.
        if (id == null || id == -1) {
            V3xOrgPost exPost = new V3xOrgPost();
            exPost.setName("");
            exPost.setId(-1L);
            return exPost; 
        }
        return getEntityById(V3xOrgPost.class, id, accountId);
    }

    // ========
    @Override
    public Boolean isAccountAdminRole(Long userId, Long accountId)
            throws BusinessException {
        // Finds the admin role by its fixed name in the target account. isInDomain then checks for
        // a user→account relationship with that role, scoped to the current user's account.
        V3xOrgRole role = getRoleByName("AccountAdministrator",
                accountId);
        if (role != null) {
            return isInDomain(accountId, role.getId(), userId);
        }
        return false;
    }

    @Override
    public Boolean isDepAdminRole(Long userId, Long depId)
            throws BusinessException {
        // Takes the role from the user's own account; getMemberById must find the user, because
        // the result is dereferenced.
        V3xOrgMember member = getMemberById(userId);
        V3xOrgRole role = getRoleByName("DepAdmin", member
                .getOrgAccountId());
        if (role != null) {
            return isInDomain(depId, role.getId(), userId);
        }
        return false;
    }

    @Override
    public Boolean isDepManagerRole(Long userId, Long depId) throws BusinessException {
        // Looks up the role name in the department's account, so depId must resolve.
        V3xOrgRole role = getRoleByName("DepManager", getDepartmentById(depId).getOrgAccountId());
        if (role != null) {
            return isInDomain(depId, role.getId(), userId);
        }
        return false;
    }

    @Override
    public Boolean isGroupAdminRole(Long userId) throws BusinessException {
        V3xOrgAccount root = getRootAccount();
        // Both the group and the search scope are the root account, so the check does not depend
        // on the logged-in user's account.
        V3xOrgRole role = getRoleByName("GroupAdmin", root.getId());
        if (role != null) {
            return isInDomain(root.getId(), role.getId(), userId, root.getId());
        }
        return false;
    }

    public boolean isInDomain(Long groupId, Long roleId, Long userId)
            throws BusinessException {
        return isInDomain(groupId, roleId, userId, getCurrentUserAccount());
    }

    public boolean isInDomain(Long groupId, Long roleId, Long userId,
            Long accountId) throws BusinessException {
        // Scans every relationship of the accounts in scope, of any type, for one whose source is
        // the user, objective the group and backup the role. The virtual account scans all
        // accounts; an account missing from the cache gives false.
        Collection<V3xOrgAccount> accounts = getAccountCollection(accountId);
        for (V3xOrgAccount account : accounts) {
            for (V3xOrgRelationship rel : account.getRelationships().values()) {
                if (userId.equals(rel.getSourceId())
                        && groupId.equals(rel.getObjectiveId())
                        && roleId.equals(rel.getBackupId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按当前登录单位判断实体是否在用户的数据范围内。
     * 
     * @param roleId 实体id
     * @param userId 用户的id
     * @return
     * @throws BusinessException
     */
    public boolean isInDomain(Long roleId, Long userId)
            throws BusinessException {
        // Needs a logged-in user, because getCurrentUserLoginAccountId throws BusinessException
        // otherwise.
        return isInDomainByAccount(roleId, userId, getCurrentUserLoginAccountId());
    }
    
    public boolean isInDomainByAccount(Long roleId, Long userId, Long accountId) throws BusinessException {
        // Queries each type separately with the same builder, so its cached concurrent
        // relationships are reused across the passes. The id under test is compared with every
        // collected entity, whatever its kind; Account is not in the list.
        String[] types = { "Member", "Member", "Department",
                "Post", "Level", "Team", "Role" };
        UserDomainBuilder builder = new UserDomainBuilder(userId, accountId);
        for (String type : types) {
            List<V3xOrgEntity> list = builder.getUserDomain(type);
            for (V3xOrgEntity ent : list) {
                if (roleId.equals(ent.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Strategy deciding what a domain traversal stores: the entity itself or only its id.
     */
    interface DomainCollector<T> {
        void collect(Collection<T> container, V3xOrgEntity entity);

    }

    class EntityCollector implements DomainCollector<V3xOrgEntity> {
        @Override
        public void collect(Collection<V3xOrgEntity> container, V3xOrgEntity ent) {
            container.add(ent);
        }

    }

    class EntityIdCollector implements DomainCollector<Long> {
        @Override
        public void collect(Collection<Long> container, V3xOrgEntity ent) {
            container.add(ent.getId());
        }
    }

    /**
     * Binds a target collection to a collector, so the traversal in UserDomainBuilder can call add
     * without knowing whether entities or ids are being gathered.
     */
    class DomainAddProxy {
        private Collection domainList;
        private DomainCollector collector;

        public DomainAddProxy(Collection domainList, DomainCollector collector) {
            this.domainList = domainList;
            this.collector = collector;
        }

        public void add(V3xOrgEntity entity) {
            collector.collect(domainList, entity);
        }

        public void addAll(Collection<? extends V3xOrgEntity> list) {
            for (V3xOrgEntity entity : list) {
                add(entity);
            }
        }
    }

    /**
     * The virtual account means all cached accounts. Otherwise the result is a one-element list,
     * or an empty list when the account is not in the cache.
     */
    private Collection<V3xOrgAccount> getAccountCollection(Long accountId)
            throws BusinessException {
        if (accountId.equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)) {
            return orgInstance.getAllAccounts();
        } else {
            V3xOrgAccount account = orgInstance.getAccountById(accountId);
            if (account != null) {
                Collection<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>();
                accounts.add(account);
                return accounts;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Id form of the same scope rule: all account ids for the virtual account, otherwise just the
     * given id, without checking that it exists.
     */
    private Collection<Long> getAccountIdCollection(Long accountId)
            throws BusinessException {
        Collection<Long> accounts = new UniqueList<Long>();
        if (accountId.equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)) {
            for (V3xOrgAccount account : orgInstance.getAllAccounts()) {
                accounts.add(account.getId());
            }
        } else {
            accounts.add(accountId);
        }
        return accounts;
    }

    /**
     * Has no fallback, unlike getCurrentUserAccount: with no user it throws a BusinessException.
     */
    protected long getCurrentUserLoginAccountId() throws BusinessException {
        User user = CurrentUser.get();
        if (user != null) {
            return user.getLoginAccount();
        }
        throw new BusinessException("未登录，无法获取accountId。");
    }

    /**
     * Collects the entities a user belongs to within one account scope. One builder serves several
     * getUserDomain calls, and its concurrent-post list is computed by the first call that needs
     * it and then kept.
     */
    class UserDomainBuilder {
        private List<V3xOrgRelationship> cntList;
        private final Long userId;
        private final Long accountId;

        public UserDomainBuilder(Long userId, Long accountId) {
            this.userId = userId;
            this.accountId = accountId;
        }

        private List<V3xOrgRelationship> getCntList(V3xOrgMember member)
                throws BusinessException {
            // The first call fixes the list for the builder's lifetime, so every type processed
            // later sees the same concurrent relationships.
            if (cntList == null) {
                cntList = getConcurrentRels(member, accountId);
            }
            return cntList;
        }

        /**
         * getUserDomain gathers entities and getUserDomainIDs gathers ids, both through the same
         * collectUserDomain traversal.
         */
        public List<V3xOrgEntity> getUserDomain(String... types)
                throws BusinessException {
            List<V3xOrgEntity> domainList = new UniqueList<V3xOrgEntity>();
            DomainAddProxy proxy = new DomainAddProxy(domainList, new EntityCollector());
            collectUserDomain(proxy, types);
            return domainList;
        }

        public List<Long> getUserDomainIDs(String... types)
                throws BusinessException {
            List<Long> domainList = new UniqueList<Long>();
            DomainAddProxy proxy = new DomainAddProxy(domainList, new EntityIdCollector());
            collectUserDomain(proxy, types);
            return domainList;
        }

        @SuppressWarnings("unchecked")
        private void collectUserDomain(DomainAddProxy proxy, String... types)
                throws BusinessException {
            // Resolves the user in the current user's account; an unknown user throws instead of
            // yielding an empty domain.
            V3xOrgMember member = getMemberById(userId);
            if (member == null) {
                throw new BusinessException("用户ID错误");
            }
            // Handles types in the order given and ignores unknown type names.
            for (int i = 0; i < types.length; i++) {
                String type = types[i];
                if ("Member".equals(type)) {
                    proxy.add(member);
                } else if ("Account".equals(type)) {
                    addAccount(accountId, member, proxy);
                } else if ("Department".equals(type)) {
                    addDepartment(accountId, member, proxy);
                } else if ("Post".equals(type)) {
                    addPost(accountId, member, proxy);
                } else if ("Level".equals(type)) {
                    addLevel(member, proxy);
                } else if ("Team".equals(type)) {
                    addTeam(userId, accountId, proxy);
                } else if ("Role".equals(type)) {
                    addRole(userId, accountId, proxy);
                }
            }
        }

        /**
         * 把人所在的职务级别加入。
         * 
         * @param member
         * @param domainList
         * @throws BusinessException
         */
        @SuppressWarnings("unchecked")
        private void addLevel(V3xOrgMember member, DomainAddProxy domainList) throws BusinessException {
            // External members get no level. Internal members get their primary level, its group
            // level if set, and the levels of their concurrent posts.
            if (!member.getIsInternal()) { // 对于非内部人员， 直接返回
                return;
            }
            V3xOrgLevel level = getLevelById(member.getOrgLevelId());
            if (level != null) {
                domainList.add(level);
                // 同时加入该级别对应的集团级别
                Long groupLevelId = level.getGroupLevelId();
                // Adds the group level only when it resolves through getLevelById.
                if (groupLevelId != null) {
                    V3xOrgLevel groupLevel = getLevelById(groupLevelId);
                    if (groupLevel != null) {
                        domainList.add(groupLevel);
                    }
                }
            }
            // Scans all concurrent relationships on the virtual account and uses only those whose
            // source is this member and that carry both objective and backup ids.
            List<V3xOrgRelationship> rels = orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID,"Concurrent_Post");
            
            // 加入兼职的职务级别
            for (V3xOrgRelationship rel : rels) {

                if (rel.getSourceId().equals(member.getId())
                        && rel.getObjectiveId() != null
                        && rel.getBackupId() != null) {
                    V3xOrgAccount relAccount = orgInstance.getAccountById(rel.getOrgAccountId());
                    if (null != relAccount) {
                        // For each matching relationship, fetches the member's concurrent
                        // relationships in that relationship's account again and takes only the
                        // first one's extend2 as the level id.
                        List<V3xOrgRelationship> rels2 = orgInstance.getRelationships("type",
                                "Concurrent_Post", "sourceId", member.getId(), "orgAccountId", relAccount.getId());
                        if (rels2 != null && rels2.size() > 0) {
                            V3xOrgLevel cntLevel = getLevelById(rels2.get(0).getExtend2());
                            if (null != cntLevel) {
                                domainList.add(cntLevel);
                            }
                        }
                    }
                }
            }
        }

        /**
         * 把人所在的部门加入。
         * 
         * @param accountId
         * @param member
         * @param domainList
         * @throws BusinessException
         */
        @SuppressWarnings("unchecked")
        private void addDepartment(Long accountId, V3xOrgMember member, DomainAddProxy domainList)
                throws BusinessException {
            // The concurrent list is needed only in the second block, but fetching it here also
            // fixes it for later types.
            List<V3xOrgRelationship> cntList = getCntList(member);
            // The member's own departments are added when scoping to the member's account or to
            // the virtual account. The concurrent block below runs for other accounts or the
            // virtual account, so the virtual account gets both.
            if (accountId.equals(member.getOrgAccountId()) || accountId.equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)) {
                V3xOrgDepartment dep = getDepartmentById(member.getOrgDepartmentId());
                if (dep != null) {
                    domainList.add(dep);
                    if (member.getIsInternal()) { // 外部人员不取上级部门
                        List<V3xOrgDepartment> fDeps = getAllParentDepartments(dep.getId());
                        domainList.addAll(fDeps);
                    }

                    // 添加副岗所在的部门
                    List<MemberPost> second_post = member.getSecond_post();
                    // Adds each secondary post's department together with all its ancestors,
                    // skipping departments that do not resolve.
                    for (MemberPost it : second_post) {
                        V3xOrgDepartment secondDept = getDepartmentById(it.getDepId());
                        if (secondDept == null) {
                            continue;
                        }
                        domainList.add(secondDept);
                        // 副岗所在部门的上级部门也加入
                        List<V3xOrgDepartment> secondfDeps = getAllParentDepartments(secondDept.getId());
                        for(V3xOrgDepartment fdep: secondfDeps){
                            domainList.add(fdep);
                        }
                    }
                }
            }

            if (!accountId.equals(member.getOrgAccountId()) || accountId.equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)) {
                for (V3xOrgRelationship rel : cntList) {
                    // Skips concurrent relationships without a department (objective id). The
                    // others add the department and every ancestor from getAllParentDepartments.
                    if (rel.getObjectiveId() == null){
                        continue;
                    }
                    V3xOrgDepartment dep = getDepartmentById(rel.getObjectiveId());
                    if (dep != null) {
                        domainList.add(dep);
                        List<V3xOrgDepartment> fDeps = getAllParentDepartments(dep.getId());
                        for(V3xOrgDepartment fdep: fDeps){
                            domainList.add(fdep);
                        }
                    }
                }
            }
        }

        /**
         * 把人所在的单位加入。
         * 
         * @param accountId
         * @param member
         * @param domainList
         * @throws BusinessException
         */
        private void addAccount(Long accountId, V3xOrgMember member, DomainAddProxy domainList) throws BusinessException {
            if (!member.getIsInternal()) { // 对于非内部人员， 直接返回
                return;
            }
            List<V3xOrgRelationship> cntList = getCntList(member);
            // For the virtual account, adds the member's own account, each concurrent post's
            // account and the root above the own account. For any other account, adds only that
            // account, if it resolves.
            if (V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) { // 把自己所在单位和兼职关系的单位 加入
                Long myAccountId = member.getOrgAccountId();
                V3xOrgEntity ent = getAccountById(myAccountId);
                addAccount(member, domainList, myAccountId);
                for (V3xOrgRelationship rel : cntList) {
                    addAccount(member, domainList, rel.getOrgAccountId());
                }

                // 把所在单位的根单位加入
                if (ent != null) {
                    Long aid = ent.getId();
                    // getRootAccount(aid) follows the father chain, so an own account with no
                    // father is passed to add a second time as its own root.
                    V3xOrgAccount account = getRootAccount(aid);
                    if (account != null) {
                        domainList.add(account);
                    }
                }
            } else {
                addAccount(member, domainList, accountId);
            }
        }

        /**
         * Adds the account only if it resolves and the member is internal.
         */
        private void addAccount(V3xOrgMember member, DomainAddProxy domainList,
                Long accountId) throws BusinessException {
            V3xOrgEntity ent = getAccountById(accountId);
            if (ent != null && member.getIsInternal()) {
                domainList.add(ent);
            }
        }

        /**
         * 把人所在的组加入。
         * 
         * @param userId
         * @param accountId
         * @param domainList
         * @throws BusinessException
         */
        private void addTeam(Long userId, Long accountId,
                DomainAddProxy domainList) throws BusinessException {
            // Takes teams from getTeamsMemberIn, using this builder's user and account scope.
            domainList.addAll(getTeamsMemberIn(userId, accountId));
        }

        /**
         * 把人所在的岗位加入。
         * 
         * @param accountId
         * @param member
         * @param domainList
         * @throws BusinessException
         */
        @SuppressWarnings("unchecked")
        private void addPost(Long accountId, V3xOrgMember member, DomainAddProxy domainList) throws BusinessException {
            List<V3xOrgRelationship> cntList = getCntList(member);
            // Loads the benchmark relationships once from the virtual account and reuses them for
            // the primary, secondary and concurrent posts below.
            List<V3xOrgRelationship> benchmarkPosts = getAllBenchmarkRels();
            boolean isVirtualAccount = accountId.equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
            boolean isMemberAccount = accountId.equals(member.getOrgAccountId());
            // 如果是虚拟单位，或是member的实际所在单位
            if (isMemberAccount || isVirtualAccount) {
                // For the member's own or the virtual account, adds the primary post and each
                // secondary post, each followed by every group post it is benchmarked to.
                V3xOrgPost post = getPostById(member.getOrgPostId());
                if (post != null) {
                    domainList.add(post);
                    // A benchmark row applies when its source is this post; its objective is the
                    // group post added through addPost.
                    for (V3xOrgRelationship rel : benchmarkPosts) {
                        if (!post.getId().equals(rel.getSourceId())) {
                            continue;
                        }
                        addPost(rel.getObjectiveId(), domainList);
                    }
                }

                // 加上副岗岗位
                List<MemberPost> second_post = member.getSecond_post();
                for (MemberPost it : second_post) {
                    V3xOrgPost sndPost = getPostById(it.getPostId());
                    if (sndPost != null) {
                        domainList.add(sndPost);
                        for (V3xOrgRelationship rel : benchmarkPosts) {
                            if (!sndPost.getId().equals(rel.getSourceId())) {
                                continue;
                            }
                            addPost(rel.getObjectiveId(), domainList);
                        }
                    }
                }
            }

            // 如果是虚拟单位，或是member的兼职单位，加入兼职岗位
            if (!isMemberAccount || isVirtualAccount) {
                // For other accounts or the virtual account, adds the concurrent posts, stored in
                // backupId, each followed by its benchmarked group posts.
                for (V3xOrgRelationship rel : cntList) {
                    if (rel.getBackupId() == null) {
                        continue;
                    }
                    V3xOrgPost post = getPostById(rel.getBackupId());
                    if (post != null) {
                        domainList.add(post);
                        for (V3xOrgRelationship rel1 : benchmarkPosts) {
                            if (!post.getId().equals(rel1.getSourceId())) {
                                continue;
                            }
                            addPost(rel1.getObjectiveId(), domainList);
                        }
                    }
                }
            }
        }

        /**
         * Resolves in the current user's account. getPostById never returns null for a null or -1
         * id, so such ids add the placeholder post.
         */
        private void addPost(Long postId, DomainAddProxy domainList) throws BusinessException {
            V3xOrgPost post = getPostById(postId);
            if (post != null) {
                domainList.add(post);
            }
        }

        /**
         * 把人所在的角色加入。
         * 
         * @param userId
         * @param accountId
         * @param domainList
         * @throws BusinessException
         */
        @SuppressWarnings("unchecked")
        private void addRole(Long userId, Long accountId,
                DomainAddProxy domainList) throws BusinessException {
            // Department and account roles keep the role id in backupId, while user roles keep it
            // in objectiveId, matching the layout getMemberByRole reads. All three lists come from
            // accountId.
            List<V3xOrgRelationship> rels = orgInstance.getRelsByType(
                    accountId,
                    "Member_DepRole");
            for (V3xOrgRelationship rel : rels) {
                if (userId.equals(rel.getSourceId())) {
                    addRole(rel.getBackupId(), domainList);
                }
            }
            rels = orgInstance.getRelsByType(accountId,
                    "Member_AccRole");
            for (V3xOrgRelationship rel : rels) {
                if (userId.equals(rel.getSourceId())) {
                    addRole(rel.getBackupId(), domainList);
                }
            }
            rels = orgInstance.getRelsByType(accountId,
                    "Member_UserRole");
            for (V3xOrgRelationship rel : rels) {
                if (userId.equals(rel.getSourceId())) {
                    addRole(rel.getObjectiveId(), domainList);
                }
            }
        }

        private void addRole(Long roleId, DomainAddProxy domainList)
                throws BusinessException {
            // getRoleById falls back to invalidDao, so roles missing from the cache can still be
            // added.
            V3xOrgRole role = getRoleById(roleId);
            if (role != null) {
                domainList.add(role);
            }
        }
    }

    /**
     * 取人员在指定单位的兼职关系
     * 
     * @param member
     * @param accountId
     * @return
     * @throws BusinessException
     */
    protected List<V3xOrgRelationship> getConcurrentRels(V3xOrgMember member,
            long accountId) throws BusinessException {
        List<V3xOrgRelationship> cntList = new ArrayList<V3xOrgRelationship>();
        // Returns an empty list when accountId is the member's own account, so concurrent posts
        // are collected only from other accounts. Otherwise keeps this member's Concurrent_Post
        // rows in that account.
        if (accountId != member.getOrgAccountId()) {
            // 只在非人员所在单位中查找兼职关系。
            List<V3xOrgRelationship> rels = orgInstance.getRelsByType(accountId,
                    "Concurrent_Post");
            for (V3xOrgRelationship rel : rels) {
                if (member.getId().equals(rel.getSourceId())) {
                    cntList.add(rel);
                }
            }
        }
        return cntList;
    }

    /**
     * 对当前的人计算其应属于哪几个组
     * 
     * @return
     * @throws BusinessException
     */
    protected List<V3xOrgTeam> getTeamsMemberIn(Long userId, Long accountId)
            throws BusinessException {
        // Each relationship's source is the team. Members and leaders count whenever the team
        // resolves; supervisors and relatives count only for teams that are not private.
        UniqueList<V3xOrgTeam> teamList = new UniqueList<V3xOrgTeam>();
        List<V3xOrgRelationship> list = getTeamRelationships(userId, accountId);
        for (V3xOrgRelationship rel : list) {
            String type = rel.getType();
            if ("Team_Member".equals(type)
                    || "Team_Leader"
                            .equals(type)) {
                V3xOrgTeam team = getTeamById(rel.getSourceId());
                if (team != null) {
                    teamList.add(team);
                }
            } else if ("Team_SuperVisor"
                    .equals(type)
                    || "Team_Relative"
                            .equals(type)) {
                V3xOrgTeam team = getTeamById(rel.getSourceId());
                if (team != null && !team.getIsPrivate()) {
                    teamList.add(team);
                }
            }
        }
        return teamList;
    }

    @SuppressWarnings("unchecked")
    private List<V3xOrgRelationship> getTeamRelationships(Long userId,
            Long accountId) throws BusinessException {
        // Expands the scope to every account id for the virtual account. Every team relationship
        // type is read per account, and rows whose objective is the user are kept.
        Collection<Long> accounts = getAccountIdCollection(accountId);
        String[] relTypes = { "Team_Member",
                "Team_Leader",
                "Team_SuperVisor",
                "Team_Relative" };
        List<V3xOrgRelationship> list = new UniqueList<V3xOrgRelationship>();
        for (Long aid : accounts) {
            for (String type : relTypes) {
                List<V3xOrgRelationship> rels = orgInstance.getRelsByType(aid,
                        type);
                for (V3xOrgRelationship rel : rels) {
                    if (userId.equals(rel.getObjectiveId())) {
                        list.add(rel);
                    }
                }
            }
        }
        return list;
    }

    /** 删除成员的处理 Start **/
    class InvalidMemberCache {
        /**
         * ConcurrentHashMap of the members fetched from orgManageDao, keyed by id.
         */
        private final Map<Long, V3xOrgMember> members = new ConcurrentHashMap<Long, V3xOrgMember>();

        /**
         * A hit returns at once. A miss queries orgManageDao.findMemberById and stores a non-null
         * result, so ids the DAO does not know are queried again on every call.
         */
        public V3xOrgMember get(long id) {
            V3xOrgMember member = members.get(id);
            if (member != null) {
                return member;
            }

            member = orgManageDao.findMemberById(id);
            cache(member);
            return member;
        }

        private void cache(V3xOrgMember member) {
            if (member != null) {
                // Once more than 1000 entries are held, the whole map is emptied before the new
                // member goes in. After the 1002nd distinct insert, the map holds just that one
                // member.
                if (members.size() > 1000) {
                    members.clear();
                }

                members.put(member.getId(), member);
            }
        }

        /**
         * Drops one member, or all of them, from this cache without touching the DAO.
         */
        public void remove(long id) {
            members.remove(id);
        }

        public void clear() {
            members.clear();
        }
    }

    /** 删除成员的处理 End **/

    class MemoryPaginationHelper<T> {
        /**
         * Slices a complete in-memory list to the current page. Null and empty lists come back
         * unchanged without touching Pagination.
         */
        List<T> getList(List<T> list) {
            if (list == null) {
                return list;
            }
            int size = list.size();
            if (size == 0) {
                return list;
            }

            // Records the total row count before slicing.
            Pagination.setRowCount(size);

            // getFirstResult gives the start offset and getMaxResults the page size; a negative
            // start is treated as 0.
            int from = Pagination.getFirstResult();
            int to = Pagination.getMaxResults();

            from = from < 0 ? 0 : from;
            // Caps the end index at size. With size 25, start 20 and page size 10, 10 exceeds 25 -
            // 20, so the end becomes 25 and rows 20 to 24 are returned; with start 0 the end is
            // 10.
            to = to > size - from ? size : from + to;

            // subList returns a view backed by the input list, not a copy.
            return list.subList(from, to);
        }
    }
}
