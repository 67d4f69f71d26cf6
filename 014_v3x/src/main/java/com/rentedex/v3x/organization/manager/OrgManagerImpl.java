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

public class OrgManagerImpl
extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {
	
	private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);
	
	private static final String MSG_DEPARTMENT_NOT_FOUND = "无法找到指定的部门";
	private static final String MSG_DEAPRTMENT_ID_ERROR = "单位ID错误";
	
	private OrganizationSyncEventListener syncEventListener = OrganizationSyncEventComposite.getInstance();
	private Map<String, V3xOrgRoleDefinition> roleDefinitions;


//---------------OrgManager implementation----------------

    @Override
	public void notifyOrgUpdate(Long accId){
		orgInstance.notifyOrgUpdate(accId);
	}
	
	@Override
	public void InitOrganization(){
		// The order matters: the model must be loaded before the repair reads accounts and
		// members. A BusinessException is only logged, so a failed repair also skips creating the
		// virtual admins.
		try {
			orgInstance.loadOrganizationModel();
			repairDepartmentPost();
			initVirtualMembers(); 
		} catch (BusinessException e) {
			logger.error(e);
		}
	}

	private void initVirtualMembers() {
		getSystemAdmin();
		getAuditAdmin();
	}
	
	private void repairDepartmentPost() throws BusinessException {
		List<V3xOrgAccount> accounts = getAllAccounts();
		for(V3xOrgAccount account : accounts) {
			repairDepartmentPost(account);
		}
	}

	/**
	 * Adds to each department every post held by one of its members but not yet listed on the
	 * department. The department is copied and saved through updateEntity. Departments with no
	 * members are skipped.
	 */
	private void repairDepartmentPost(V3xOrgAccount account) throws BusinessException {
		Map<Long, Set<Long>> deptPostMap = new HashMap<Long, Set<Long>>();
		for(V3xOrgMember member : account.getMembers().values()) {
			Long depId = member.getOrgDepartmentId();
			Set<Long> postSet = deptPostMap.get(depId);
			if(postSet == null) {
				postSet = new HashSet<Long>();
			}
			Long pid = member.getOrgPostId();
			// -1 marks a member without a post
			if(-1L != pid.longValue()) {
				postSet.add(pid);
			}
			deptPostMap.put(depId, postSet);
		}
		for(V3xOrgDepartment dept : account.getDepartments().values()) {
			Set<Long> postSet = deptPostMap.get(dept.getId());
			if(postSet == null)
				continue;
			postSet.removeAll(dept.getPosts());
			if(postSet.size() > 0) {
				V3xOrgDepartment dep = new V3xOrgDepartment(dept);
				for(Long postId : postSet) {
					dep.addDepPost(postId);
				}
				updateEntity(dep);
			}
		}
	}

    @Override
	public void setDefaultAccount(Long accountId) {
		// The default account id is set even when the lookup fails. The alias changes only when
		// the account is found.
		this.accountId = accountId;
		try {
			V3xOrgAccount account = getAccountById(accountId);
			if (account != null) accountAlias = account.getAlias();
		} catch (BusinessException e) {
			logger.error(e);
		}
	}
	
    @Override
	public V3xOrgAccount getAccountByLoginName(String loginName)
			throws BusinessException {
		// Falls back to the account of the member with this login name. The result is null when
		// neither an account nor a member matches.
		V3xOrgAccount account = orgInstance.getAccountByLoginName(loginName);
		if (account == null) {
			V3xOrgMember member = getMemberByLoginName(loginName);
			if (member == null)
				return null;
			Long accountId = member.getOrgAccountId();
			if (accountId != null) {
				return this.getAccountById(accountId);
			}
		}
		return account;
	}

    @Override
	public List<V3xOrgAccount> getChildAccount(Long accountId) throws BusinessException {
    	return new ArrayList<V3xOrgAccount>(orgInstance.getChildAccount(accountId));
	}
    @Override
    public List<V3xOrgAccount> getChildAccount(Long accountId, boolean firstLayer, boolean accessable) throws BusinessException {
    	// With firstLayer false, direct children come first and then each child's descendants, in
    	// turn. Example: A with children B and C, where B has child D, yields [B, C, D].
    	if (firstLayer) {
    		return this.getAccessableChildAccount(accountId, accessable);
    	}else{
	    	List<V3xOrgAccount> accountList = this.getAccessableChildAccount(accountId, accessable);
	    	List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>();
	    	accounts.addAll(accountList);
	    	for (int i=0;i<accountList.size();i++) {
	    		accounts.addAll(this.getChildAccount(accountList.get(i).getId(), false, accessable));
	    	}
	    	return accounts;
    	}
    }

	private List<V3xOrgAccount> getAccessableChildAccount(
			Long accountId, boolean accessable) throws BusinessException{
		List<V3xOrgAccount> accessableAccounts = null;
		// The current user is only needed when filtering by accessibility. Otherwise a null list
		// is passed on.
		if (accessable) {
			Long userId = CurrentUser.get().getId();
			accessableAccounts = this.accessableAccounts(userId);
		}
		return orgInstance.getChildAccount(accountId,accessable, accessableAccounts);
	}
	
	@Override
	public List<V3xOrgPost> getAllPosts() throws BusinessException {
		return this.getAllPosts(this.getCurrentUserAccount());
	}

	public List<V3xOrgPost> getAllPosts(boolean includeDisabled) throws BusinessException {
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, this.getCurrentUserAccount());
		List<V3xOrgPost> postList = new ArrayList<V3xOrgPost>();
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgPost post = (V3xOrgPost)it.next();
			// Disabled posts are skipped unless includeDisabled is set. The result is sorted with
			// CompareSortEntity.
			if (!post.getEnabled() && !includeDisabled) continue;
			postList.add(post);
		}
		Collections.sort(postList, CompareSortEntity.getInstance());
		return postList;
	}
	@Override
	public V3xOrgPost getPostByName(String postName) throws BusinessException{
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, this.getCurrentUserAccount());
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgPost post = (V3xOrgPost)it.next();
			// Returns the first post with this name in the current user's account. postName must
			// not be null.
			if(postName.equals(post.getName())){
				return post;
			}
		}
		return null;
	}
	@Override
	public List<V3xOrgPost> getPostByType(Long id) throws BusinessException{
		List<V3xOrgPost> postList = new ArrayList<V3xOrgPost>();
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, this.getCurrentUserAccount());
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgPost post = (V3xOrgPost)it.next();
			if(id.equals(post.getTypeId())){
				postList.add(post);
			}
		}
		return postList;
	}
	@Override
	public List<Long> getPostTypes() throws BusinessException{
		Map<Long,Object> typeList = new HashMap<Long,Object>();
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, this.getCurrentUserAccount());
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgPost post = (V3xOrgPost)it.next();
			// Post type ids are collected as map keys, so each type appears once. The order
			// follows the map's iteration order, not any sort order.
			typeList.put(post.getTypeId(), post);
		}
		List<Long> typeRes = new ArrayList<Long>();
		Iterator<Long> it1 = typeList.keySet().iterator();
		while (it1.hasNext()){
			typeRes.add(it1.next());
		}
		return typeRes;
	}
	@Override
	public List<V3xOrgLevel> getAllLevels() throws BusinessException {
		return getAllLevels(getCurrentUserAccount());
	}
	@Override
	public List<V3xOrgLevel> getAllLevels(Long accountID , String type , String value) throws BusinessException {
		return this.orgManageDao.findAllLevels(accountID,true,type,value);
	}
	public List<V3xOrgLevel> getAllLevels(boolean includeDisabled) throws BusinessException {
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgLevel.class, this.getCurrentUserAccount());
		List<V3xOrgLevel> levelList = new ArrayList<V3xOrgLevel>();
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgLevel level = (V3xOrgLevel)it.next();
			if (!level.getEnabled() && !includeDisabled) continue;
			levelList.add(level);
		}
		Collections.sort(levelList, CompareSortEntity.getInstance());
		return levelList;
	}

	@Override
	public V3xOrgLevel getLevelById(Long id, Long accountId) throws BusinessException {
		// accountId is not used; the level is looked up by id alone.
		return this.getEntityById(V3xOrgLevel.class, id);
	}

	@Override
	public V3xOrgLevel getLevelByName(String levelName) throws BusinessException{
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgLevel.class, this.getCurrentUserAccount());
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgLevel level = (V3xOrgLevel)it.next();
			if(levelName.equals(level.getName())){
				return level;
			}
		}
		return null;
	}
	@Override
	public List<V3xOrgDepartment> getAllDepartments() throws BusinessException {
		return getAllDepartments(getCurrentUserAccount());
	}

	public List<V3xOrgDepartment> getAllDepartments(boolean includeDisabled) throws BusinessException {
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgDepartment.class, this.getCurrentUserAccount());
		return this.getDepartments(list, includeDisabled);
	}

    @Override
    public V3xOrgDepartment getDepartmentById(Long id, Long accountId) throws BusinessException {
    	// accountId is not used; the department is looked up by id alone.
    	return this.getEntityById(V3xOrgDepartment.class, id);
    }
    
    @Override
	public V3xOrgDepartment getDepartmentByPath(String path)
	throws BusinessException {
		if (path == null) return null;
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgDepartment.class, this.getCurrentUserAccount());
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgDepartment dep = (V3xOrgDepartment)it.next();
			if (path.equals(dep.getPath())) {
				return dep;
			}
		}
		return null;
	}
	@Override
	public V3xOrgDepartment getDepartmentByName(String depName,Long fatherDepId) throws BusinessException {
		String fpath = null;
		// 顶级部门
		if (fatherDepId.equals(this.getCurrentUserAccount())) {
			fpath = "0";
		} else {
			V3xOrgDepartment fdep = this.getDepartmentById(fatherDepId);
			if (fdep != null){
				fpath = fdep.getPath();
			}
		}
		if(fpath == null){
			throw new BusinessException("父部门ID错误");
		}
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgDepartment.class, this.getCurrentUserAccount());
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgDepartment dep = (V3xOrgDepartment)it.next();
			if (depName.equals(dep.getName()) &&
					dep.getPath().indexOf(fpath + ".") == 0) {
				return dep;
			}
		}
		return null;
	}
	
	@Override
	public V3xOrgDepartment getParentDepartment(Long depId) throws BusinessException {
		V3xOrgDepartment childDep = this.getDepartmentById(depId);
		List<V3xOrgDepartment> depList = this.getAllDepartments(childDep.getOrgAccountId());
		return getParentDepartment(childDep, depList);
	}

	@Override
	public V3xOrgDepartment getParentDepartment(Long depId, Long accountId) throws BusinessException {
		List<V3xOrgDepartment> depList = this.getAllDepartments(accountId);
		V3xOrgDepartment childDep = this.getDepartmentById(depId, accountId);
		return getParentDepartment(childDep, depList);
	}
	private V3xOrgDepartment getParentDepartment(V3xOrgDepartment childDep,List<V3xOrgDepartment> depList) throws BusinessException{
		// A missing child throws. The result is the first department in depList whose path is the
		// child's parent path, or null when there is none.
		if (childDep == null) {
			throw new BusinessException("子部门Id错误。");
		}
		for (int i=0;i<depList.size();i++) {
			V3xOrgDepartment dep = (V3xOrgDepartment)depList.get(i);
			if (childDep.isParentDepartment(dep.getPath())) {
				return dep;
			}
		}
		return null;
	}
	public String getParentDepartment(V3xOrgDepartment v3xOrgDepartment){return null;}
	@Override
	public String getParentDepartmentFullName(String depts,long accountId) throws BusinessException{
		// depts is a comma-separated list of department ids. A non-numeric id throws
		// NumberFormatException, ids with no department are skipped, and null input returns "".
		// Each entry joins the account name, the ancestor names from outermost inward, and the
		// department name, with no separator.
		String fullNames = "";
		String[] deptIds = null;
		if(depts != null){
			deptIds = depts.split(",");
			if(deptIds != null){
				String deptName = "";
				V3xOrgDepartment v3xOrgDepartment = null;
				V3xOrgAccount v3xOrgAccount = null;
				for(int i = 0;i < deptIds.length;i++){
					long deptId = Long.parseLong(deptIds[i]);
					v3xOrgDepartment = getDepartmentById(Long.valueOf(deptId));
					if(v3xOrgDepartment != null){
						v3xOrgAccount = getAccountById(v3xOrgDepartment.getOrgAccountId());
						deptName = v3xOrgDepartment.getName();
						//获取上级部门
						String parentName = "";
						if (v3xOrgDepartment != null) {
							String[] paths = v3xOrgDepartment.getPath().split("[.]");
							// The number of parent steps is the path segment count minus two.
							// Example: "0.1.2" has 3 segments, which gives one step up to the
							// parent.
							for(int j = 0; j < paths.length-2; j++){
								if(v3xOrgDepartment != null){
									v3xOrgDepartment = getParentV3xOrgDepartment(v3xOrgDepartment);
									if(v3xOrgDepartment != null)
										parentName = v3xOrgDepartment.getName()+parentName;
								}
							}
						}
						fullNames += v3xOrgAccount.getName()+parentName+deptName+",";
					}
				}
			}
		}
		// Drops the trailing comma added after the last entry.
		if(!"".equals(fullNames))
			fullNames = fullNames.substring(0,fullNames.length()-1);
		return fullNames;
	}	
//	对部门的岗位的管理
	@Override
	public List<V3xOrgPost> getDepartmentPost(Long depId) throws BusinessException {
		V3xOrgDepartment dep = this.getDepartmentById(depId);
		if(dep == null) throw new BusinessException("无法找到指定的部门" + depId);
		List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>();
		List<Long> deptPosts = dep.getPosts();
		Iterator<Long> it = deptPosts.iterator();
		while(it.hasNext()) {
			V3xOrgPost post = this.getPostById(it.next());
			if(post != null) posts.add(post);
		}
		return posts;
	}
	@Override
	public void addDepartmentPost(List<V3xOrgPost> posts, Long depId) throws BusinessException {
		V3xOrgDepartment dep = this.getDepartmentById(depId);
		if(dep == null) throw new BusinessException("无法找到指定的部门" + depId);
		Iterator<V3xOrgPost> it = posts.iterator();
		while(it.hasNext()) {
			V3xOrgPost post = it.next();
			// Each post is added to the department object. A Department_Post relationship is also
			// created for it under the current user's account.
			dep.addDepPost(post.getId());
			V3xOrgRelationship rel = new V3xOrgRelationship();
			rel.setSourceId(depId);
			rel.setObjectiveId(post.getId());
			rel.setType("Department_Post");
			rel.setOrgAccountId(this.getCurrentUserAccount());
			this.orgInstance.addEntity(rel);
		}
	}
	@Override
	public void addRole2Member(int type, Long groupId, Long roleId, Long... memberIds) throws BusinessException {
		List<Long> members = new ArrayList<Long>();
		for(Long id : memberIds){
			members.add(id);
		}
		// type: 1 = account role, 2 = department role, 3 = user role
		switch (type) {
		case 1: 
			if (groupId == null || roleId == null){
				return;
			}
			V3xOrgAccount account = this.orgInstance.getAccountById(groupId);
			if(account == null) return;
			V3xOrgRole role = (V3xOrgRole)this.orgInstance.getEntityById(V3xOrgRole.class, roleId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			if(role == null) return;
			// The new relationships carry the role's account id, not the group's.
			addRole2Member(groupId, roleId, "Member_AccRole", members, role.getOrgAccountId());
			break;
		case 2:
			if (groupId == null || roleId == null){
				return;
			}
			V3xOrgDepartment dep = (V3xOrgDepartment)this.orgInstance.getEntityById(V3xOrgDepartment.class, groupId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			if(dep == null) return;
			role = (V3xOrgRole)this.orgInstance.getEntityById(V3xOrgRole.class, roleId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			if(role == null) return;
			addRole2Member(groupId, roleId, "Member_DepRole", members, role.getOrgAccountId());
			this.orgInstance.updateEntity(dep);
			break;
		case 3:
			role = (V3xOrgRole)this.orgInstance.getEntityById(V3xOrgRole.class, roleId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			if(role == null) return;
			// User roles are matched on the role id alone, so groupId plays no part in choosing
			// which existing relationships are kept or removed.
			List<V3xOrgRelationship> rels = this.orgManageDao.findRelationships("type", "Member_UserRole", "objectiveId", roleId);
			
			addRole2Member(groupId, roleId, "Member_UserRole", members, role.getOrgAccountId(), rels );
			this.orgInstance.updateEntity(role);
			break;
		}
	}
	/**
	 * 为用户添加角色,包括用户角色,单位角色,部门角色
	 */
 	private void addRole2Member(Long groupId, Long roleId, String relType, List<Long> members, Long orgAccountId) throws BusinessException {
 		List<V3xOrgRelationship> rels = this.orgManageDao.findRelationships("type", relType, "objectiveId", groupId, "backupId", roleId);
 		addRole2Member(groupId, roleId, relType, members, orgAccountId, rels );
 	}
 	
	/**
	 * Brings the stored relationships for this role and group in line with members. Relationships
	 * whose source is not in members are deleted. Members that already have one keep it, and the
	 * rest get a new one. Every kept or new relationship is renumbered by its position in members.
	 * Example: existing sources {A, B, C} and members [C, D] delete A and B, reuse C with sort 0,
	 * and create D with sort 1.
	 */
	private void addRole2Member(Long groupId, Long roleId, String relType, List<Long> members, Long orgAccountId , List<V3xOrgRelationship> rels) throws BusinessException {
		Map<Long, V3xOrgRelationship> sourceIdRelMap = new HashMap<Long, V3xOrgRelationship>();
		for(V3xOrgRelationship rel : rels) {
			sourceIdRelMap.put(rel.getSourceId(), rel);
		}
		// Existing sources minus the requested members gives the relationships to drop. An empty
		// members list drops them all.
		Set<Long> toRemove = new HashSet<Long>(sourceIdRelMap.keySet());
		toRemove.removeAll(members);
		List<V3xOrgRelationship> relsList = new ArrayList<V3xOrgRelationship>(toRemove.size());
		for(Long id : toRemove){
			relsList.add( sourceIdRelMap.get(id));
		}
		deleteOrgRelationships(relsList);
		V3xOrgRelationship rel;
		
		relsList = new ArrayList<V3xOrgRelationship>(members.size());
		for(int i = 0; i<members.size(); i++) {
			Long memberId = members.get(i);
			if(sourceIdRelMap.keySet().contains(memberId)){
				rel = sourceIdRelMap.get(memberId);
			} else {
				rel = new V3xOrgRelationship();
				rel.setSourceId(memberId);
				rel.setObjectiveId(groupId);
				rel.setBackupId(roleId);
				rel.setType(relType);
				rel.setOrgAccountId(orgAccountId);
			}
			// The list index is stored both as sortId and as extend1, so the order of memberIds
			// becomes the display order. A member id given twice gets the later index on a reused
			// relationship, or two new relationships.
			rel.setSortId(i);
			rel.setExtend1(Long.parseLong(String.valueOf(i)));
			relsList.add(rel);
			
		}
		
		// Entities are persisted before the cache is touched. Disabled ones are then evicted
		// rather than cached.
		this.orgManageDao.updateEntitys(relsList);
		
		for(V3xOrgEntity ent : relsList){
			if(!ent.getEnabled()){
				removeCacheEntity(ent);
			} else {
				updateCacheEntity(ent);
			}
		}
	}
	@Override
	public List<V3xOrgRole> getAccountRole(Long accountId) throws BusinessException {
		V3xOrgAccount account = this.getAccountById(accountId);
		if(account == null) throw new BusinessException("无法找到指定的单位：" + accountId);
		List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
		// Role ids with no matching role are skipped, so the list may be shorter than the
		// account's role ids.
		List<Long> accountRoles = account.getAccountroles();
		Iterator<Long> it = accountRoles.iterator();
		while(it.hasNext()) {
			V3xOrgRole role = this.getRoleById(it.next());
			if(role != null) roles.add(role);
		}
		return roles;
	}

	@Override
	public List<V3xOrgRole> getDepartmentRole(Long depId) throws BusinessException {
		V3xOrgDepartment dep = this.getDepartmentById(depId);
		if(dep == null) throw new BusinessException("无法找到指定的部门" + depId);
		List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
		List<Long> deptRoles = dep.getRoles();
		Iterator<Long> it = deptRoles.iterator();
		while(it.hasNext()) {
			V3xOrgRole role = this.getRoleById(it.next());
			if(role != null) roles.add(role);
		}
		return roles;
	}
	
}
