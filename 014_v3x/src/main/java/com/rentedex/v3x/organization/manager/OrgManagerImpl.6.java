package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.MemberHelper;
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
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.util.UniqueList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AndPredicate;
import org.apache.commons.collections.functors.NotPredicate;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Organization manager that answers concurrent-post, department and member queries on top of
 * OrganizationManagerImpl and serves as the update, delete and initial-data callback.
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement,
        CallbackDeleteElement, CallbackAddInitialData {
    private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

    @Override
    public Map<Long, List<V3xOrgMember>> getConcurentPostByAccount(Long accountId) throws BusinessException {
        Map<Long, List<V3xOrgMember>> cntMap = new HashMap<>();
        List<V3xOrgRelationship> cntList = orgInstance.getRelsByType(accountId, "Concurrent_Post");
        Set<Long> depIdSet = new HashSet<>();
        for (V3xOrgRelationship cnt : cntList) {
            Long depId = cnt.getObjectiveId();
            if (depId != null) {
                depIdSet.add(depId);
            }
        }
        for (Long depId : depIdSet) {
            List<V3xOrgMember> memList = new ArrayList<>();
            for (V3xOrgRelationship cntDept : cntList) {
                Long objectiveId = cntDept.getObjectiveId();
                if (objectiveId == null || !depId.equals(objectiveId)) {
                    continue;
                }
                // Members are resolved inside the queried account, not through getMemberById.
                V3xOrgMember cntMember = (V3xOrgMember) orgInstance.getEntityById(V3xOrgMember.class,
                        cntDept.getSourceId(), accountId);
                if (cntMember != null && cntMember.getEnabled()) {
                    memList.add(cntMember);
                }
            }
            cntMap.put(depId, memList);
        }
        return cntMap;
    }

    @Override
    public Map<Long, List<ConcurrentPost>> getConcurentPosts(Long accountId) throws BusinessException {
        Map<Long, List<ConcurrentPost>> cntMap = new HashMap<>();
        List<V3xOrgRelationship> cntList = orgInstance.getRelsByType(accountId, "Concurrent_Post");
        for (V3xOrgRelationship cnt : cntList) {
            Long depId = cnt.getObjectiveId();
            if (depId != null && !cntMap.containsKey(depId)) {
                List<ConcurrentPost> conList = new ArrayList<>();
                for (V3xOrgRelationship cntDept : cntList) {
                    if (cntDept.getObjectiveId() != null && depId.equals(cntDept.getObjectiveId())) {
                        ConcurrentPost cntPost = new ConcurrentPost(cntDept);
                        V3xOrgMember member = getMemberById(cntDept.getSourceId());
                        if (member != null && member.getEnabled()) {
                            V3xOrgAccount cntAccount = getAccountById(member.getOrgAccountId());
                            if (cntAccount != null && cntAccount.getEnabled()) {
                                // The post is stamped with the member's own account id, not the
                                // account that was queried. Posts whose member or account is
                                // disabled are dropped.
                                cntPost.setOrgAccountId(cntAccount.getId());
                                // Duplicate posts are removed through ConcurrentPost equality.
                                if (!conList.contains(cntPost)) {
                                    conList.add(cntPost);
                                }
                            }
                        }
                    }
                }
                cntMap.put(depId, conList);
            }
        }
        return cntMap;
    }

    @Override
    public Map<Long, List<ConcurrentPost>> getConcurentPostsByMemberId(Long accountId, Long memberId)
            throws BusinessException {
        Map<Long, List<ConcurrentPost>> cntMap = new HashMap<>();
        List<V3xOrgRelationship> cntList = orgInstance.getRelsByType(accountId, "Concurrent_Post");
        for (V3xOrgRelationship cnt : cntList) {
            // Every relationship must have a non-null source id, or this comparison throws.
            if (!cnt.getSourceId().equals(memberId)) {
                continue;
            }
            Long depId = cnt.getObjectiveId();
            if (depId != null && !cntMap.containsKey(depId)) {
                List<ConcurrentPost> conList = new ArrayList<>();
                for (V3xOrgRelationship cntDept : cntList) {
                    if (depId.equals(cntDept.getObjectiveId())) {
                        ConcurrentPost cntPost = new ConcurrentPost(cntDept);
                        V3xOrgMember member = getMemberById(cntDept.getSourceId());
                        if (member != null && member.getEnabled() && member.getId().equals(memberId)) {
                            V3xOrgAccount cntAccount = getAccountById(member.getOrgAccountId());
                            if (cntAccount != null && cntAccount.getEnabled()) {
                                cntPost.setOrgAccountId(cntAccount.getId());
                                conList.add(cntPost);
                            }
                        }
                    }
                }
                cntMap.put(depId, conList);
            }
        }
        return cntMap;
    }

    /**
     * One post per concurrent-post relationship of the member. The post id is taken from the
     * backup id.
     */
    public List<V3xOrgPost> getConcurentPostByMember(Long memberId, Long accountId) throws BusinessException {
        List<V3xOrgPost> postList = new ArrayList<>();
        List<V3xOrgRelationship> rels = orgInstance.getRelsByType(accountId, "Concurrent_Post");
        for (V3xOrgRelationship rel : rels) {
            if (memberId.equals(rel.getSourceId())) {
                postList.add(getPostById(rel.getBackupId()));
            }
        }
        return postList;
    }

    @Override
    public List<V3xOrgDepartment> getDeptsByManager(Long userId) throws BusinessException {
        // Uses the current user's account.
        return getDeptsByManager(userId, getCurrentUserAccount());
    }

    @Override
    public List<V3xOrgDepartment> getDeptsByManager(Long userId, Long accountId) throws BusinessException {
        List<V3xOrgDepartment> resultList = new ArrayList<>();
        // Without a DepManager role in the account, the result is an empty list.
        V3xOrgRole role = getRoleByName("DepManager", accountId);
        if (role == null) {
            return resultList;
        }
        List<Long> deptIds = getDomainByRole(role.getId(), userId);
        for (Long depId : deptIds) {
            V3xOrgDepartment dept = getEntityById(V3xOrgDepartment.class, depId);
            resultList.add(dept);
        }
        return resultList;
    }

    @Override
    public List<V3xOrgDepartment> getAllExtDepartments(Long accountId) throws BusinessException {
        // External departments are those that are not internal and are enabled.
        Predicate predicate = NotPredicate.getInstance(InternalDepartmentPredicate.INSTANCE);
        predicate = new AndPredicate(EnabledEntityPredicate.INSTANCE, predicate);
        return getDepartments(accountId, predicate);
    }

    public List<ConcurrentPost> getAllConcurrentPostByMemberId(Long memberId) throws BusinessException {
        // Reads concurrent posts across all accounts through the virtual account id. No enabled
        // check is applied.
        List<V3xOrgRelationship> rels = orgManageDao.findAllSidelineAccountCntPost(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        List<ConcurrentPost> cntPosts = new ArrayList<>();
        Iterator<V3xOrgRelationship> it = rels.iterator();
        while (it.hasNext()) {
            V3xOrgRelationship rel = it.next();
            if (rel.getSourceId().equals(memberId)) {
                ConcurrentPost cntpost = new ConcurrentPost(rel);
                cntPosts.add(cntpost);
            }
        }
        return cntPosts;
    }

    @Override
    public V3xOrgLevel getGroupLevelByMemberId(Long UserId) throws BusinessException {
        V3xOrgMember mem = getMemberById(UserId);
        // The member and its level must exist. Returns null when the level has no group level or
        // that group level cannot be found.
        Long groupLevelId = getLevelById(mem.getOrgLevelId()).getGroupLevelId();
        if (groupLevelId != null) {
            V3xOrgLevel groupLevel = getLevelById(groupLevelId);
            if (groupLevel != null) {
                return groupLevel;
            }
        }
        return null;
    }

    @Override
    public List<V3xOrgDepartment> getDepartmentsByUser(Long userId) throws BusinessException {
        // UniqueList keeps a department reached by several paths only once. Order is concurrent
        // posts first, then the main department, then second posts.
        List<V3xOrgDepartment> resultList = new UniqueList<>();
        V3xOrgMember member = getMemberById(userId);
        List<V3xOrgRelationship> cntList = getConcurrentRels(member, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        cntList = RelationshipUtil.filterBySource(cntList, userId);
        for (V3xOrgRelationship rel : cntList) {
            V3xOrgDepartment dep = getDepartmentById(rel.getObjectiveId());
            if (dep != null) {
                resultList.add(dep);
            }
        }
        V3xOrgDepartment dep = getDepartmentById(member.getOrgDepartmentId());
        if (dep != null) {
            resultList.add(dep);
        }
        List<MemberPost> second_post = member.getSecond_post();
        for (MemberPost it : second_post) {
            V3xOrgDepartment secondDept = getDepartmentById(it.getDepId());
            if (secondDept != null) {
                resultList.add(secondDept);
            }
        }
        return resultList;
    }

    @Override
    public List<V3xOrgMember> getMembersByPropertyInDomain(Long accountId, String property, String value)
            throws BusinessException {
        List<V3xOrgMember> resultList = new ArrayList<>();
        try {
            // The virtual account id means the whole group: all members plus external members.
            if (V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
                List<V3xOrgMember> members = getAllMembers(accountId);
                members.addAll(getAllExtMembers(accountId));
                for (V3xOrgMember mem : members) {
                    // String.valueOf turns a missing property into the text "null", so a search
                    // value such as "nul" also matches members without the property.
                    // StringUtils.contains returns false when either side is null.
                    String proValue = String.valueOf(getEntityProperty(mem, property));
                    if (StringUtils.contains(proValue, value)) {
                        resultList.add(mem);
                    }
                }
                return resultList;
            }
            // accountId may also be a department id. If no account matches, it is tried as a
            // department.
            if (accountId != null) {
                V3xOrgAccount account = getAccountById(accountId);
                if (account != null) {
                    List<V3xOrgMember> members = getAllMembers(accountId);
                    members.addAll(getAllExtMembers(accountId));
                    // Members holding a concurrent post in this account are searched as well, so
                    // one person can be matched twice.
                    List<V3xOrgRelationship> rels = orgInstance.getRelsByType(accountId, "Concurrent_Post");
                    for (V3xOrgRelationship rel : rels) {
                        members.add((V3xOrgMember) orgInstance.getEntityById(V3xOrgMember.class, rel.getSourceId(),
                                V3xOrgEntity.VIRTUAL_ACCOUNT_ID));
                    }
                    for (V3xOrgMember mem : members) {
                        String proValue = String.valueOf(getEntityProperty(mem, property));
                        if (StringUtils.contains(proValue, value)) {
                            resultList.add(mem);
                        }
                    }
                    return resultList;
                }
                V3xOrgDepartment dept = getDepartmentById(accountId);
                if (dept != null) {
                    List<V3xOrgMember> members = getMembersByDepartment(accountId, true);
                    for (V3xOrgMember mem : members) {
                        String proValue = String.valueOf(getEntityProperty(mem, property));
                        if (StringUtils.contains(proValue, value)) {
                            resultList.add(mem);
                        }
                    }
                    return resultList;
                }
            }
        } catch (Exception e) {
            logger.error("得到当前域的人员列表错误！", e);
        }
        return resultList;
    }

    @Override
    public <T extends V3xOrgEntity> List<T> getEntitiesByName(Class<T> clazz, String name, long accountId)
            throws BusinessException {
        // The double cast through a raw List is needed because the lookup returns a list of a
        // different element type. The cast is unchecked.
        return (List<T>) (List) orgInstance.getEntityByProperty(clazz.getSimpleName(), "name", name, accountId);
    }

    @Override
    public List<V3xOrgMember> getMembersByProperty(String property, Object value, Long accountId)
            throws BusinessException {
        List<V3xOrgMember> resultList = new ArrayList<>();
        try {
            List<V3xOrgMember> members = new ArrayList<>();
            // A null accountId throws here and is caught below, so the caller gets an empty list.
            if (accountId.equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)) {
                members = getAllMembers(accountId);
            } else {
                V3xOrgAccount account = getAccountById(accountId);
                if (account != null) {
                    members = getAllMembers(accountId);
                }
            }
            for (V3xOrgMember mem : members) {
                String proValue = String.valueOf(getEntityProperty(mem, property));
                // This is String.equals, so value only matches when it is a String. A Long 5 never
                // matches "5".
                if (proValue.equals(value)) {
                    resultList.add(mem);
                }
            }
            return resultList;
        } catch (Exception e) {
            logger.error("得到人员列表错误！", e);
        }
        return resultList;
    }

    @Override
    public void loadEntityProperty(V3xOrgEntity ent) throws BusinessException {
        if (ent instanceof V3xOrgMember) {
            V3xOrgMember member = (V3xOrgMember) ent;
            // A member that already has properties is not reloaded. Other entity types always
            // delegate.
            if (member.getProperties().size() > 0) {
                return;
            }
        }
        orgInstance.loadEntityProperty(ent);
    }

    @Override
    public Set<V3xOrgMember> getMembersByType(String type, Long id) throws BusinessException {
        Set<V3xOrgMember> members = new HashSet<>();
        if ("Member".equals(type)) {
            members.add(getMemberById(id));
        } else if ("Account".equals(type)) {
            members.addAll(getAllMembers(id));
        } else if ("Department".equals(type)) {
            members.addAll(getMembersByDepartment(id, false));
        } else if ("Level".equals(type)) {
            members.addAll(getMembersByLevel(id));
        } else if ("Post".equals(type)) {
            members.addAll(getMembersByPost(id));
        } else if ("Team".equals(type)) {
            members.addAll(getTeamMember(id));
        }
        return members;
    }

    @Override
    public Set<V3xOrgMember> getMembersByTypeAndIds(String typeAndIds) throws BusinessException {
        Set<V3xOrgMember> members = new HashSet<>();
        if (StringUtils.isNotBlank(typeAndIds)) {
            String[] items = typeAndIds.split(",");
            String[] ss = items;
            int length = items.length;
            for (int i = 0; i < length; i++) {
                String item = ss[i];
                // The bar is wrapped in a character class because a bare "|" is regex alternation
                // and would split between every character.
                String[] data = item.split("[|]");
                String type = data[0];
                String id = data[1];
                if ("Department_Role".equals(type)) {
                    // Compound ids must be exactly "depId_roleId". Any other shape is logged and
                    // skipped, and the remaining items are still processed.
                    String[] ts = id.split("_");
                    if (ts.length != 2) {
                        OrgManagerImpl.logger.warn(new StringBuilder("传入的ID错误").append(id).toString());
                    } else {
                        Long depId = Long.parseLong(ts[0]);
                        Long roleId = Long.parseLong(ts[1]);
                        List<V3xOrgMember> temp = getMemberByRole(2, depId, roleId);
                        if (temp != null) {
                            members.addAll(temp);
                        }
                    }
                } else if ("Department_Post".equals(type)) {
                    String[] ts = id.split("_");
                    if (ts.length != 2) {
                        OrgManagerImpl.logger.warn(new StringBuilder("传入的ID错误").append(id).toString());
                    } else {
                        Long depId = Long.parseLong(ts[0]);
                        Long postId = Long.parseLong(ts[1]);
                        List<V3xOrgMember> temp = getMembersByPost(depId, postId);
                        if (temp != null) {
                            members.addAll(temp);
                        }
                    }
                } else {
                    // Every other type goes to getMembersByType, so an unknown type adds nothing.
                    members.addAll(getMembersByType(type, Long.valueOf(id)));
                }
            }
            return members;
        }
        return members;
    }

    @Override
    public boolean isAccountInGroupTree(Long accountId) throws BusinessException {
        // True only when the topmost superior of the account is the root account. An unknown id
        // gives false.
        V3xOrgAccount superior = getAccountById(accountId);
        if (superior != null) {
            // climb to the topmost superior account
            for (; superior.getSuperiorAccount() != null; superior = superior.getSuperiorAccount()) {
            }
            V3xOrgAccount rootAccount = getRootAccount();
            return superior.getId().equals(rootAccount.getId());
        }
        return false;
    }

    @Override
    public boolean isLoadData() {
        return orgInstance.isLoadData();
    }

    @Override
    public void setLoadData(boolean isLoadData) {
        orgInstance.setLoadData(isLoadData);
    }

    @Override
    public void reloadOrganizationModel() throws BusinessException {
        orgInstance.reloadOrganizationModel();
        // The invalid-member cache is emptied after every reload, whether full or for one account.
        invalidMemberCache.clear();
    }

    @Override
    public void reloadAccountData(Long accountId) throws BusinessException {
        orgInstance.reloadAccountData(accountId);
        invalidMemberCache.clear();
    }

    @Override
    public boolean isValid(Long deptId) {
        if (deptId == null) {
            return false;
        }
        V3xOrgDepartment dept = null;
        try {
            dept = getValidDepartmentById(deptId);
        } catch (BusinessException e) {
        }
        if (dept == null) {
            V3xOrgAccount acc = null;
            try {
                acc = getAccountById(deptId);
            } catch (BusinessException e) {
            }
            if (acc != null) {
                return true;
            }
            return false;
        }
        if (dept.getIsDeleted()) {
            return false;
        }
        return true;
    }

    @Override
    public List<V3xOrgEntity> getEntity(String entityClassName, String property, Object value, Long accountId)
            throws BusinessException {
        return orgInstance.getEntity(entityClassName, property, value, accountId);
    }

    @Override
    public V3xOrgPost getAccountPostByBMPostId(Long bmPostId, Long accountId) throws BusinessException {
        if (bmPostId != null) {
            V3xOrgPost bmPost = getPostById(bmPostId, getRootAccount().getId());
            if (bmPost != null) {
                List<V3xOrgRelationship> rels = getAllBenchmarkRels();
                rels = RelationshipUtil.filterByObjective(rels, bmPostId);
                if (rels != null && !rels.isEmpty()) {
                    Iterator iterator = rels.iterator();
                    V3xOrgPost post;
                    // Walks the relationships in order and returns the first source post whose own
                    // account equals accountId.
                    do {
                        if (!iterator.hasNext()) {
                            return null;
                        }
                        V3xOrgRelationship rel = (V3xOrgRelationship) iterator.next();
                        post = getPostById(rel.getSourceId(), accountId);
                    } while (post == null || !post.getOrgAccountId().equals(accountId));
                    return post;
                }
                return bmPost;
            }
        }
        return null;
    }

    /**
     * Returns null when this department–post relationship already exists. Otherwise it returns a
     * new relationship that has not been saved yet.
     */
    private V3xOrgRelationship addDepartmentPost(Long depId, Long postId, Long accountId) throws BusinessException {
        List<V3xOrgRelationship> list = orgManageDao.findRelationships("type", "Department_Post", "sourceId", depId,
                "objectiveId", postId, "orgAccountId", accountId);
        if (list != null && list.size() != 0) {
            return null;
        }
        V3xOrgRelationship rel = new V3xOrgRelationship();
        rel.setType("Department_Post");
        rel.setSourceId(depId);
        rel.setObjectiveId(postId);
        rel.setOrgAccountId(accountId);
        return rel;
    }

    @Override
    public void updateAccountMembers(V3xOrgAccount account) throws BusinessException {
        if (account == null) {
            return;
        }
        List<V3xOrgMember> members = orgManageDao.findAllMembers(account.getId(), false);
        for (V3xOrgMember member : members) {
            // A disabled account changes nothing. Members unknown to principalManager are also
            // skipped.
            if (member == null || !principalManager.isExist(member.getId().longValue()) || !account.getEnabled()) {
                continue;
            }
            // Members that are not valid are disabled even though their account is enabled.
            if (member != null && !member.isValid()) {
                principalManager.disabled(member.getId());
                continue;
            }
            if (account.getEnabled()) {
                principalManager.enabled(member.getId());
                continue;
            }
            principalManager.disabled(member.getId());
        }
    }

    @Override
    public void updateAccountProperty(V3xOrgAccount account) throws BusinessException {
        // Every account property is written as a new row. An empty map passes an empty list.
        List<V3xOrgProperty> prps = new ArrayList<>();
        Map<String, String> properties = account.getProperties();
        Iterator<String> it = properties.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = properties.get(key);
            V3xOrgProperty prp = new V3xOrgProperty();
            prp.setSourceId(account.getId());
            prp.setName(key);
            prp.setValue(value);
            prp.setOrgAccountId(account.getId());
            prps.add(prp);
        }
        orgManageDao.addEntitys(prps);
    }

    @Override
    public void updateAccountRole(V3xOrgAccount account) throws BusinessException {
    }

    @Override
    public void updateDepartmentPost(V3xOrgDepartment dep) throws BusinessException {
    }

    @Override
    public void updateDepartmentRole(V3xOrgDepartment dep) throws BusinessException {
    }

    @Override
    public void updateMemberProperty(V3xOrgMember member) throws BusinessException {
        if (member == null) {
            return;
        }
        // Admin members keep their properties untouched. Other members must belong to an existing
        // account.
        if (member.getIsAdmin()) {
            return;
        }
        V3xOrgAccount account = getAccountById(member.getOrgAccountId());
        if (account == null) {
            throw new BusinessException("单位ID错误");
        }
        List<V3xOrgProperty> prps = new ArrayList<>();
        Map<String, String> properties = member.getProperties();
        Iterator<String> it = properties.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = properties.get(key);
            V3xOrgProperty prp = new V3xOrgProperty();
            prp.setSourceId(member.getId());
            prp.setName(key);
            prp.setValue(value);
            prp.setOrgAccountId(member.getOrgAccountId());
            prps.add(prp);
        }
        // Unlike updateAccountProperty, this updates existing rows instead of adding them.
        orgManageDao.updateEntitys(prps);
    }

    @Override
    public void updateMemberSPost(V3xOrgMember member) throws BusinessException {
        V3xOrgAccount account = getAccountById(member.getOrgAccountId());
        if (account == null) {
            throw new BusinessException("单位ID错误");
        }
        Map<Long, V3xOrgRelationship> rels = account.getRelationships();
        List<V3xOrgRelationship> relList = new ArrayList<>();
        Iterator<V3xOrgRelationship> it = rels.values().iterator();
        while (it.hasNext()) {
            V3xOrgRelationship rel = it.next();
            if ("Member_Post".equals(rel.getType()) && member.getId().equals(rel.getSourceId())) {
                Long depKey = rel.getObjectiveId();
                Long postKey = rel.getBackupId();
                if (!MemberHelper.isSndPostContain(member, depKey, postKey)) {
                    relList.add(rel);
                }
            }
        }
        // Deletion happens after the scan, so the relationship map is never touched while it is
        // being iterated.
        for (V3xOrgRelationship rel : relList) {
            deleteEntity(V3xOrgRelationship.class, rel.getId(), account.getId());
        }
    }

    @Override
    public void updateTeamMember(V3xOrgTeam team) throws BusinessException {
        V3xOrgAccount account = getAccountById(team.getOrgAccountId());
        if (account == null) {
            throw new BusinessException("单位ID错误");
        }
    }
}
