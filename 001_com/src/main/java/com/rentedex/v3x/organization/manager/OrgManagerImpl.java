/*
 * Serves queries and updates on an organization model of accounts, departments, posts, levels,
 * roles and the relationships between them. Most reads go to the in-memory orgInstance and are
 * scoped to the current user's account. Role assignments are written through orgManageDao and then
 * pushed into the cache. InitOrganization must run first: it loads the model, then adds posts
 * missing from departments, then sets up the two admin members. The default account id and alias
 * set by setDefaultAccount are held in inherited fields.
 */
package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgRoleDefinition;
import com.rentedex.v3x.organization.event.OrganizationSyncEventComposite;
import com.rentedex.v3x.organization.event.OrganizationSyncEventListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Extends OrganizationManagerImpl and uses its inherited state directly: orgInstance,
 * orgManageDao, accountId and accountAlias.
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement,
		CallbackDeleteElement, CallbackAddInitialData{
    private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);
    private static final String MSG_DEPARTMENT_NOT_FOUND = "无法找到指定的部门";
    private static final String MSG_DEAPRTMENT_ID_ERROR = "单位ID错误";
    private OrganizationSyncEventListener syncEventListener = OrganizationSyncEventComposite.getInstance();
    private Map<String, V3xOrgRoleDefinition> roleDefinitions;

	/**
	 * Passes the account id straight to orgInstance, which owns the update notification.
	 */
	public void notifyOrgUpdate(final Long accId) {
        orgInstance.notifyOrgUpdate(accId);
    }
    /**
     * The order matters: the post repair reads accounts from the model that loadOrganizationModel
     * has just built. A BusinessException at any step is logged and not rethrown, so the steps
     * after it are skipped and the caller is not told.
     */
    public void InitOrganization() {
        try {
            orgInstance.loadOrganizationModel();
            repairDepartmentPost();
            initVirtualMembers();
        } catch (BusinessException e) {
            logger.error(e);
        }
    }
    /**
     * The values returned by both admin getters are discarded.
     */
    private void initVirtualMembers(){
    	this.getSystemAdmin();
    	this.getAuditAdmin();
    }

    /**
     * Runs the per-account repair once for each account returned by getAllAccounts.
     */
    private void repairDepartmentPost() throws BusinessException {
        List<V3xOrgAccount> accounts = this.getAllAccounts();
        for (V3xOrgAccount account : accounts) {
            repairDepartmentPost(account);
        }
    }

    /**
     * 为每个部门补上其成员所在、但部门岗位列表中缺少的岗位
     */
    private void repairDepartmentPost(V3xOrgAccount account) throws BusinessException {
        // Maps each department id to the set of post ids held by that department's members. A post
        // id of -1 counts as no post and is never added.
        Map<Long, Set<Long>> deptPostMap = new HashMap<Long, Set<Long>>();
        for (V3xOrgMember member : account.getMembers().values()) {
            Long depId = member.getOrgDepartmentId();
            Set<Long> postSet = deptPostMap.get(depId);
            if (postSet == null) {
                postSet = new HashSet<Long>();
            }
            Long pid = member.getOrgPostId();
            if (-1L != pid.longValue()) {
                postSet.add(pid);
            }
            // The put is needed on every pass because a newly created set is not in the map until
            // it is stored here.
            deptPostMap.put(depId, postSet);
        }
        for (V3xOrgDepartment dept : account.getDepartments().values()) {
            Set<Long> postSet = deptPostMap.get(dept.getId());
            if (postSet == null) {
                continue;
            }
            // Leaves only the posts that members hold but the department lacks. Example: members
            // of department D hold posts 5, 7 and -1, and D lists [5]; the set {5, 7} becomes {7},
            // and post 7 is added.
            postSet.removeAll(dept.getPosts());
            if (postSet.size() > 0) {
                // A new department object is built from the existing one, given the missing posts,
                // and handed to updateEntity. Departments with nothing missing are not updated.
                V3xOrgDepartment dep = new V3xOrgDepartment(dept);
                for (Long postId : postSet) {
                    dep.addDepPost(postId);
                }
                this.updateEntity(dep);
            }
        }
    }

    /**
     * The accountId field is set before the lookup, so it keeps the new value even when the lookup
     * fails or finds nothing. In those cases accountAlias keeps its earlier value.
     */
    public void setDefaultAccount(Long accountId) {
        this.accountId = accountId;
        try {
            V3xOrgAccount account = this.getAccountById(accountId);
            if (account != null) {
                accountAlias = account.getAlias();
            }
        } catch (BusinessException e) {
            logger.error(e);
        }
    }

    /**
     * First tries loginName as an account login. If that fails, it falls back to the account of
     * the member with that login. Returns null when neither matches, or when the member has no
     * account id.
     */
    public V3xOrgAccount getAccountByLoginName(String loginName) throws BusinessException {
        V3xOrgAccount account = orgInstance.getAccountByLoginName(loginName);
        if (account == null) {
            V3xOrgMember member = this.getMemberByLoginName(loginName);
            if (member == null) {
                return null;
            }
            Long accountId = member.getOrgAccountId();
            if (accountId != null) {
                return this.getAccountById(accountId);
            }
        }
        return account;
    }

    public List<V3xOrgAccount> getChildAccount(Long accountId) throws BusinessException {
        return new ArrayList<V3xOrgAccount>(orgInstance.getChildAccount(accountId));
    }

    /**
     * With firstLayer false, it collects the subtree depth-first: all direct children come first,
     * then each child's full subtree in child order. Example: A has children B and C, and B has
     * child D; this gives [B, C, D]. The access filter is applied again at every level.
     */
    public List<V3xOrgAccount> getChildAccount(Long accountId, boolean firstLayer, boolean accessable)
            throws BusinessException {
        if (firstLayer) {
            return getAccessableChildAccount(accountId, accessable);
        }
        List<V3xOrgAccount> accountList = getAccessableChildAccount(accountId, accessable);
        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>();
        accounts.addAll(accountList);
        for (int i = 0; i < accountList.size(); i++) {
            accounts.addAll(getChildAccount(accountList.get(i).getId(), false, accessable));
        }
        return accounts;
    }

    /**
     * When accessable is true there must be a current user, because the accounts that user can
     * reach are looked up from CurrentUser. When it is false, null is passed in place of that
     * list.
     */
    private List<V3xOrgAccount> getAccessableChildAccount(Long accountId, boolean accessable) throws BusinessException {
        List<V3xOrgAccount> accessableAccounts = null;
        if (accessable) {
            Long userId = CurrentUser.get().getId();
            accessableAccounts = this.accessableAccounts(userId);
        }
        return orgInstance.getChildAccount(accountId, accessable, accessableAccounts);
    }

    public List<V3xOrgPost> getAllPosts() throws BusinessException {
        return getAllPosts(getCurrentUserAccount());
    }

    /**
     * Disabled posts are dropped unless includeDisabled is true. The result is sorted with
     * CompareSortEntity.
     */
    public List<V3xOrgPost> getAllPosts(boolean includeDisabled) throws BusinessException {
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, getCurrentUserAccount());
        List<V3xOrgPost> postList = new ArrayList<V3xOrgPost>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while(it.hasNext()){
            V3xOrgPost post = (V3xOrgPost)it.next();
            if (!post.getEnabled() && !includeDisabled) {
                continue;
            }
            postList.add(post);
        }
        Collections.sort(postList, CompareSortEntity.getInstance());
        return postList;
    }

    /**
     * Returns the first post whose name matches, in the map's iteration order, or null if none
     * matches. postName must be non-null because equals is called on it.
     */
    public V3xOrgPost getPostByName(String postName) throws BusinessException {
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, getCurrentUserAccount());
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while(it.hasNext()){
            V3xOrgPost post = (V3xOrgPost)it.next();
            if (postName.equals(post.getName())) {
                return post;
            }
        }
        return null;
    }

    /**
     * Does a linear scan of the current account's posts. The result is not sorted, and id must be
     * non-null.
     */
    public List<V3xOrgPost> getPostByType(Long id) throws BusinessException {
        List<V3xOrgPost> postList = new ArrayList<V3xOrgPost>();
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, getCurrentUserAccount());
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while(it.hasNext()){
            V3xOrgPost post = (V3xOrgPost)it.next();
            if (id.equals(post.getTypeId())) {
                postList.add(post);
            }
        }
        return postList;
    }

    /**
     * Using the type id as a map key removes duplicates, so each type appears once. The order of
     * the list follows HashMap key order and is not fixed.
     */
    public List<Long> getPostTypes() throws BusinessException {
        Map<Long, Object> typeList = new HashMap<Long, Object>();
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, getCurrentUserAccount());
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while(it.hasNext()){
            V3xOrgPost post = (V3xOrgPost)it.next();
            typeList.put(post.getTypeId(), post);
        }
        List<Long> typeRes = new ArrayList<Long>();
        Iterator<Long> typeIterator = typeList.keySet().iterator();
        while(typeIterator.hasNext()){
            typeRes.add(typeIterator.next());
        }
        return typeRes;
    }

    public List<V3xOrgLevel> getAllLevels() throws BusinessException {
        return getAllLevels(getCurrentUserAccount());
    }

    /**
     * Reads from orgManageDao instead of the in-memory model.
     */
    public List<V3xOrgLevel> getAllLevels(Long accountID, String type, String value) throws BusinessException {
        return orgManageDao.findAllLevels(accountID, true, type, value);
    }

    /**
     * Filters and sorts the same way as getAllPosts(boolean), applied to levels.
     */
    public List<V3xOrgLevel> getAllLevels(boolean includeDisabled) throws BusinessException {
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgLevel.class, getCurrentUserAccount());
        List<V3xOrgLevel> levelList = new ArrayList<V3xOrgLevel>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while(it.hasNext()){
            V3xOrgLevel level = (V3xOrgLevel)it.next();
            if (!level.getEnabled() && !includeDisabled) {
                continue;
            }
            levelList.add(level);
        }
        Collections.sort(levelList, CompareSortEntity.getInstance());
        return levelList;
    }

    public V3xOrgLevel getLevelById(Long id, Long accountId) throws BusinessException {
        return getEntityById(V3xOrgLevel.class, id);
    }

    /**
     * Returns the first level whose name matches, in iteration order, or null. levelName must be
     * non-null.
     */
    public V3xOrgLevel getLevelByName(String levelName) throws BusinessException {
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgLevel.class, getCurrentUserAccount());
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while(it.hasNext()){
            V3xOrgLevel level = (V3xOrgLevel)it.next();
            if (levelName.equals(level.getName())) {
                return level;
            }
        }
        return null;
    }

    public List<V3xOrgDepartment> getAllDepartments() throws BusinessException {
        return getAllDepartments(getCurrentUserAccount());
    }

    public List<V3xOrgDepartment> getAllDepartments(boolean includeDisabled) throws BusinessException {
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgDepartment.class, getCurrentUserAccount());
        return getDepartments(list, includeDisabled);
    }

    public V3xOrgDepartment getDepartmentById(Long id, Long accountId) throws BusinessException {
        return getEntityById(V3xOrgDepartment.class, id);
    }

    /**
     * A null path returns null at once. Otherwise it returns the current account's department
     * whose path matches exactly.
     */
    public V3xOrgDepartment getDepartmentByPath(String path) throws BusinessException {
        if (path == null) {
            return null;
        }
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgDepartment.class, getCurrentUserAccount());
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while(it.hasNext()){
            V3xOrgDepartment dep = (V3xOrgDepartment)it.next();
            if (path.equals(dep.getPath())) {
                return dep;
            }
        }
        return null;
    }

    /**
     * A fatherDepId equal to the current user's account means top level, and the parent path is
     * taken as "0". Any other id must resolve to a department, otherwise a BusinessException is
     * thrown.
     */
    public V3xOrgDepartment getDepartmentByName(String depName, Long fatherDepId) throws BusinessException {
        String fpath = null;
        if (fatherDepId.equals(this.getCurrentUserAccount())) {
            fpath = "0";
        } else {
            V3xOrgDepartment fdep = this.getDepartmentById(fatherDepId);
            if (fdep != null) {
                fpath = fdep.getPath();
            }
        }
        if (fpath == null) {
            throw new BusinessException("父部门ID错误");
        }
        Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgDepartment.class, getCurrentUserAccount());
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while(it.hasNext()){
            V3xOrgDepartment dep = (V3xOrgDepartment)it.next();
            if ( depName.equals(dep.getName()) && dep.getPath().indexOf(fpath + ".") == 0 ) {
                return dep;
            }
        }
        return null;
    }

    /**
     * When the child is not found, the empty list leads the private overload to throw.
     */
    public V3xOrgDepartment getParentDepartment(Long depId) throws BusinessException {
        V3xOrgDepartment childDep = this.getDepartmentById(depId);
        List<V3xOrgDepartment> depList = childDep == null ? new ArrayList<V3xOrgDepartment>()
                : getAllDepartments(childDep.getOrgAccountId());
        return getParentDepartment(childDep, depList);
    }

    public V3xOrgDepartment getParentDepartment(Long depId, Long accountId) throws BusinessException {
        List<V3xOrgDepartment> depList = getAllDepartments(accountId);
        V3xOrgDepartment childDep = this.getDepartmentById(depId, accountId);
        return getParentDepartment(childDep, depList);
    }

    /**
     * Returns the first department in the list for which childDep.isParentDepartment(path) is
     * true, or null if none is. A null child throws.
     */
    private V3xOrgDepartment getParentDepartment(V3xOrgDepartment childDep, List<V3xOrgDepartment> depList)
            throws BusinessException {
        if (childDep == null) {
            throw new BusinessException("子部门Id错误。");
        }
        for (int i = 0; i < depList.size(); i++) {
            V3xOrgDepartment dep = depList.get(i);
            if (childDep.isParentDepartment(dep.getPath())) {
                return dep;
            }
        }
        return null;
    }

    public String getParentDepartment(V3xOrgDepartment v3xOrgDepartment){
        return null;
    }
    
    /**
     * 获取父部门全称
     * @param depts 部门ids
     * @return 拼接好的部门名称
     * @throws BusinessException
     */
    public String getParentDepartmentFullName(String depts,long accountId) throws BusinessException{
    	String fullNames = "";
    	String[] deptIds = null;
    	if(depts != null){
    		deptIds = depts.split(",");
    		if(deptIds != null){
    			String deptName = "";
    			V3xOrgDepartment v3xOrgDepartment = null;
    			V3xOrgAccount v3xOrgAccount = null;
    			for(int i=0;i<deptIds.length;i++){
    				long deptId = Long.parseLong(deptIds[i]);
    				v3xOrgDepartment = this.getDepartmentById(deptId);
    				if(v3xOrgDepartment != null){
    					v3xOrgAccount = this.getAccountById(v3xOrgDepartment.getOrgAccountId());
    					// deptName is captured here because the loop below reassigns
    					// v3xOrgDepartment to each ancestor in turn.
    					deptName = v3xOrgDepartment.getName();

						String parentName = "";
						if (v3xOrgDepartment != null) {
							// 单位的部门层级，0.1.2.3就是两层
							String paths[] = v3xOrgDepartment.getPath().split("[.]");
							for (int j = 0; j < paths.length - 2; j++) {
								if (v3xOrgDepartment != null) {
									v3xOrgDepartment = getParentV3xOrgDepartment(v3xOrgDepartment);
									if(v3xOrgDepartment != null){
										parentName = v3xOrgDepartment.getName() + parentName;										
									}
								}
							}
						}

						// 拼接部门名称
						fullNames += v3xOrgAccount.getName() + parentName + deptName + ",";
	    			}
    			}
    		}
    	}
    	
		// Removes the trailing comma. When no department resolved, the result stays empty.
		if(!"".equals(fullNames)){
			fullNames = fullNames.substring(0, fullNames.length()-1);
		}
    	
    	return fullNames;
    }

    
    /**
     * Throws if the department is missing. Post ids that do not resolve to a post are skipped
     * without error.
     */
    public List<V3xOrgPost> getDepartmentPost(Long depId) throws BusinessException {
        V3xOrgDepartment dep = getDepartmentById(depId);
        if (dep == null) {
            throw new BusinessException(MSG_DEPARTMENT_NOT_FOUND + depId);
        }
        List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>();
        List<Long> deptPosts = dep.getPosts();
        Iterator<Long> it = deptPosts.iterator();
        while (it.hasNext()) {
            V3xOrgPost post = this.getPostById((Long)it.next());
            if (post != null) {
                posts.add(post);
            }
        }
        return posts;
    }

    /**
     * For each post, it adds the post id to the department object it looked up. It also adds a
     * "Department_Post" relationship under the current user's account. Neither step checks whether
     * the post is already linked.
     */
    public void addDepartmentPost(List<V3xOrgPost> posts, Long depId)
            throws BusinessException {
        V3xOrgDepartment dep = this.getDepartmentById(depId);
        if (dep == null) {
            throw new BusinessException(MSG_DEPARTMENT_NOT_FOUND + depId);
        }
        Iterator<V3xOrgPost> it = posts.iterator();
        while (it.hasNext()) {
            V3xOrgPost post = (V3xOrgPost)it.next();
            dep.addDepPost(post.getId());
            V3xOrgRelationship rel = new V3xOrgRelationship();
            rel.setSourceId(depId);
            rel.setObjectiveId(post.getId());
            rel.setType("Department_Post");
            rel.setOrgAccountId(this.getCurrentUserAccount());
            orgInstance.addEntity(rel);
        }
    }

    /**
     * type 1 is an account role with groupId as the account, type 2 is a department role with
     * groupId as the department, and type 3 is a user role. Null ids, or a group or role that
     * cannot be found, make it return quietly. Any other type does nothing.
     */
    public void addRole2Member(int type, Long groupId, Long roleId, Long... memberIds) throws BusinessException {
    	List<Long> members = new ArrayList<Long>();
    	for(Long id : memberIds) {
    		members.add(id);
    	}
		switch (type) {
		case 1:
			if (groupId == null || roleId == null) {
				return;
			}
			V3xOrgAccount account = orgInstance.getAccountById(groupId);

			if (account == null) {
				return;
			}
			V3xOrgRole role = (V3xOrgRole) orgInstance.getEntityById(
					V3xOrgRole.class, roleId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			if (role == null) {
				return;
			}
                    
            // The relationships are stored under the role's own account, not the group's.
            this.addRole2Member(groupId, roleId, "Member_AccRole", members, role.getOrgAccountId());
			break;
		case 2:
			if (groupId == null || roleId == null) {
				return;
			}
			V3xOrgDepartment dep = (V3xOrgDepartment) orgInstance
					.getEntityById(V3xOrgDepartment.class, groupId,
							V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			if (dep == null) {
				return;
			}
			role = (V3xOrgRole) orgInstance.getEntityById(V3xOrgRole.class,
					roleId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			if (role == null) {
				return;
			}
                    
            this.addRole2Member(groupId, roleId, "Member_DepRole", members, role.getOrgAccountId());
			// Only the department case and the user-role case call updateEntity on the group or
			// role afterwards.
			orgInstance.updateEntity(dep);
			break;
		case 3:
			role = (V3xOrgRole) orgInstance.getEntityById(V3xOrgRole.class, roleId,
					V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			if (role == null) {
				return;
			}
                    
            // For user roles the existing relationships are found by role id alone. groupId is
            // neither checked nor used to filter them.
            List<V3xOrgRelationship> rels = orgManageDao.findRelationships(
                    "type", "Member_UserRole",
                    "objectiveId", roleId);
            this.addRole2Member(groupId, roleId, "Member_UserRole", members, role.getOrgAccountId(), rels);
			orgInstance.updateEntity(role);
			break;
		default:
			break;
		}
	}
    
    /**
     * Loads the existing relationships that match the type, the group (as objectiveId) and the
     * role (as backupId), then syncs them against members.
     */
    private void addRole2Member(Long groupId, Long roleId, String relType, List<Long> members, Long orgAccountId) throws BusinessException{
        List<V3xOrgRelationship> rels = orgManageDao.findRelationships(
                "type", relType,
                "objectiveId", groupId, "backupId", roleId);
        this.addRole2Member(groupId, roleId, relType, members, orgAccountId, rels);
    }


    /**
     * Makes the stored relationships match the members list exactly. Example: existing sources
     * {10, 11} and members [11, 12] delete 10, reuse 11 with sort 0, and create 12 with sort 1. An
     * empty members list deletes them all.
     */
    private void addRole2Member(Long groupId, Long roleId, String relType, List<Long> members, Long orgAccountId, List<V3xOrgRelationship> rels) throws BusinessException{
		Map<Long, V3xOrgRelationship> sourceIdRelMap = new HashMap<Long, V3xOrgRelationship>();
		for (V3xOrgRelationship rel : rels) {
			// Keyed by source id, so if two existing relationships share a member, only the last
			// one is kept in the map.
			sourceIdRelMap.put(rel.getSourceId(), rel);
		}

		// 把不需要生效的关系都清理掉
        Set<Long> toRemove = new HashSet<Long>(sourceIdRelMap.keySet());
		toRemove.removeAll(members);
		List<V3xOrgRelationship> relsList = new ArrayList<V3xOrgRelationship>(
				toRemove.size());
        for (Long id : toRemove) {
            relsList.add(sourceIdRelMap.get(id));
        }
		// Deletion happens before the save, so relationships for dropped members are gone before
		// the kept and new ones are written.
		this.deleteOrgRelationships(relsList);
		
		relsList = new ArrayList<V3xOrgRelationship>(members.size());

		for (int i = 0; i < members.size(); i++) {
			Long memberId = members.get(i);
			V3xOrgRelationship rel;
			if (sourceIdRelMap.keySet().contains(memberId)) {
				rel = sourceIdRelMap.get(memberId);
			} else {
				rel = new V3xOrgRelationship();
				// 作用于源身上.
				rel.setSourceId(memberId);
				// 作用于目标身上.
				rel.setObjectiveId(groupId);
				// 指定了角色id.
				rel.setBackupId(roleId);
				rel.setType(relType);
				rel.setOrgAccountId(orgAccountId);
			}
			// Both sortId and extend1 hold the member's position in the list, which keeps the
			// order given by the caller.
			rel.setSortId(i);
			rel.setExtend1(Long.parseLong(String.valueOf(i)));
			relsList.add(rel);
		}
        // All kept and new relationships are saved in one call, including existing ones whose only
        // change is their order.
        this.orgManageDao.updateEntitys(relsList);

		Iterator<V3xOrgRelationship> relIterator = relsList.iterator();
		while (relIterator.hasNext()) {
			V3xOrgEntity ent = (V3xOrgRelationship)relIterator.next();
            // update the cache.
            if (!ent.getEnabled()) {
                this.removeCacheEntity(ent);
            } else {
                this.updateCacheEntity(ent);
            }
		}
    }

    /**
     * Throws if the account is missing. Role ids listed on the account that do not resolve to a
     * role are skipped.
     */
    public List<V3xOrgRole> getAccountRole(Long accountId) throws BusinessException {
        V3xOrgAccount account = getAccountById(accountId);
        if (account == null) {
            throw new BusinessException("无法找到指定的单位：" + accountId);
        }
        List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
        List<Long> accountRoles = account.getAccountroles();
        Iterator<Long> it = accountRoles.iterator();
        while (it.hasNext()) {
            V3xOrgRole role = this.getRoleById((Long)it.next());
            if (role != null) {
                roles.add(role);
            }
        }
        return roles;
    }

}
