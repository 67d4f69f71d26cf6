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
import com.rentedex.v3x.organization.domain.CompareTimeEntity;
import com.rentedex.v3x.organization.domain.MemberHelper;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.UniqueList;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.v3x.common.cache.ThreadCacheFactory;
import java.io.Serializable;
import java.util.Collection;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgProperty;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.event.ClusterMemberEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.cluster.beans.NotificationOrgEntity;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AndPredicate;
import org.apache.commons.collections.functors.NotPredicate;
import org.apache.commons.lang.StringUtils;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.ldap.config.LDAPConfig;
import com.rentedex.v3x.common.ldap.dao.LdapDao;
import com.rentedex.v3x.common.metadata.MetadataItem;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.usermapper.dao.UserMapperDao;
import com.rentedex.v3x.common.usermapper.domain.V3xOrgUserMapper;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.product.ProductInfo;
import com.rentedex.v3x.common.flag.SysFlag;
import org.apache.commons.collections.ListUtils;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.v3x.organization.event.AddDutyLevelEvent;
import com.rentedex.ctp.organization.event.AddLevelEvent;
import com.rentedex.ctp.organization.event.AddPostEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.DeletePostEvent;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.v3x.organization.event.UpdateDutyLevelEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.v3x.organization.manager.OrganizationMessage.MessageStatus;
import com.rentedex.v3x.organization.domain.CompareTypeEntity;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.v3x.organization.event.DeleteDutyLevelEvent;
import com.rentedex.ctp.organization.event.DeleteLevelEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.v3x.organization.event.MemberAccountChangeEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import org.apache.commons.beanutils.BeanUtils;
import org.springframework.context.ApplicationContext;

public class OrgManagerImpl
extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {
	
	private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);
	
	private static final String MSG_DEPARTMENT_NOT_FOUND = "无法找到指定的部门";
	private static final String MSG_DEAPRTMENT_ID_ERROR = "单位ID错误";
	
	private OrganizationSyncEventListener syncEventListener = OrganizationSyncEventComposite.getInstance();
	/**
	 * Filled lazily by getRoleDefinitions with every V3xOrgRoleDefinition bean in the Spring
	 * context, keyed by definition id; it stays null until the first call.
	 */
	private Map<String, V3xOrgRoleDefinition> roleDefinitions;


//---------------OrgManager implementation----------------

    @Override
	public void notifyOrgUpdate(Long accId){
		orgInstance.notifyOrgUpdate(accId);
	}
	
	@Override
	public void InitOrganization(){
		try {
			// The model is loaded first because repairDepartmentPost reads the accounts and their
			// members from it; a BusinessException in any step is only logged, so the remaining
			// steps are skipped and startup goes on.
			orgInstance.loadOrganizationModel();
			repairDepartmentPost();
			initVirtualMembers(); 
		} catch (BusinessException e) {
			logger.error(e);
		}
	}

	/**
	 * Both getters are called only for their side effect, which is to copy the configured login
	 * name into the SYSTEM_ADMIN or AUDIT_ADMIN field; the returned members are dropped.
	 */
	private void initVirtualMembers() {
		getSystemAdmin();
		getAuditAdmin();
	}
	
	/**
	 * Repairs every account from getAllAccounts in turn; an exception in one account stops the
	 * loop and propagates to InitOrganization, where it is logged.
	 */
	private void repairDepartmentPost() throws BusinessException {
		List<V3xOrgAccount> accounts = getAllAccounts();
		for(V3xOrgAccount account : accounts) {
			repairDepartmentPost(account);
		}
	}

	/**
	 * Makes each department list every main post held by its members. It collects, per department
	 * id, the set of main post ids of the account's members, removes the posts the department
	 * already lists, and saves a department object with the missing ids added. Example: members of
	 * department 10 hold posts 3 and 5 while the department lists only 3, so an object with post 5
	 * added goes to updateEntity.
	 */
	private void repairDepartmentPost(V3xOrgAccount account) throws BusinessException {
		Map<Long, Set<Long>> deptPostMap = new HashMap<Long, Set<Long>>();
		for(V3xOrgMember member : account.getMembers().values()) {
			Long depId = member.getOrgDepartmentId();
			Set<Long> postSet = deptPostMap.get(depId);
			// A department seen for the first time gets a new set; the put after the post check
			// stores it in both cases.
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
			// After removal only the posts missing from the department are left; an empty set
			// means nothing to save.
			postSet.removeAll(dept.getPosts());
			if(postSet.size() > 0) {
				// updateEntity later compares this object's post list with the department held in
				// orgInstance and adds a Department_Post relationship for each new id.
				V3xOrgDepartment dep = new V3xOrgDepartment(dept);
				for(Long postId : postSet) {
					dep.addDepPost(postId);
				}
				updateEntity(dep);
			}
		}
	}

    /**
     * The id is stored even when the account lookup fails or finds nothing; accountAlias is
     * refreshed only when the account exists, so otherwise it keeps the previous alias.
     */
    @Override
	public void setDefaultAccount(Long accountId) {
		this.accountId = accountId;
		try {
			V3xOrgAccount account = getAccountById(accountId);
			if (account != null) accountAlias = account.getAlias();
		} catch (BusinessException e) {
			logger.error(e);
		}
	}
	
    /**
     * First asks orgInstance for an account whose own login name matches. If there is none, it
     * falls back to the account of the member with that login name. It returns null when neither
     * exists, and also when the member has no account id.
     */
    @Override
	public V3xOrgAccount getAccountByLoginName(String loginName)
			throws BusinessException {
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

    /**
     * The result is wrapped in a new ArrayList, so callers can change the returned list without
     * touching the collection held by orgInstance.
     */
    @Override
	public List<V3xOrgAccount> getChildAccount(Long accountId) throws BusinessException {
    	return new ArrayList<V3xOrgAccount>(orgInstance.getChildAccount(accountId));
	}
    /**
     * With firstLayer only the direct children are returned. Otherwise it recurses, listing all
     * direct children first and then the descendants of each child in turn. Example: a root with
     * children A and B, where A has child A1, gives [A, B, A1]. Every level of the recursion
     * repeats the accessibility lookup for the current user.
     */
    @Override
    public List<V3xOrgAccount> getChildAccount(Long accountId, boolean firstLayer, boolean accessable) throws BusinessException {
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

	/**
	 * When accessable is set, the allowed accounts are computed by accessableAccounts for the user
	 * in CurrentUser, so a logged-in user is required; otherwise null is passed along with false.
	 */
	private List<V3xOrgAccount> getAccessableChildAccount(
			Long accountId, boolean accessable) throws BusinessException{
		List<V3xOrgAccount> accessableAccounts = null;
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

	/**
	 * Reads the posts of the current user's account from orgInstance, drops disabled posts unless
	 * includeDisabled is set, and sorts the rest with CompareSortEntity.
	 */
	public List<V3xOrgPost> getAllPosts(boolean includeDisabled) throws BusinessException {
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, this.getCurrentUserAccount());
		List<V3xOrgPost> postList = new ArrayList<V3xOrgPost>();
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgPost post = (V3xOrgPost)it.next();
			if (!post.getEnabled() && !includeDisabled) continue;
			postList.add(post);
		}
		Collections.sort(postList, CompareSortEntity.getInstance());
		return postList;
	}
	/**
	 * Linear scan of the current account's posts that returns the first post whose name is an
	 * exact match; when names repeat, which post is found depends on the map's iteration order.
	 */
	@Override
	public V3xOrgPost getPostByName(String postName) throws BusinessException{
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, this.getCurrentUserAccount());
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgPost post = (V3xOrgPost)it.next();
			if(postName.equals(post.getName())){
				return post;
			}
		}
		return null;
	}
	/**
	 * Collects the current account's posts whose type id equals id, in map order and without
	 * sorting.
	 */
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
	/**
	 * The map keyed by type id only removes duplicate types; the stored post values are never
	 * read. The ids come out in HashMap iteration order, not sorted.
	 */
	@Override
	public List<Long> getPostTypes() throws BusinessException{
		Map<Long,Object> typeList = new HashMap<Long,Object>();
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgPost.class, this.getCurrentUserAccount());
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while (it.hasNext()) {
			V3xOrgPost post = (V3xOrgPost)it.next();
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
	/**
	 * Unlike the other level getters, this one reads from orgManageDao rather than orgInstance,
	 * passing true together with the type and value filter.
	 */
	@Override
	public List<V3xOrgLevel> getAllLevels(Long accountID , String type , String value) throws BusinessException {
		return this.orgManageDao.findAllLevels(accountID,true,type,value);
	}
	/**
	 * Same filter and sort as getAllPosts(boolean), applied to the current account's levels.
	 */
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

	/**
	 * The accountId argument is not read; the level is found by id alone.
	 */
	@Override
	public V3xOrgLevel getLevelById(Long id, Long accountId) throws BusinessException {
		return this.getEntityById(V3xOrgLevel.class, id);
	}

	/**
	 * First level of the current account whose name matches exactly, or null when there is none.
	 */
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

	/**
	 * Reads the current account's departments from orgInstance and hands filtering on the enabled
	 * flag to getDepartments.
	 */
	public List<V3xOrgDepartment> getAllDepartments(boolean includeDisabled) throws BusinessException {
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgDepartment.class, this.getCurrentUserAccount());
		return this.getDepartments(list, includeDisabled);
	}

    /**
     * The accountId argument is not read; the department is found by id alone.
     */
    @Override
    public V3xOrgDepartment getDepartmentById(Long id, Long accountId) throws BusinessException {
    	return this.getEntityById(V3xOrgDepartment.class, id);
    }
    
    /**
     * A null path returns null at once; otherwise the result is the first department of the
     * current account whose path equals path exactly.
     */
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
		// An unknown parent id, or a parent department with no path, is rejected before any
		// department is scanned.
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
	
	/**
	 * Looks the child up and scans the departments of the child's own account for its parent.
	 */
	@Override
	public V3xOrgDepartment getParentDepartment(Long depId) throws BusinessException {
		V3xOrgDepartment childDep = this.getDepartmentById(depId);
		List<V3xOrgDepartment> depList = this.getAllDepartments(childDep.getOrgAccountId());
		return getParentDepartment(childDep, depList);
	}

	/**
	 * Scans the departments of the given account instead of the child's account.
	 */
	@Override
	public V3xOrgDepartment getParentDepartment(Long depId, Long accountId) throws BusinessException {
		List<V3xOrgDepartment> depList = this.getAllDepartments(accountId);
		V3xOrgDepartment childDep = this.getDepartmentById(depId, accountId);
		return getParentDepartment(childDep, depList);
	}
	/**
	 * Returns the first department in depList that the child accepts as parent through
	 * isParentDepartment on its path, or null when none does; a missing child throws a
	 * BusinessException.
	 */
	private V3xOrgDepartment getParentDepartment(V3xOrgDepartment childDep,List<V3xOrgDepartment> depList) throws BusinessException{
		if (childDep == null) {
			throw new BusinessException("子部门Id错误。");
		}
		for (int i=0;i<depList.size();i++) {
			V3xOrgDepartment dep = depList.get(i);
			if (childDep.isParentDepartment(dep.getPath())) {
				return dep;
			}
		}
		return null;
	}
	public String getParentDepartment(V3xOrgDepartment v3xOrgDepartment){return null;}
	@Override
	public String getParentDepartmentFullName(String depts,long accountId) throws BusinessException{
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
		// Drops the comma added after the last entry; an input with no resolvable department gives
		// an empty string.
		if(!"".equals(fullNames))
			fullNames = fullNames.substring(0,fullNames.length()-1);
		return fullNames;
	}	
//	对部门的岗位的管理
	@Override
	public List<V3xOrgPost> getDepartmentPost(Long depId) throws BusinessException {
		// Resolves each post id listed on the department through getPostById, skipping ids without
		// a post; an unknown department throws a BusinessException.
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
	/**
	 * For each post, adds its id to the department object and hands a Department_Post relationship
	 * to orgInstance.addEntity; the relationship takes the current user's account, not the
	 * department's.
	 */
	@Override
	public void addDepartmentPost(List<V3xOrgPost> posts, Long depId) throws BusinessException {
		V3xOrgDepartment dep = this.getDepartmentById(depId);
		if(dep == null) throw new BusinessException("无法找到指定的部门" + depId);
		Iterator<V3xOrgPost> it = posts.iterator();
		while(it.hasNext()) {
			V3xOrgPost post = it.next();
			dep.addDepPost(post.getId());
			V3xOrgRelationship rel = new V3xOrgRelationship();
			rel.setSourceId(depId);
			rel.setObjectiveId(post.getId());
			rel.setType("Department_Post");
			rel.setOrgAccountId(this.getCurrentUserAccount());
			this.orgInstance.addEntity(rel);
		}
	}
	/**
	 * Replaces the set of members holding a role. Type 1 binds it to account groupId as
	 * Member_AccRole, type 2 to department groupId as Member_DepRole, and type 3 works on the
	 * Member_UserRole relationships found by role id. A missing group or role ends the call with
	 * no change, and an unknown type does nothing.
	 */
	@Override
	public void addRole2Member(int type, Long groupId, Long roleId, Long... memberIds) throws BusinessException {
		List<Long> members = new ArrayList<Long>();
		// The varargs are copied into a list because the sync helper uses each member's index as
		// its sort position.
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
			// After the relationships change, the department and, in the user-role case, the role
			// are passed to orgInstance.updateEntity.
			this.orgInstance.updateEntity(dep);
			break;
		case 3:
			role = (V3xOrgRole)this.orgInstance.getEntityById(V3xOrgRole.class, roleId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			if(role == null) return;
			// Existing user-role relationships are selected by type and by roleId in objectiveId
			// only, with no group filter.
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
	 * Makes the relationships match members exactly. Relationships whose source is not in members
	 * are deleted; each new member gets a fresh relationship; every kept or new one gets sortId
	 * and extend1 equal to the member's index in the list. Example: existing sources {1, 2} and
	 * members [2, 3] delete the relationship of 1, keep 2's with position 0 and create 3's with
	 * position 1.
	 */
	private void addRole2Member(Long groupId, Long roleId, String relType, List<Long> members, Long orgAccountId , List<V3xOrgRelationship> rels) throws BusinessException {
		Map<Long, V3xOrgRelationship> sourceIdRelMap = new HashMap<Long, V3xOrgRelationship>();
		for(V3xOrgRelationship rel : rels) {
			// If several relationships share one source member, the map keeps only the last of
			// them, so only that one is kept, reordered or considered for deletion.
			sourceIdRelMap.put(rel.getSourceId(), rel);
		}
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
			rel.setSortId(i);
			// extend1 holds the same position as sortId, as a Long.
			rel.setExtend1(Long.parseLong(String.valueOf(i)));
			relsList.add(rel);
			
		}
		
		// All kept and new relationships are written in a single updateEntitys call; the loop
		// afterwards drops disabled ones from orgInstance and adds or refreshes the rest.
		this.orgManageDao.updateEntitys(relsList);
		
		for(V3xOrgEntity ent : relsList){
			if(!ent.getEnabled()){
				removeCacheEntity(ent);
			} else {
				updateCacheEntity(ent);
			}
		}
	}
	/**
	 * Resolves the account's role ids, skipping ids without a role; an unknown account throws a
	 * BusinessException.
	 */
	@Override
	public List<V3xOrgRole> getAccountRole(Long accountId) throws BusinessException {
		V3xOrgAccount account = this.getAccountById(accountId);
		if(account == null) throw new BusinessException("无法找到指定的单位：" + accountId);
		List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
		List<Long> accountRoles = account.getAccountroles();
		Iterator<Long> it = accountRoles.iterator();
		while(it.hasNext()) {
			V3xOrgRole role = this.getRoleById(it.next());
			if(role != null) roles.add(role);
		}
		return roles;
	}

	/**
	 * Same resolution for the role ids listed on a department; an unknown department throws a
	 * BusinessException.
	 */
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
	




	/**
	 * A null id gives an empty list; otherwise the teams of the department's own account are
	 * scanned for a matching depId, and the result is not sorted.
	 */
	@Override
	public List<V3xOrgTeam> getDepartmentTeam(Long depId)throws BusinessException{
		List<V3xOrgTeam> teams = new ArrayList<V3xOrgTeam>();
		if(depId == null)return teams;
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,this.getDepartmentById(depId).getOrgAccountId());
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			if(depId.equals(team.getDepId())){
				teams.add(team);
			}
		}
		return teams;		
	}
	
	/**
	 * With includeDisabled, the teams come straight from orgManageDao.findEntity by depId in the
	 * department's account; without it the orgInstance scan of getDepartmentTeam(depId) is reused.
	 */
	@Override
	public List<V3xOrgTeam> getDepartmentTeam(Long depId, boolean includeDisabled)throws BusinessException{
		V3xOrgDepartment dep = this.getDepartmentById(depId);
		if(dep == null)
			throw new BusinessException("无法找到指定的部门"+depId);
		if(includeDisabled){
			List<V3xOrgEntity> list = orgManageDao.findEntity(V3xOrgTeam.class
					.getSimpleName(), "depId", depId, dep.getOrgAccountId());
			List<V3xOrgTeam> teams = new ArrayList<V3xOrgTeam>();
			for (V3xOrgEntity team : list) {
				teams.add((V3xOrgTeam)team);
			}
			return teams;
		}
		return getDepartmentTeam(depId);
	}
	
	@Override
	public List<V3xOrgTeam> getAllTeams() throws BusinessException {
		return this.getAllTeams(getCurrentUserAccount());
	}
	
	/**
	 * Same filter and sort as the post and level getters, applied to the current account's teams.
	 */
	public List<V3xOrgTeam> getAllTeams(boolean includeDisabled) throws BusinessException {
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
		List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			if(!team.getEnabled() && !includeDisabled)
				continue;
			teamList.add(team);
		}
		Collections.sort(teamList, CompareSortEntity.getInstance());
		return teamList;
	}

	/**
	 * Teams of type 2 in the current account; unlike getTeamByType, disabled teams are kept.
	 */
	@Override
	public List<V3xOrgTeam> getSysTeams() throws BusinessException {
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
		List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			if(team.getType() == 2)
				teamList.add(team);
		}		
		Collections.sort(teamList, CompareSortEntity.getInstance());
		return teamList;
	}

	/**
	 * Type 1 teams owned by ownerId, sorted by CompareTimeEntity rather than by sort id.
	 */
	@Override
	public List<V3xOrgTeam> getTeamsByOwner(Long ownerId) throws BusinessException {
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
		List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			if(team.getType() == 1 && team.getOwnerId().equals(ownerId))
				teamList.add(team);
		}
		Collections.sort(teamList, CompareTimeEntity.getInstance());
		return teamList;
	}

	/**
	 * First team in the current account with this name and department id, or null when there is
	 * none.
	 */
	@Override
	public V3xOrgTeam getTeamByName(String teamName, Long depId) throws BusinessException {
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			if(teamName.equals(team.getName()) && depId.equals(team.getDepId()))
				return team;
		}
		return null;
	}
	/**
	 * Teams of the given type in the current account, enabled ones only and unsorted.
	 */
	@Override
	public List<V3xOrgTeam> getTeamByType(int type) throws BusinessException {
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
		List<V3xOrgTeam> teams = new ArrayList<V3xOrgTeam>();
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			if(team.getType() == type && team.getEnabled())
				teams.add(team);
		}
		return teams;
	}
	
	/**
	 * Resolves the ids the team lists under one relation type, such as Team_Leader or Team_Member
	 * as parseMember passes, into members, skipping ids without a member. The loop holds the
	 * list's monitor, so other code that locks the same list cannot run at the same time.
	 */
	@Override
	public List<V3xOrgMember> getTeamMember(Long teamId, String orgRelType) throws BusinessException{
		logger.debug("解析组成员: ID="+teamId);		
		V3xOrgTeam team = getTeamById(teamId);
		if(team == null)
			throw new BusinessException("无法找到指定的组"+teamId);
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember> ();
		List<Long> list = team.getMemberList(orgRelType);
		if (list == null)
			return members;
		synchronized(list){
			for(Iterator<Long> it = list.iterator();it.hasNext();){
				V3xOrgMember member = getMemberById(it.next());
				if(member != null)
					members.add(member);
			}
		}
		Collections.sort(members, CompareSortEntity.getInstance());
		logger.debug("解析组成员结果: 组="+team.getName()+" 人数="+members.size());
		return members;
	}
	/**
	 * Delegates with the current user's account.
	 */
	@Override
	public List<V3xOrgTeam> getTeamsByMember(Long memberId) throws BusinessException{
		return this.getTeamsByMember(memberId, this.getCurrentUserAccount());
	}
	/**
	 * For any account other than VIRTUAL_ACCOUNT_ID, the teams of the root account are appended
	 * after the account's own teams, and the combined list is not sorted again.
	 */
	@Override
	public List<V3xOrgTeam> getTeamsByMember(Long memberId, Long accountId) throws BusinessException{
		List<V3xOrgTeam> result;
		if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)){
			result = this._getTeamsByMember(memberId, accountId);
		}
		else {
			result = this._getTeamsByMember(memberId, accountId);
			result.addAll(this._getTeamsByMember(memberId, this.getRootAccount().getId()));
		}
		return result;
	}
	/**
	 * True when the member's id is in any of the team's four lists: members, leaders, supervisors
	 * or relatives.
	 */
	private boolean isMyTeam(V3xOrgMember member, V3xOrgTeam team){
		Long memberId = member.getId();
		if(team.getMembers().contains(memberId))
			return true;
		if(team.getLeaders().contains(memberId))
			return true;
		if(team.getSupervisors().contains(memberId))
			return true;
		if(team.getRelatives().contains(memberId))
			return true;
		return false;
	}
	/**
	 * 得到成员在指定单位可访问的组
	 * @param memberId
	 * @param accountId
	 * @return 可访问的组列表
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private List<V3xOrgTeam> _getTeamsByMember(Long memberId, Long accountId) throws BusinessException{
		// The special ids -1, 1 and 0 see every valid team that is not type 1. Any other member
		// sees their own valid type-1 teams, plus valid teams that are public while the member is
		// internal, private while the member is an admin of the team's account, or that list the
		// member through isMyTeam. UniqueList drops repeats and the result is sorted by
		// CompareSortEntity.
		V3xOrgMember member = this.getMemberById(memberId);
		List<V3xOrgTeam> result = new UniqueList<V3xOrgTeam>();
		
		Map<Long,V3xOrgEntity> allTeams = orgInstance.getAllEntity(V3xOrgTeam.class,accountId);
		
		V3xOrgTeam team;
		// 特殊用户ID：取所有非个人组
		if(memberId.equals(-1L) || memberId.equals(1L)
				|| memberId.equals(0L)){
			for(Iterator it = allTeams.values().iterator(); it.hasNext();){
				team = (V3xOrgTeam)it.next();
				if(1 != team.getType()){
					if(team.isValid()){
						result.add(team);
					}
				}
			}
		}
		else{
			for(Iterator it = allTeams.values().iterator(); it.hasNext();){
				team = (V3xOrgTeam)it.next();
				// 个人组不开放
				if(1 == team.getType()){
					if(memberId.equals(team.getOwnerId())){
						if(team.isValid()){
							result.add(team);
						}
					}
					continue;
				}
				//公共组
				boolean publicTeam4InternalMember =!team.getIsPrivate() && member.getIsInternal();
				//私有组
				boolean privateTeam4LocalAdmin = team.getIsPrivate() && member.getIsAdmin()
						&& member.getOrgAccountId().equals(team.getOrgAccountId());
				
				if(publicTeam4InternalMember || privateTeam4LocalAdmin || isMyTeam(member, team)){
					if(team.isValid()){
						result.add(team);
					}
				}
			}
		}
		Collections.sort(result, CompareSortEntity.getInstance());
		return result;		
	}	
	
	/**
	 * Collects every member id of the team, adds relatives when the team is not private, resolves
	 * the ids to members, keeps enabled ones only and sorts them by CompareSortEntity.
	 */
	@Override
	public List<V3xOrgMember> getTeamMember(Long teamId) throws BusinessException{
		V3xOrgTeam team = getTeamById(teamId);
		if(team == null)
			throw new BusinessException("无法找到指定的组"+teamId);
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember> ();
		List<Long> list = team.getAllMembers();
		if(!team.getIsPrivate()){
			list.addAll(team.getRelatives());
		}
		if (list == null)
			return members;
		synchronized(list){
			for(Iterator<Long> it = list.iterator();it.hasNext();){
				V3xOrgMember member = getMemberById(it.next());
				if(member != null)
					members.add(member);
			}
		}
		List<V3xOrgMember> resultList=new ArrayList<V3xOrgMember>();
		for (V3xOrgMember mem : members) {
			if(mem.getEnabled())
				resultList.add(mem);
		}
		Collections.sort(resultList, CompareSortEntity.getInstance());
		return resultList;
	}
	/**
	 * Resolves all relative ids of the team into members, skipping unknown ids, and sorts them;
	 * disabled members are kept here.
	 */
	@Override
	public List<V3xOrgMember> getTeamRelative(Long teamId) throws BusinessException{
		V3xOrgTeam team = getTeamById(teamId);
		if(team == null)
			throw new BusinessException("无法找到指定的组"+teamId);
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>(); 
		List<Long> list = team.getAllRelatives();
		if(list == null)
			return members;
		synchronized(list){
			for(Iterator<Long> it = list.iterator();it.hasNext();){
				V3xOrgMember member = getMemberById(it.next());
				if(member != null)
					members.add(member);
			}
		}
		Collections.sort(members, CompareSortEntity.getInstance());
		return members;
	}
	@Override
	public void updateTeamMember(List<V3xOrgMember> members,Long teamId) throws BusinessException{
	}
	/**
	 * Uses the default account field set by setDefaultAccount, not the current user's account.
	 */
	@Override
	public List<V3xOrgRole> getAllRoles() throws BusinessException{
		return getAllRoles(accountId);
	}
	/**
	 * Builds one V3xOrgRole per name in V3xOrgRole.relativeRoleTypes, each with type 2; these
	 * objects are created here and never saved.
	 */
	@Override
	public List<V3xOrgRole> getRelativeRoles()throws BusinessException{
		List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
		V3xOrgRole role;
		for(int i = 0; i < V3xOrgRole.relativeRoleTypes.size(); i ++){
			role = new V3xOrgRole();
			role.setName(V3xOrgRole.relativeRoleTypes.get(i));
			role.setType(2);
			roles.add(role);
		}
		return roles;
	}
	
	/** 
	 * 解析成员所在的部门列表
	 * 说明：<li>获取指定成员在指定单位所在的部门列表
	 * <li>单位为空时不限单位
	 * @param memberId : 成员ID
	 * @param accountId : 单位ID
	 * @param types : 岗位类型，为空时取主岗、副岗和兼职
	 * @return 部门ID列表
	 */
	private List<Long> getWorkDepartments(long memberId, Long accountId, String...types)throws BusinessException {
		// Post adds the main department, Member_Post the second-post departments, and
		// Concurrent_Post the departments found for each concurrent account; each kind is limited
		// to accountId when it is given. Before the concurrent step, the current user's account is
		// moved to the front of the account list so that its departments come first in the
		// UniqueList. An unknown member gives an empty list.
		List<Long> workDeparts = new UniqueList<Long>();
		V3xOrgMember member = this.getMemberById(memberId);
		if(member == null)
			return workDeparts;
		// A null or empty types array selects all three kinds.
		Set<String> allTypes = new HashSet<String>();
		if(types == null || types.length < 1){
			allTypes.add("Post");
			allTypes.add("Member_Post");
			allTypes.add("Concurrent_Post");
		}
		else {
			for(int i = 0; i < types.length; i ++){
				allTypes.add(types[i]);
			}
		}
		if(allTypes.contains("Post")){
			if(accountId != null){
				if(member.getOrgAccountId() != null 
						&& member.getOrgAccountId().longValue() == accountId.longValue()) {
					workDeparts.add(member.getOrgDepartmentId());
				}
			}
			else{
				workDeparts.add(member.getOrgDepartmentId());
			}
		}
		if(allTypes.contains("Member_Post")){
			List<MemberPost> Second_posts = member.getSecond_post();
			if(!Strings.isEmpty(Second_posts)){
				for(MemberPost memberPost : Second_posts){
					if(accountId != null){
						if(memberPost.getOrgAccountId() != null 
								&& memberPost.getOrgAccountId().longValue() == accountId.longValue()) {
							workDeparts.add(memberPost.getDepId());
						}
					}
					else{
						workDeparts.add(memberPost.getDepId());
					}
				}
			}
		}
		if(allTypes.contains("Concurrent_Post")){
			List<V3xOrgAccount> concurrentAccounts = this.getConcurrentAccounts(memberId);
			Long currentUserAccount = this.getCurrentUserAccount();
			if(null != currentUserAccount){
				for(int i = 0;i < concurrentAccounts.size(); i++){
					V3xOrgAccount account = concurrentAccounts.get(i);
					// The matching account is moved to index 0 and the search stops; the other
					// accounts keep their order.
					if(account.getId().equals(currentUserAccount)){
						if(i != 0){
							concurrentAccounts.remove(i);
							concurrentAccounts.add(0,account);
						}
						break;
					}
				}
			}
			for(V3xOrgAccount account : concurrentAccounts){
				if(accountId != null){
					if(account.getId() != null 
							&& account.getId().longValue() == accountId.longValue()) {
						this.getWorkDepartments(workDeparts, member, account.getId());
					}
				}
				else{
					this.getWorkDepartments(workDeparts, member, account.getId());
				}
			}
			return workDeparts;
		}
		return workDeparts;
	}
	/**
	 * Two-argument form used by parseMember4DepartPost and parseMember4RelativeRole. Any exception
	 * is logged and the departments collected so far are returned; the UniqueList keeps each
	 * department once.
	 */
	private List<Long> getWorkDepartments(long memberId, Long _accountId){
		List<Long> ds = new UniqueList<Long>(5);
		try {
			V3xOrgMember member = this.getMemberById(memberId);
			if(member == null)
				return ds;
			//未指定单位时取所有兼职单位，当前单位排在最前
			if(_accountId == null){
				// concurrentAccount includes the member's own account, unlike
				// getConcurrentAccounts in the three-argument form.
				List<V3xOrgAccount> concurrentAccounts = this.concurrentAccount(memberId);
				Long currentUserAccount = this.getCurrentUserAccount();
				if(null != currentUserAccount){
					for(int i = 0;i < concurrentAccounts.size(); i++){
						V3xOrgAccount account = concurrentAccounts.get(i);
						if(account.getId().equals(currentUserAccount)){
							if(i != 0){
								concurrentAccounts.remove(i);
								concurrentAccounts.add(0,account);
							}
							break;
						}
					}
				}
				for(V3xOrgAccount account : concurrentAccounts){
					this.getWorkDepartments(ds, member, account.getId());
				}
				return ds;
			}
			this.getWorkDepartments(ds, member, _accountId);
		} catch (Exception e) {
			logger.error("", e);
		}
		return ds;
	}
	/**
	 * 取成员在指定单位的工作部门：本单位取主部门及副岗部门，兼职单位取兼职部门
	 * @param ds
	 * @param member
	 * @param accountId
	 */
	private void getWorkDepartments(List<Long> ds, V3xOrgMember member, long accountId) {
		// Adds to ds in place. For the member's own account, or for VIRTUAL_ACCOUNT_ID, it adds
		// the main department if it exists and then every second-post department. For any other
		// account, or for VIRTUAL_ACCOUNT_ID, it adds each existing department of the member's
		// concurrent relationships in that account. With VIRTUAL_ACCOUNT_ID both parts run.
		try {
			List<V3xOrgRelationship> cntList = this.getConcurrentRels(member, accountId);
			
			// Comparing the primitive accountId with the Long ids unboxes them, so the values are
			// compared.
			if(accountId == member.getOrgAccountId() || accountId == V3xOrgEntity.VIRTUAL_ACCOUNT_ID) {
				V3xOrgDepartment dep = this.getDepartmentById(member.getOrgDepartmentId());
				if(dep != null) {
					ds.add(dep.getId());

					List<MemberPost> second_post = member.getSecond_post();
					for (MemberPost it : second_post) {
						ds.add(it.getDepId());
					}
				}
			}
	
			if((accountId != member.getOrgAccountId() || accountId == V3xOrgEntity.VIRTUAL_ACCOUNT_ID) && !cntList.isEmpty()) {
				for(V3xOrgRelationship rel : cntList){
					V3xOrgDepartment dep = this.getDepartmentById(rel.getObjectiveId());
					//离职的兼职，没有保存
					if(dep != null) ds.add(dep.getId());
				}
				return;
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}
	
	/**
	 * 取本部门或上级部门的指定岗位成员，从本部门起逐级向上，取到即返回
	 * @param depId       : 部门ID
	 * @param postId      : 岗位ID
	 * @param hasCheckRootDepartment : 已解析过的部门ID
	 */
	private List<V3xOrgMember> getMembersByDepartPostOfUp(Long depId, Long postId, Set<Long> hasCheckRootDepartment ){
		// Finds holders of postId by looking from depId outward. It groups, by department path,
		// every holder found in the tree under rootDepartId through main posts, second posts and
		// internal concurrent posts. It then tries depId's path, followed by the paths from
		// getAllParentDepartments from last to first, and returns the holders under the first path
		// whose subtree has any. rootDepartId is the first entry of that list, or depId when the
		// list is empty.
		try {
			V3xOrgDepartment dep = this.getDepartmentById(depId);
			if(dep == null)
				return Collections.emptyList();
			V3xOrgPost post = this.getPostById(postId);
			if(post == null) return Collections.emptyList();

			long rootDepartId = depId ;
			List<V3xOrgDepartment> allParentDept = this.getAllParentDepartments(depId);
			if (allParentDept != null && !allParentDept.isEmpty()) {
				rootDepartId = allParentDept.get(0).getId();
			}
			
			// hasCheckRootDepartment is shared by every call made from one parseMember4DepartPost
			// call; a depId already recorded there yields an empty list, so the same work
			// department is not resolved twice.
			if(!hasCheckRootDepartment.contains(depId)) {
				hasCheckRootDepartment.add(depId);//已解析过的部门不再解析
			}
			else {
				return Collections.emptyList();
			}

			//取得包含根节点的部门集合
			Set<Long> allDeptsId = new HashSet<Long>();
			List<V3xOrgDepartment> allDepts = this.getChildDepartments(rootDepartId, false, true);
			for (V3xOrgDepartment department : allDepts) {
				allDeptsId.add(department.getId());
			}
			// depId and rootDepartId are added explicitly, whether or not the descendant list
			// already holds them.
			allDeptsId.add(depId);
			allDeptsId.add(rootDepartId);
			//取得主岗匹配的对象
			List<V3xOrgMember> list = getAllMembers(post.getOrgAccountId());
			Map<String, List<V3xOrgMember>> memberList = new HashMap<String, List<V3xOrgMember>>();
			Iterator<V3xOrgMember> it = list.iterator();
			while(it.hasNext()){
				V3xOrgMember member = it.next();
				// A member counts by main post only when both the post and the main department are
				// in the candidate set; second posts are checked for every member regardless,
				// through MemberHelper.getSndPostDepartId.
				if(!postId.equals(member.getOrgPostId())) {
					 
				} else  if(!allDeptsId.contains(member.getOrgDepartmentId())){
					 
				} else {
					V3xOrgDepartment d = this.getDepartmentById(member.getOrgDepartmentId());
					// Members are grouped under their department's path so the prefix test further
					// down can select a whole subtree.
					Strings.addToMap(memberList, d.getPath(), member);
				}
				
				List<Long> sndPostDepartIds = MemberHelper.getSndPostDepartId(member,allDeptsId,postId);
				 
				for (Long sndPostDepartId : sndPostDepartIds) {
					V3xOrgDepartment d = this.getDepartmentById(sndPostDepartId);
					if(d != null) {
						Strings.addToMap(memberList, d.getPath(), member);
					}					
				}
			}
			//处理兼职
			List<V3xOrgRelationship> rels = orgInstance.getRelsByType(post.getOrgAccountId(),"Concurrent_Post");
			for (V3xOrgRelationship rel : rels) {
				if(postId.equals(rel.getBackupId())) {
					if(allDeptsId.contains(rel.getObjectiveId())){
						V3xOrgMember member = this.getMemberById(rel.getSourceId());
						if(member != null) {
							if(member.getIsInternal()){
								V3xOrgDepartment d = this.getDepartmentById(rel.getObjectiveId());
								if(d != null) {
									Strings.addToMap(memberList, d.getPath(), member);
								}
							}
						}						
					}

				}
			}

			if(memberList == null) {
				return Collections.emptyList();
			}
			// With no ancestors, every collected holder is returned at once, in map iteration
			// order.
			if (allParentDept.isEmpty()) {
				List<V3xOrgMember> result = new UniqueList<V3xOrgMember>();
				Iterator<Map.Entry<String, List<V3xOrgMember>>> iter = memberList.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, List<V3xOrgMember>> entry = iter.next();
					List<V3xOrgMember> ms = entry.getValue();
					result.addAll(ms);
				}
				return result;
			}
			//本身的路径也跟进行匹配
			List<V3xOrgDepartment> _allParentDept = new ArrayList<V3xOrgDepartment>(allParentDept);
			_allParentDept.add(dep);
			//比较路径，路径相同或为下级的加入到列表中
			for(int i = _allParentDept.size(); i > 0; i --){
				// 路径以"."分割的
				String path = _allParentDept.get(i - 1).getPath();

				//检查该部门及其子部门是否有该岗位的成员，子父逐级查询
				List<V3xOrgMember> result = new UniqueList<V3xOrgMember>();
				Iterator<Map.Entry<String, List<V3xOrgMember>>> iter = memberList.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, List<V3xOrgMember>> entry = iter.next();
					// A key matches the path itself or any path below it; the trailing dot stops
					// "0.1" from matching "0.12".
					String p = entry.getKey();
					List<V3xOrgMember> ms = entry.getValue();
					//有子父部门关系，将子部门的该岗位成员添至父部门该岗位中
					if(p.equals(path) || p.startsWith(path + ".")) {
						result.addAll(ms);
					}
				}
				// Returns at the first level that yields anyone, so holders closer to depId hide
				// those further out.
				if(!result.isEmpty()) {
					return result;
				}
			}
		} catch (Exception e) {
			// Any exception is logged and treated as no result.
			logger.error("", e);
		}
		return Collections.emptyList();
	}
	/*
	 * 按部门岗位解析成员信息
	 * 说明：<li>在成员的各工作部门逐级向上解析指定岗位
	 * 		<li>如果多处解析，将它们加到一起
	 * 		<li>都解析不到时，取该岗位的全部成员
	 */
	@Override
	public List<V3xOrgMember> parseMember4DepartPost(Long memberId, Long postId, Long accountId){
		// Each work department is tried once thanks to the shared set. If no work department
		// yields anyone, the fallback is getMembersByPost(postId) over all departments; a failure
		// there is logged as a warning and the empty result is returned.
		Set<Long> hasCheckRootDepartment = new HashSet<Long>();
		List<V3xOrgMember> result = new UniqueList<V3xOrgMember>();
		List<Long> workDepartments = this.getWorkDepartments(memberId, accountId);
		for(Long depId :  workDepartments){
			List<V3xOrgMember> t = this.getMembersByDepartPostOfUp(depId, postId,hasCheckRootDepartment);
			if(t != null) 
				result.addAll(t);
		}

		//都未解析到时取该岗位的全部成员
		if(result.isEmpty()){
			// The fallback applies only when every work department yields nothing, including when
			// the member has no work departments at all.
			try {
				return this.getMembersByPost(postId);
			} catch (Exception e) {
				logger.warn(e.getMessage());
				return result;
			}
		}
		return result;
	}



    /**
     * 根据相对角色类型和前一节点（部门或人员）解析出对应的部门主管/部门领导人员
     */
    @Override
    public List<V3xOrgMember> parseMember4RelativeRole(String currentNodeType, String preNodeType, String preNodeId, Long accountId)  throws BusinessException{
    	// Names ending in DepManager use role DepManager and names ending in DepLeader use
    	// DepLeader. The previous node is either a Department, whose id is preNodeId, or a Member,
    	// whose work departments in accountId are each resolved. The super-manager types instead
    	// take the DepManager of each parent department and skip departments without a parent. The
    	// result is null for a null or unrecognised node type, an unrecognised preNodeType, or a
    	// department with no parent.
    	if (currentNodeType == null) {
    		return null;
		}
    	
    	// 部门管理员，部门领导
    	if (currentNodeType.equals("SenderDepManager") 
    			|| currentNodeType.equals("NodeUserDepManager") 
    			|| currentNodeType.equals("SenderDepLeader") 
    			|| currentNodeType.equals("NodeUserDepLeader")) {
    		
    		String roleName = null;
    		if(currentNodeType.endsWith("DepManager")){
				roleName = "DepManager";
			}				
			else if(currentNodeType.endsWith("DepLeader")){
				roleName = "DepLeader";
			}
			//前一节点为部门
			if (preNodeType.equals("Department")) {
				return getMembersByDepartmentRole(Long.parseLong(preNodeId), roleName, true);
			} 
			//前一节点为人员，取其所有工作部门
			else if (preNodeType.equals("Member")) {
				UniqueList<V3xOrgMember> ms = new UniqueList<V3xOrgMember>();
				List<Long> workDepartments = getWorkDepartments(Long.parseLong(preNodeId), accountId);
				for (Long departmentId : workDepartments) {
					ms.addAll(getMembersByDepartmentRole(departmentId, roleName, true));
				}
				return ms;
			}
    	} 
    	// 上层部门领导
    	else if (currentNodeType.equals("SenderSuperManager") 
    			|| currentNodeType.equals("NodeUserSuperManager")) {
    		if(preNodeType.equals("Department")){                               			
    			V3xOrgDepartment parentDep = getParentDepartment(Long.parseLong(preNodeId));
    			// 没有上级部门
        		if (parentDep == null) {
        			return null;
        		}
				return getMembersByDepartmentRole(parentDep.getId(), "DepManager", true);
			} 
			else if(preNodeType.equals("Member")){
				UniqueList<V3xOrgMember> ms = new UniqueList<V3xOrgMember>();
				List<Long> workDepartments = getWorkDepartments(Long.parseLong(preNodeId), accountId);
				for (Long departmentId : workDepartments) {
					V3xOrgDepartment parentDep = getParentDepartment(departmentId);
					// 没有上级部门
	        		if (parentDep == null) {
	        			continue;
	        		}
	        		ms.addAll(getMembersByDepartmentRole(parentDep.getId(), "DepManager", true));
				}
				return ms;
			}
    	}
    	return null;
	}
    
    /**
     * 解析成员集合,type为要查找的成员类型,包括Account/Deparment/Level/Post/Role/Member 
     */ 
    @Override
    public List<V3xOrgMember> parseMember(String type, String id, String accountIdStr) throws BusinessException{
    	// Returns an empty list for an unrecognised type. For user and Member the single entry is
    	// whatever getMemberById returns, so it can be null when no member has that id.
    	List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
    	//单个人
		if ("user".equals(type) || type.equals("Member")) {
			Long memberId = Long.parseLong(id);
			members.add(getMemberById(memberId));
		} 
		//获取部门人员
		else if ("Department".equals(type)) {
			Long _departmentId = Long.parseLong(id);
			Long _accountId = Long.parseLong(accountIdStr);
			V3xOrgDepartment dep = getDepartmentById(_departmentId, _accountId);
			if(dep == null){
				return members;
			}
			
			// 外部单位部门
			if(!dep.getIsInternal()) {
				// External departments use the five-argument lookup with firstLayer true,
				// includeDisabled false, the default account field and a final true; internal
				// departments use the three-argument form with firstLayer false and the parsed
				// account.
				members = getMembersByDepartment(_departmentId, true, false, this.accountId, true);
			}else{
				members = getMembersByDepartment(_departmentId, false, _accountId);
			}
		} 
		//获取部门角色人员
		else if ("Department_Role".equals(type)) {
			// id has the form departmentId_role, where role is either a numeric role id or a role
			// name looked up in accountIdStr; any other number of parts throws a
			// BusinessException.
			String[] items = id.split("_");
			if (items.length != 2) {
				throw new BusinessException("传入的ID错误" + id);
			}
			Long depId = Long.parseLong(items[0]);
			Long roleId ;
			// A role name that matches no role in that account gives an empty list.
			if(Strings.isDigits(items[1])){
				roleId = Long.parseLong(items[1]);
			}
			else{
				Long _accountId = Long.parseLong(accountIdStr);
				V3xOrgRole role = getRoleByName(items[1], _accountId);
				if(role == null){
					return members;
				}
				roleId = role.getId();
			}
			members = this.getMemberByRole(2, depId, roleId);
		} 
		//获取部门岗位人员
		else if ("Department_Post".equals(type)) {
			String[] items = id.split("_");
			if (items.length != 2) {
				throw new BusinessException("传入的ID错误" + id);
			}
			Long depId = Long.parseLong(items[0]);
			Long postId = Long.parseLong(items[1]);
			members = getMembersByPost(depId, postId);
		}
		else if("Role".equals(type)){
			// A role id is resolved as an account role, type 1, in the account from accountIdStr.
			Long roleId = Long.parseLong(id);
			members = this.getMemberByRole(1, Long.parseLong(accountIdStr), roleId);
		}
		else if (type.equals("Account")) {
			// Returns all members of the account followed by every enabled member holding a
			// concurrent post there, as grouped by getConcurentPostByAccount; the concurrent
			// members are deduplicated among themselves.
			Long accountId = Long.parseLong(id);
			List<V3xOrgMember> list1 = getAllMembers(accountId);
			List<V3xOrgMember> list2 = new UniqueList<V3xOrgMember>();
			Map<Long, List<V3xOrgMember>> pluralisticMembers = getConcurentPostByAccount(accountId);
			Collection<List<V3xOrgMember>> memberListCollection = pluralisticMembers
					.values();
			for (List<V3xOrgMember> memberList : memberListCollection) {
				list2.addAll(memberList);
			}
			if (!list2.isEmpty()) {
				list1.addAll(list2);
			}
			return list1;
		} 
		else if (type.equals("Team")) {
			Long teamId = Long.parseLong(id);
			// Returns leaders and members when the team has leaders; a team without leaders falls
			// back to getTeamMember(teamId), which covers all members and, for public teams,
			// relatives.
			members = this.getTeamMember(teamId, "Team_Leader");
			if (members != null && !members.isEmpty()) {
				members.addAll(getTeamMember(teamId, "Team_Member"));
			}

			if (members == null || members.isEmpty()) {
				members = getTeamMember(teamId);
			}
		} 
		//获取岗位人员，有当前用户时取其可访问的各单位下该岗位的人员
		else if (type.equals("Post")) {
			// With a logged-in user, merges the post's holders from every account the user may
			// access, deduplicates and re-sorts them; without one, the one-argument lookup is
			// used.
			Long postId = Long.parseLong(id);
			User user = CurrentUser.get();
			if(user != null){
				List<V3xOrgAccount> lists = accessableAccounts(user.getId());
				UniqueList ul = new UniqueList();
				for(V3xOrgAccount account : lists){
					members = this.getMembersByPost(postId, false, account.getId());
					ul.addAll(members);
				}
				Collections.sort(ul, CompareSortEntity.getInstance());
				members = ul;
			}
			else{
				members = getMembersByPost(postId);
			}	
		} 
		else if (type.equals("Level")) {
			// Level ids go to getMembersByLevel.
			Long levelId = Long.parseLong(id);
			members = getMembersByLevel(levelId);
		}

    	return members;
	}
    
    /**
     * 根据角色名称在当前用户的登录单位中查找角色
     */
    @Override
    public V3xOrgRole getRoleByName(String roleName)  throws BusinessException{
    	// CurrentUser.get() must return a user; the result is the first role in that user's login
    	// account whose name matches, or null.
    	Long accountId = CurrentUser.get().getLoginAccount();
    	Map<Long, V3xOrgEntity> list =  orgInstance.getAllEntity(V3xOrgRole.class, accountId);
    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	while(it.hasNext()){
    		V3xOrgRole role = (V3xOrgRole)it.next();
    		if(roleName.equals(role.getName())){
    			return role;
    		}
    	}
    	return null;
    }
    
    /**
     * 查找人员的部门角色和单位角色关系
     */
    @Override
    public List<V3xOrgRelationship> getRolesByMember(Long userId) throws BusinessException{
    	// Reads every Member_DepRole and Member_AccRole relationship in VIRTUAL_ACCOUNT_ID scope
    	// and keeps those whose source is userId; the role id sits in backupId, as getMemberRoles
    	// reads it.
    	List<V3xOrgRelationship> resultList = new ArrayList<V3xOrgRelationship>();
    	List<V3xOrgEntity> relList = new ArrayList<V3xOrgEntity>();
    	relList.addAll(orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "Member_DepRole"));
    	relList.addAll(orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "Member_AccRole"));
    	for(V3xOrgEntity ent : relList){
    		V3xOrgRelationship rel = (V3xOrgRelationship)ent;
    		if(rel.getSourceId().equals(userId)){
    			resultList.add(rel);
    		}
    	}
    	return resultList;
    }

    /**
     * 
     * 获取当前用户所在单位的所有成员
     */
    @Override
    public List<V3xOrgMember> getAllMembers() throws BusinessException{
    	return this.getAllMembers(this.getCurrentUserAccount());
    }
    
    
    @Override
    public List<V3xOrgMember> getAllMembers(boolean includeDisabled) throws BusinessException{
    	// Members of the current user's account from orgInstance, sorted by CompareSortEntity.
    	Map<Long, V3xOrgEntity> list =  orgInstance.getAllEntity(V3xOrgMember.class, this.getCurrentUserAccount());
    	List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();

    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	while(it.hasNext()){
    		V3xOrgMember member = (V3xOrgMember)it.next();
    		// && binds tighter than ||, so a member passes when it is enabled with state 1, or
    		// whenever includeDisabled is set.
    		if(member.getEnabled() && member.getState().byteValue() == 1 || includeDisabled ) {
    			memberList.add(member);
    		}
    	}
    	Collections.sort(memberList, CompareSortEntity.getInstance());
    	return memberList;
    }    

	
	@Override
	public V3xOrgMember getMemberByLoginName(String loginName, boolean includeDisabled) throws BusinessException {
		// Falls back to the member id that principalManager holds for the login name when
		// orgInstance has no such member; includeDisabled is not read.
		V3xOrgMember member = orgInstance.getMemberByLoginName(loginName);
		if(member == null){
			long id = principalManager.getMemberIdByLoginName(loginName);
			return getMemberById(id);
		}
		return member;
	}
	
	@Override
	public List<V3xOrgMember> getMemberByName(String memberName, boolean includeDisabled) throws BusinessException {
		if(memberName == null){
			return null;
		}

		Map<Long, V3xOrgEntity> list =  orgInstance.getAllEntity(V3xOrgMember.class, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
    	List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();

    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	while(it.hasNext()){
    		V3xOrgMember member = (V3xOrgMember)it.next();
    		if(memberName.equals(member.getName()) && member.getEnabled() | includeDisabled 
    				&& member.getIsInternal()) {
    			memberList.add(member);
    		}
    	}
    	Collections.sort(memberList, CompareSortEntity.getInstance());
    	return memberList;
	}

	/**
	 *  获得某个部门下的人员,firtLayer为是否只取一级,不包括未启用的人员
	 */
	@Override
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId,
			boolean firtLayer, Long accountId) throws BusinessException {
		return this.getMembersByDepartment(departmentId, firtLayer, false, accountId);
	}
	
	
	@Override
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean firtLayer, boolean includeDisabled, Long accountId) throws BusinessException {
		return this.getMembersByDepartment(departmentId, firtLayer, includeDisabled, accountId, false);
	}

    /**
     * 根据部门ID和岗位ID查找人员（含副岗和兼职人员）
     * @param depId            部门ID
     * @param postId           岗位ID
     * @param includeDisabled  是否包含无效人员
     */
    @Override
    public List<V3xOrgMember> getMembersByPost(Long depId, Long postId, boolean includeDisabled) throws BusinessException {
    	// Works in the post's account. It collects members whose main department and main post
    	// match, then members whose second posts hold the pair according to
    	// MemberHelper.isSndPostContain, then concurrent holders found through Concurrent_Post
    	// relationships. Each must be internal and, unless includeDisabled is set, enabled. The
    	// non-short-circuit | binds tighter than &&, so each test reads as (enabled or
    	// includeDisabled).
    	V3xOrgPost post = getPostById(postId);
    	Map<Long, V3xOrgEntity> list =  orgInstance.getAllEntity(V3xOrgMember.class, post.getOrgAccountId());
    	List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();

    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	while(it.hasNext()){
    		V3xOrgMember member = (V3xOrgMember)it.next();
    		if(depId.equals(member.getOrgDepartmentId()) && postId.equals(member.getOrgPostId())
    				&& member.getEnabled() | includeDisabled && member.getIsInternal()) {
    			memberList.add(member);
				// continue stops a member matched by main post from being added again by the
				// second-post test.
				continue;
    		}
			if (MemberHelper.isSndPostContain(member, depId, postId) && member.getEnabled() | includeDisabled 
					&& member.getIsInternal()) {
				memberList.add(member);
			}
    	}
    	
    	// Concurrent holders are looked up in VIRTUAL_ACCOUNT_ID scope because their own account
    	// can differ from the post's account.
    	List<V3xOrgRelationship> rels = orgInstance.getRelsByType(post.getOrgAccountId(), "Concurrent_Post");
    	for(V3xOrgRelationship rel : rels){
    		if(postId.equals(rel.getBackupId()) 
    				&& depId.equals(rel.getObjectiveId())){
    			V3xOrgMember member = (V3xOrgMember)orgInstance.getEntityById(V3xOrgMember.class, rel.getSourceId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
    			if(member != null 
    					&& ( member.getEnabled() | includeDisabled ) && member.getIsInternal() ){
    				member = member.decorate();
    				member.setSortId(rel.getExtend1().intValue()); //把兼职排序ID字段赋予内存中。展示的时候排序用。
    				memberList.add(member);
    			}
    		}
    	}
    	Collections.sort(memberList, CompareSortEntity.getInstance());
    	return memberList;
    }
    
    /**
	 * 获得某个单位所有的外部人员
	 */
	@Override
	public List<V3xOrgMember> getAllExtMembers(Long accountId) throws BusinessException {
		// Includes disabled external members; getAllAccountsExtMember applies its own enabled
		// filter.
		Map<Long, V3xOrgEntity> list =  orgInstance.getAllEntity(V3xOrgMember.class, accountId);
    	List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
    	
    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	while(it.hasNext()){
    		V3xOrgMember member = (V3xOrgMember)it.next();
    		if(!member.getIsInternal()) {
    			memberList.add(member);
    		}
    	}
    	Collections.sort(memberList, CompareSortEntity.getInstance());
    	return memberList;
	}
	
	/**
	 * 获得当前单位所有的外部人员
	 */
	@Override
	public List<V3xOrgMember> getAllExtMembers() throws BusinessException {
		return getAllExtMembers(getCurrentUserAccount());
	}

	/**
	 * 未实现，始终返回 null
	 */
	public List<V3xOrgMember> getAllExtMembersByDepartment() throws BusinessException {

		return null;
	}

	@Override
	public List<V3xOrgMember> getMemberByName(String memberName) throws BusinessException{
		return this.getMemberByName(memberName, false);
	}
    
    @Override
    public List<V3xOrgMember> getMembersByPost(Long depId, Long postId)
            throws BusinessException {
        return getMembersByPost(depId, postId, false);
    }
    
    /**
     * Returns the named map from the ThreadCacheFactory instance for this class, creating it the
     * first time. The existence check and the creation run under a lock on the factory, so two
     * callers cannot both create the same name.
     */
    private  <K extends Serializable, V extends Serializable> CacheMap<K, V> getThreadLocalCache(String cacheName){
    	CacheAccessable factory = ThreadCacheFactory.getInstance(OrgManagerImpl.class);
    	CacheMap<K, V> cache;
    	synchronized(factory){
    		if(factory.isExist(cacheName)){
    			cache = factory.getMap(cacheName);
    		}else{
    			cache = factory.createMap(cacheName);
    		}
    	}
    	return cache;
    }
    
    /**
     * Joins userId, accountId and every type with underscores: (5, 7, "Post", "Team") gives
     * "5_7_Post_Team". Type order is part of the key, so the same types in another order use a
     * separate entry.
     */
    private String buildKey(Long userId, Long accountId, String... type){
    	StringBuffer sb = new StringBuffer();
    	
    	final String SEP = "_";
    	sb.append(userId).append(SEP).append(accountId);
    	for(String s : type){
    		sb.append(SEP).append(s);
    	}
    	return sb.toString();
    }
    
    @Override
    public List<Long> getUserDomainIDs(Long userId, String... types) throws BusinessException {
        return getUserDomainIDs(userId, getCurrentUserLoginAccountId(), types);
    }
    
    @Override
    public List<Long> getUserDomainIDs(Long userId, Long accountId, String... types) throws BusinessException {
    	// A null types array returns the immutable Collections.EMPTY_LIST. Otherwise
    	// UserDomainBuilder runs once per key, and its result is sorted before it is stored and on
    	// later calls returned from the cache.
    	if(types == null)
    		return Collections.EMPTY_LIST;
    	CacheMap<String, ArrayList<Long>> cache = this.getThreadLocalCache("getUserDomainIDs");
    	String key = buildKey(userId, accountId, types);
		List<Long> res = cache.get(key);
		if(res == null){
	        res = new UserDomainBuilder(userId, accountId).getUserDomainIDs(types);
	        Collections.sort(res);
	        // The cast requires UserDomainBuilder to return an ArrayList; any other List type
	        // throws ClassCastException here.
	        cache.put(key, (ArrayList<Long>)res);
		}
        return res;
    }

    @Override
    public List<V3xOrgEntity> getUserDomain(Long userId, Long accountId, String... types) throws BusinessException {
    	// Same caching as getUserDomainIDs under its own map, but the entity list is stored
    	// unsorted.
    	if(types == null)
    		return Collections.emptyList();
    	CacheMap<String, ArrayList<V3xOrgEntity>> cache = this.getThreadLocalCache("getUserDomain");
    	String key = buildKey(userId, accountId, types);
		List<V3xOrgEntity> res = cache.get(key);
		if(res == null){
	        res = new UserDomainBuilder(userId, accountId).getUserDomain(types);
	        cache.put(key, (ArrayList<V3xOrgEntity>)res);
		}
        return res;
    }
    @Override
    public List<V3xOrgEntity> getUserDomain(Long userId, String... types) throws BusinessException {
        return getUserDomain(userId, getCurrentUserLoginAccountId(), types);
    }
    
    @Override
    public String getUserIDDomain(Long userId, String... types) throws BusinessException {
    	return getUserIDDomain(userId, getCurrentUserLoginAccountId(), types);
    }
    
    @Override
    public String getUserIDDomain(Long userId, Long accountId, String... types) throws BusinessException {
    	// Joins the ids of getUserDomain with commas, so entities 3 and 9 give "3,9"; an empty
    	// domain gives an empty string.
    	List<V3xOrgEntity> ents = getUserDomain(userId, accountId, types);
    	String result = "";
    	for(Iterator it = ents.iterator(); it.hasNext(); ){
    		if(result.length() >0){
    			result += ",";
    		}
    		result += ((V3xOrgEntity)it.next()).getId();
    	}
    	return result;
    }

	/**
	 * 根据角色ID获取用户担任该角色的部门、单位ID
	 */
	@Override
	public List<Long> getDomainByRole(Long roleId, Long userId) throws BusinessException {
		// Searches the role's own account for Member_AccRole and then Member_DepRole relationships
		// with source userId and backup roleId, and returns their objective ids, account grants
		// first and department grants after, without repeats.
		Long accountId = this.getRoleById(roleId).getOrgAccountId();
		List<Long> entities = new UniqueList<Long>();
        List<V3xOrgRelationship> rl = RelationshipUtil.filterBySourceAndBackup(
        		orgInstance.getRelsByType(accountId, "Member_AccRole"), userId, roleId);
        for(V3xOrgRelationship rel : rl){
        	entities.add(rel.getObjectiveId());
        }
        rl = RelationshipUtil.filterBySourceAndBackup(
        		orgInstance.getRelsByType(accountId, "Member_DepRole"), userId, roleId);
        for(V3xOrgRelationship rel : rl){
        	entities.add(rel.getObjectiveId());
        }
        return entities;
	}


    
    /**
     * 单个实体按批量方式添加
     */
    @Override
    public V3xOrgEntity addEntity(V3xOrgEntity ent) throws BusinessException {
    	// The given object goes through the batch path and is returned.
    	List<V3xOrgEntity> ents = new ArrayList<V3xOrgEntity>(1);
    	ents.add(ent);
        addEntitys(ents);
        return ent;
    }


    /* 日志输出器 */

    
	
    public void addEntitys(List<? extends V3xOrgEntity> ents) throws BusinessException  {
    	// Null or empty input does nothing. The kind of entity is taken from the first element
    	// only, so every element is handled by that element's branch.
    	if(ents==null || ents.size()<=0)
		    return;
		
		V3xOrgEntity classEnt = ents.get(0);
		Class<? extends V3xOrgEntity> entClass = OrgHelper.getEntityType(classEnt);
				
		if(entClass == V3xOrgMember.class) {
			List<V3xOrgMember> mems = new ArrayList<V3xOrgMember>();
			for(V3xOrgEntity p : ents)
				mems.add((V3xOrgMember)p);
			this.addOrgMembers(mems);
		}
		else {
			for(V3xOrgEntity p : ents) {
				// addInitialData and updateMyself receive this manager as the callback, which
				// implements CallbackAddInitialData and CallbackUpdateElement.
				p.addInitialData(this);
				p.updateMyself(this);
			}
		    
		    if(entClass == V3xOrgAccount.class) {
			    // Each id in an account's role list becomes an Account_Role relationship from the
			    // account, and each entry of its property map becomes a V3xOrgProperty owned by
			    // the account.
			    this.orgManageDao.addEntitys(ents);
			    List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
			    List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
			    for(V3xOrgEntity p : ents) {
			    	V3xOrgAccount orgaccount = (V3xOrgAccount)p;
			    	orgaccount.updateTime();
			        List<Long> roles = orgaccount.getAccountroles();
			        for(Iterator<Long> it = roles.iterator();it.hasNext();) {
			        	V3xOrgRelationship rel = new V3xOrgRelationship();
			        	rel.setSourceId(orgaccount.getId());
			        	rel.setObjectiveId(it.next());
			        	rel.setType("Account_Role");
			        	rel.setOrgAccountId(orgaccount.getOrgAccountId());
			        	rels.add(rel);
			        }
			        Map<String, String> properties = orgaccount.getProperties();
		            if(properties != null) {
		            	for(Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator(); it.hasNext(); ) {
		            		Map.Entry<String, String> entry = it.next();
		            		V3xOrgProperty property = new V3xOrgProperty();
		            		property.setSourceId(orgaccount.getId());
		            		property.setName(entry.getKey());
		            		property.setValue(entry.getValue());
		            		property.setOrgAccountId(orgaccount.getId());
		            		prps.add(property);
		            	}
		            }
			    }
			    // Relationships go through addOrgRelationships so orgInstance also receives them;
			    // the properties are written to orgManageDao only.
			    this.addOrgRelationships(rels);
			    this.orgManageDao.addEntitys(prps);
		    }
		    else if(entClass == V3xOrgDepartment.class) {
			    this.orgManageDao.addEntitys(ents);
			    List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
			    for(V3xOrgEntity p : ents) {
			    	V3xOrgDepartment department = (V3xOrgDepartment)p;
			        List<Long> posts = department.getPosts();
			        for(Iterator<Long> it = posts.iterator();it.hasNext();) {
			        	V3xOrgRelationship rel = new V3xOrgRelationship();
		            	rel.setSourceId(department.getId());
		            	rel.setObjectiveId(it.next());
		            	rel.setType("Department_Post");
		            	rel.setOrgAccountId(department.getOrgAccountId());
		            	rels.add(rel);
		            }
			    }
			    this.addOrgRelationships(rels);
		    }
		    else if(entClass == V3xOrgPost.class) {
		    	this.orgManageDao.addEntitys(ents);
		    }
		    else if(entClass == V3xOrgLevel.class) {
		    	this.orgManageDao.addEntitys(ents);
		    }
		    else if(entClass == V3xOrgDutyLevel.class) {
		    	this.orgManageDao.addEntitys(ents);
		    }
		    else if(entClass == V3xOrgProperty.class) {
		    	this.orgManageDao.addEntitys(ents);
		    }	
		    else if(entClass == V3xOrgRelationship.class) {
		    	this.orgManageDao.addEntitys(ents);
		    }	
		    else if(entClass == V3xOrgTeam.class) {
		    	this.orgManageDao.addEntitys(ents);
		    	List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
			    for(V3xOrgEntity p : ents) {
			    	V3xOrgTeam team = (V3xOrgTeam)p;
			        
			        // A depId of -1 is replaced by the team's account id before the four
			        // relationship lists are built.
			        if(team.getDepId().equals(-1L)) {
			            /*单位ID*/
			            team.setDepId(p.getOrgAccountId());
			        }
		            
		            List<Long> members = team.getMemberList("Team_Member");
		            List<Long> leaders = team.getMemberList("Team_Leader");
		            List<Long> supervs = team.getMemberList("Team_SuperVisor");
		            List<Long> relatives = team.getMemberList("Team_Relative");
		            for(Iterator<Long> it = members.iterator();it.hasNext();) {
		            	V3xOrgRelationship rel = new V3xOrgRelationship();
		            	rel.setSourceId(team.getId());
		            	rel.setObjectiveId(it.next());
		            	rel.setType("Team_Member");
		            	rel.setOrgAccountId(team.getOrgAccountId());
		            	rels.add(rel);
		            }
		            for(Iterator<Long> it = leaders.iterator();it.hasNext();) {
		            	V3xOrgRelationship rel = new V3xOrgRelationship();
		            	rel.setSourceId(team.getId());
		            	rel.setObjectiveId(it.next());
		            	rel.setType("Team_Leader");
		            	rel.setOrgAccountId(team.getOrgAccountId());
		            	rels.add(rel);
		            }
		            for(Iterator<Long> it = supervs.iterator();it.hasNext();) {
		            	V3xOrgRelationship rel = new V3xOrgRelationship();
		            	rel.setSourceId(team.getId());
		            	rel.setObjectiveId(it.next());
		            	rel.setType("Team_SuperVisor");
		            	rel.setOrgAccountId(team.getOrgAccountId());
		            	rels.add(rel);
		            }
		            for(Iterator<Long> it = relatives.iterator();it.hasNext();) {
		            	V3xOrgRelationship rel = new V3xOrgRelationship();
		            	rel.setSourceId(team.getId());
		            	rel.setObjectiveId(it.next());
		            	rel.setType("Team_Relative");
		            	rel.setOrgAccountId(team.getOrgAccountId());
		            	rels.add(rel);
		            }
			    }	
			    this.addOrgRelationships(rels);
		    }
		    else if(entClass == V3xOrgRole.class) {
		    	this.orgManageDao.addEntitys(ents);
		    	List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
			    for(V3xOrgEntity p : ents) {
			    	V3xOrgRole role = (V3xOrgRole)p;
			    	// Only bond-1 roles get an Account_Role relationship from their account;
			    	// addAccountInitialRole gives account roles bond 1 and department roles bond
			    	// 2.
			    	if(role.getBond()==1) {
			    		V3xOrgRelationship rel = new V3xOrgRelationship();
			        	rel.setSourceId(role.getOrgAccountId());
			        	rel.setObjectiveId(role.getId());
			        	rel.setType("Account_Role");
			        	rel.setOrgAccountId(role.getOrgAccountId());
			        	rels.add(rel);
			    	}
			    }
			    this.addOrgRelationships(rels);
		    }
		}

	    // Final sync for every kind: disabled entities are removed from orgInstance, all others
	    // are added or refreshed.
	    for (V3xOrgEntity p : ents) {
	    	if(!p.getEnabled()) {
	    		removeCacheEntity(p);
	    	}
	    	else {
	    		updateCacheEntity(p);
	    	}
	    }
    }
    
    
	/**
	 * Wraps one entity in a list for the batch path.
	 */
	public void updateEntity(V3xOrgEntity ent) throws BusinessException {
		List<V3xOrgEntity> ents = new ArrayList<V3xOrgEntity>(1);
		ents.add(ent);
		updateEntitys(ents);
	}
	
    /**
     * 更新集合实体对象
     * @param ents  集合实体对象
     * @throw BusinessException
     */
	public void updateEntitys(List<? extends V3xOrgEntity> ents) throws BusinessException {
		// Every entity first runs updateMyself(this). Accounts, departments and teams are then
		// written, and their collection fields are compared with the version held in orgInstance
		// through opeRelationShipEntity, so only changed relationships are touched. Members go
		// through updateOrgMember, and the remaining kinds are written directly. After the sync to
		// orgInstance, members get extra handling for concurrent posts, department roles and
		// invalidMemberCache.
		if(ents==null || ents.size()<=0)
		    return;
		
		V3xOrgEntity classEnt = ents.get(0);
		Class<? extends V3xOrgEntity> entClass = OrgHelper.getEntityType(classEnt);
			    
	    for(V3xOrgEntity p : ents) {
	    	p.updateMyself(this);
	    }
		
		if(entClass == V3xOrgAccount.class) {
			this.orgManageDao.updateEntitys(ents);
			List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
		    for(V3xOrgEntity p : ents) {
		    	V3xOrgAccount orgaccount = (V3xOrgAccount)p;
		    	orgaccount.updateTime();
		    	// The comparison needs the account still held in orgInstance, so it is read before
		    	// the sync step below replaces it; with no such account, roles and properties are
		    	// left untouched.
		    	V3xOrgAccount memeryaaccount = orgInstance.getAccountById(orgaccount.getId());
		    	List<Long> roles = orgaccount.getAccountroles();
		    	if(memeryaaccount != null) {
		    		List<Long> memeryRoles = memeryaaccount.getAccountroles();
			        this.opeRelationShipEntity(memeryRoles, roles, "Account_Role",orgaccount);
			        Map<String, String> properties = orgaccount.getProperties();
		            if(properties != null) {
		            	for(Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator(); it.hasNext(); ) {
		            		Map.Entry<String, String> entry = it.next();
		            		V3xOrgProperty property = new V3xOrgProperty();
		            		property.setSourceId(orgaccount.getId());
		            		property.setName(entry.getKey());
		            		property.setValue(entry.getValue());
		            		property.setOrgAccountId(orgaccount.getId());
		            		prps.add(property);
		            	}
		            }
		    	}
		    }
	    	this.orgManageDao.updateEntitys(prps);
		}
		else if(entClass == V3xOrgDepartment.class) {
		    this.orgManageDao.updateEntitys(ents);
		    
		    for(V3xOrgEntity p : ents) {
		    	V3xOrgDepartment department = (V3xOrgDepartment)p;
		    	V3xOrgDepartment memeryDepartment = null;
                memeryDepartment = (V3xOrgDepartment)orgInstance.getEntityById("Department",
                        department.getId(),department.getOrgAccountId());
	            
		        List<Long> posts = department.getPosts();
		        if(memeryDepartment != null) {
			        List<Long> memeryPosts = memeryDepartment.getPosts();
			        this.opeRelationShipEntity(memeryPosts, posts, "Department_Post",department);
		        }
		    }
		}
		else if(entClass == V3xOrgPost.class) {
			this.orgManageDao.updateEntitys(ents);
		}
		else if(entClass == V3xOrgLevel.class) {
	    	this.orgManageDao.updateEntitys(ents);
		}
		else if(entClass == V3xOrgDutyLevel.class) {
	    	this.orgManageDao.updateEntitys(ents);
		}
		else if(entClass == V3xOrgProperty.class) {
	    	this.orgManageDao.updateEntitys(ents);
		}	
		else if(entClass == V3xOrgRelationship.class) {
	    	this.orgManageDao.updateEntitys(ents);
		}	
		else if(entClass == V3xOrgTeam.class) {
	    	
			this.orgManageDao.updateEntitys(ents);
			
			for(V3xOrgEntity p : ents) {
				V3xOrgTeam team = (V3xOrgTeam)p;
	            /*单位ID*/
	            if(team.getDepId().equals(-1L))
	            	team.setDepId(p.getOrgAccountId());
	            
	            List<Long> members = team.getMemberList("Team_Member");
	            List<Long> leaders = team.getMemberList("Team_Leader");
	            List<Long> supervs = team.getMemberList("Team_SuperVisor");
	            List<Long> relatives = team.getMemberList("Team_Relative");
	            
	            V3xOrgTeam memeryTeam = (V3xOrgTeam)orgInstance.getEntityById("Team",team.getId(),team.getOrgAccountId());
	            if(memeryTeam != null) {
	            	List<Long> memeryMembers = memeryTeam.getMemberList("Team_Member");
		            List<Long> memeryLeaders = memeryTeam.getMemberList("Team_Leader");
		            List<Long> memerySupervs = memeryTeam.getMemberList("Team_SuperVisor");
		            List<Long> memeryRelatives = memeryTeam.getMemberList("Team_Relative");
	            
		            this.opeRelationShipEntity(memeryMembers, members, "Team_Member",team);
		            this.opeRelationShipEntity(memeryLeaders, leaders, "Team_Leader",team);
		            this.opeRelationShipEntity(memerySupervs, supervs, "Team_SuperVisor",team);
		            this.opeRelationShipEntity(memeryRelatives, relatives, "Team_Relative",team);
	            }
			}			
		}
		else if(entClass == V3xOrgRole.class) {
	    	this.orgManageDao.updateEntitys(ents);
		}
		else if(entClass == V3xOrgMember.class) {
			// The unchecked cast relies on the first element, and so the whole list, being
			// members, as entClass shows.
			updateOrgMember((List<V3xOrgMember>)ents);
		}
		
	    for(V3xOrgEntity p : ents) {
	    	if(!p.getEnabled()) {
	    		removeCacheEntity(p);
	    	}
	    	else {
	    		updateCacheEntity(p);
	    	}
	    }
	    
	    // 如果对象为人员，处理关联的兼职信息和兼职人员
	    if(entClass == V3xOrgMember.class) {
	    	for(V3xOrgEntity p : ents) {
	    		// Concurrent posts are pushed into orgInstance again as relationships built by
	    		// ConcurrentPost.createRelationship.
	    		List<ConcurrentPost> rels = getAllConcurrentPostByMemberId(p.getId());
	    		for(ConcurrentPost cnt : rels) {
	    			updateCacheEntity(cnt.createRelationship());
	    		}
	    		/*需要考虑人员的科室岗位的清理*/
	    		List<V3xOrgRelationship> rels1 =  getRelationships("type","Member_DepRole","sourceId",p.getId());
	    		
	    		for(V3xOrgRelationship rel : rels1) {
	    			Long deptId = rel.getObjectiveId();
	    			// A department role is kept while the member is still in that department or
	    			// one below it, and is always kept for the DepLeader role.
	    			if(!isInDepartment(p.getId(), deptId)) {
	    				if(!isDepLeader(rel.getBackupId())) {
	    					deleteEntity(rel);
	    				}
	    			}
	    		}
	    		// The member id leaves invalidMemberCache once its update is done.
	    		invalidMemberCache.remove(p.getId());
	    	}
	    }
	}
	
	/* 集群事件：清除该人员的失效缓存 */
	@ListenEvent(event = ClusterMemberEvent.class)
	public void removeInvalidCache(ClusterMemberEvent event) {
		// Errors are logged and not rethrown.
		try {
	
		  invalidMemberCache.remove(event.getId());		
		}
		catch(Exception ex) {
			logger.error(ex);
		}	
	}
	
	/**
	 * 批量新增人员，同时保存属性、登录信息及岗位关系
	 * 
	 * @throws BusinessException 
	 */
	private void addOrgMembers(List<V3xOrgMember> ents) throws BusinessException {
	    // For each member it runs addInitialData, requires an existing account (otherwise it
	    // throws before anything is written), turns the property map into V3xOrgProperty rows,
	    // queues login name and password for principalManager when both are set, and adds one
	    // Member_Post relationship per second post with its index as sortId. Writes happen in the
	    // order properties, members, principals, relationships.
	    List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
	    List<V3xOrgProperty> prps = new ArrayList<V3xOrgProperty>();
	    List<Long> accoutIds = new ArrayList<Long>(ents.size());
	    List<Long> meberIds = new ArrayList<Long>(ents.size());
	    List<String> loginNames = new ArrayList<String>(ents.size());
	    List<String> passwords = new ArrayList<String>(ents.size());
	    
	    for(V3xOrgMember member : ents) {
	    	member.addInitialData(this);
	        
	        /*单位ID*/
	        V3xOrgAccount account = getAccountById(member.getOrgAccountId());
	        if(account == null)
	            throw new BusinessException("单位ID错误");
	        
	        Map<String, String> properties = member.getProperties();
	        for(Iterator<String> it=properties.keySet().iterator();it.hasNext();) {
	        	String key = it.next();
	            String value = properties.get(key);
	            
	            V3xOrgProperty property = new V3xOrgProperty();
	            property.setSourceId(member.getId());
	            property.setName(key);
	            property.setValue(value);
	            property.setOrgAccountId(member.getOrgAccountId());
	            prps.add(property);
	        }

	        // 注册登陆信息列表
	        if(member.getLoginName() != null && member.getPassword() != null) {
	        	accoutIds.add(member.getOrgAccountId());
	        	meberIds.add(member.getId());
	        	loginNames.add(member.getLoginName());
	        	passwords.add(member.getPassword());
	        }

	        List<MemberPost> posts = member.getSecond_post();                  		

	        for(int i = 0 ; i < posts.size() ; i ++) { // 现在存储多兼
	    	    MemberPost memberPost = posts.get(i);
	    	    V3xOrgRelationship rel = new V3xOrgRelationship();
	    	    
	    	    Long depId = memberPost.getDepId();  	    
	    	    rel.setSourceId(member.getId());
	    	    rel.setObjectiveId(depId);
	    	    rel.setBackupId(memberPost.getPostId());
	    	    
	    	    rel.setType("Member_Post");
	    	    rel.setOrgAccountId(member.getOrgAccountId());
	    	    rel.setSortId(i);
	    	    rels.add(rel);
	        }            

	        // An account administrator is an admin member whose department id equals its account
	        // id, as addAccounts creates it; such members get no Department_Post relationship.
	        boolean isAccountAdmin = (member.getIsAdmin() && member.getOrgAccountId().equals(member.getOrgDepartmentId()));
	        if(!isAccountAdmin) {
		        // addDepartmentPost returns null when orgManageDao already holds the pair, so only
		        // missing pairs are added; pairs repeated inside one batch are not checked against
		        // each other.
		        V3xOrgRelationship rel = this.addDepartmentPost(member.getOrgDepartmentId(), member.getOrgPostId(), member.getOrgAccountId());
		        if(rel != null)
			        rels.add(rel);
		        
		        List<MemberPost> memPostlist = member.getSecond_post();
				if(memPostlist != null && memPostlist.size()>0) {
					for(MemberPost mp : memPostlist) {
						rel = this.addDepartmentPost(mp.getDepId(),mp.getPostId(), member.getOrgAccountId());
						if(rel != null)
					        rels.add(rel);
					}
				}
	        }
	    }
	    
	    this.orgManageDao.addEntitys(prps);
	    this.orgManageDao.addEntitys(ents);
	    // The four lists stay aligned because each qualifying member adds one entry to all four at
	    // once.
	    this.principalManager.addBatch(accoutIds, meberIds, loginNames, passwords);
	    this.addOrgRelationships(rels);
	}
	
    /**
     * 更新人员信息
     * @param ents
     * @throws BusinessException
     */
    private void updateOrgMember(List<V3xOrgMember> ents) throws BusinessException {
    	// Writes the members first. For each member it then records a new department/post pair
    	// when needed, updates principal data, and replaces the Member_Post relationships. The
    	// departments collected along the way are saved last through updateEntitys, which adds
    	// their new Department_Post relationships.
    	this.orgManageDao.updateEntitys(ents);    	
    	List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>();
    	for(V3xOrgMember member : ents) {
    		
    		V3xOrgEntity entOrg = orgInstance.getEntityById(V3xOrgMember.class, member.getId(),member.getOrgAccountId());
            V3xOrgMember memberOrg = (entOrg==null)?null:(V3xOrgMember)entOrg;
            boolean isNew = (memberOrg == null);
            
            // -1 marks a member without a main post, as repairDepartmentPost also assumes.
            boolean hasPost = member.getOrgPostId().longValue()!=-1;  // 已设置岗位
            boolean isPostChanged = isNew;  // 岗位已改变
            boolean isDepartmentChanged = false;  // 部门已改变
            if(!isNew) {
            	isPostChanged = !member.getOrgPostId().equals(memberOrg.getOrgPostId());
            	isDepartmentChanged = !member.getOrgDepartmentId().equals(memberOrg.getOrgDepartmentId());
            }
           
            // 部门岗位发生变化
            if((hasPost && isPostChanged) || isDepartmentChanged) {
            	try {
	            		V3xOrgEntity entPost = orgInstance.getEntityById(V3xOrgPost.class, member.getOrgPostId(),member.getOrgAccountId());
	            		V3xOrgPost post = (entPost==null)?null:(V3xOrgPost)entPost;
	            		
	            		// The department is read from orgManageDao; updateEntitys later compares
	            		// its post list with the one in orgInstance to add the new Department_Post
	            		// relationship.
	            		V3xOrgEntity entDept = orgManageDao.findEntityById(member.getOrgDepartmentId(), V3xOrgDepartment.class.getSimpleName());
	            		V3xOrgDepartment dep = (entDept==null)?null:(V3xOrgDepartment)entDept;
	            		// 仅把新的部门岗位加入关系
	            		if(dep != null && post != null) {
	            			dep.addDepPost(post.getId());
	            			deps.add(dep);
	            		}  	            	        			
            	}
            	catch(BusinessException ex) {
            		// A lookup failure is logged and only skips this department's update.
            		logger.error(ex);
            	}
            }
            
            if(member.getLoginName() != null && member.getPassword() != null) {
            	boolean isExist = this.principalManager.isExist(member.getId());
            	if(isExist) {
            		this.principalManager.update(member.getId(), member.getLoginName(), member.getPassword(), member.isValid());
            	}
            }
            
            // 删除已存在岗位
            V3xOrgEntity ent = orgInstance.getEntityById(V3xOrgMember.class, member.getId(),member.getOrgAccountId());
            V3xOrgMember memoryOrg = (ent==null)?null:(V3xOrgMember)ent;
            List<MemberPost> toRemove = new ArrayList<MemberPost>();
            List<MemberPost> posts = member.getSecond_post();
            // The old second posts come from the member held in orgInstance, read before
            // updateEntitys runs its sync step.
            if(memoryOrg != null) {
            	toRemove = memoryOrg.getSecond_post();
            }
			List<MemberPost> toAdd = posts;
			
			List<V3xOrgRelationship> relsList = new ArrayList<V3xOrgRelationship>(toRemove.size());			
            for(MemberPost memberPost : toRemove) {
    	        Long depId = memberPost.getDepId();    	        

    	        // Each old relationship is matched on type, member, department, post and account
    	        // together.
    	        List<V3xOrgRelationship> rels = this.orgManageDao.findRelationships("type","Member_Post","sourceId",member.getId(),
    	        		"objectiveId",depId,"backupId",memberPost.getPostId(),"orgAccountId",member.getOrgAccountId());
    	        relsList.addAll(rels);    	        
            }
            
            // Every old relationship is deleted before the new ones are added, so an unchanged
            // second post is deleted and created again.
            this.deleteOrgRelationships(relsList);
            
            // 保存新岗位
            relsList = new ArrayList<V3xOrgRelationship>(toAdd.size());
            for(int i = 0 ; i < toAdd.size() ; i ++) { // 现在存储多兼
        	    MemberPost memberPost = toAdd.get(i);
        	    V3xOrgRelationship rel = new V3xOrgRelationship();
        	    
        	    Long depId = memberPost.getDepId();  	    
        	    rel.setSourceId(member.getId());
        	    rel.setObjectiveId(depId);
        	    rel.setBackupId(memberPost.getPostId());
        	    
        	    rel.setType("Member_Post");
        	    rel.setOrgAccountId(member.getOrgAccountId());
        	    rel.setSortId(i);
        	    relsList.add(rel);
            }
            this.addOrgRelationships(relsList);
    	}
    	 
    	// 更新部门岗位关系
    	this.updateEntitys(deps);
    }
    
    /**
     * 存储表的关系列表
     * @param rels
     * @throws BusinessException
     */
    private void addOrgRelationships(List<V3xOrgRelationship> rels) throws BusinessException {
    	// Writes the relationships through orgManageDao, then for each one removes any entry from
    	// orgInstance before adding it again.
    	this.orgManageDao.addEntitys(rels);

    	for(V3xOrgEntity rel : rels) {
    		orgInstance.removeEntity(rel);
    		orgInstance.addEntity(rel);
    	}
    }
    
    /**
     * Removes each relationship from orgManageDao and then from orgInstance, one at a time.
     */
    private void deleteOrgRelationships(List<V3xOrgRelationship> rels) throws BusinessException {
    	for(V3xOrgEntity rel : rels) {
    		this.orgManageDao.removeOrgrelationship((V3xOrgRelationship)rel);
    		orgInstance.removeEntity(rel);
    	}
    }




    // 比较内存中与当前的关联实体，删除多余的关系，添加新增的关系
    private void opeRelationShipEntity(List<Long> memeryEntity, List<Long> currentEntity,
                                       String EntityType, V3xOrgEntity team) throws BusinessException {
        // The last parameter, named team, is the owning entity: an account, department or team.
        // Example: in orgInstance [1, 2, 3] and current [2, 4] delete the relationships to 1 and 3
        // and add one to 4, leaving 2 untouched. Both sets come from nested loops, so the cost
        // grows with the product of the list sizes.
        List<Long> toAdd = new ArrayList<Long>();
        List<Long> toRemove = new ArrayList<Long>();
        for (Long oldItem : memeryEntity) {
            boolean flag = true;
            for (Long newItem : currentEntity) {
                if (oldItem.equals(newItem)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                toRemove.add(oldItem);
            }
        }
        for (Long newItem : currentEntity) {
            boolean flag = true;
            for (Long oldItem : memeryEntity) {
                if (newItem.equals(oldItem)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                toAdd.add(newItem);
            }
        }

        // Each removed id deletes every stored relationship of this type from the owner to that id
        // within the owner's account.
        List<V3xOrgRelationship> relsList = new ArrayList<V3xOrgRelationship>(toRemove.size());
        for (Iterator it = toRemove.iterator(); it.hasNext();) {
            List<V3xOrgRelationship> rels = orgManageDao.findRelationships("type", EntityType,
                    "sourceId", team.getId(), "objectiveId", (Long) it.next(), "orgAccountId",
                    team.getOrgAccountId());
            relsList.addAll(rels);
        }
        deleteOrgRelationships(relsList);

        relsList = new ArrayList<V3xOrgRelationship>(toAdd.size());
        for (Iterator it = toAdd.iterator(); it.hasNext();) {
            V3xOrgRelationship rel = new V3xOrgRelationship();
            rel.setSourceId(team.getId());
            rel.setObjectiveId((Long) it.next());
            rel.setType(EntityType);
            rel.setOrgAccountId(team.getOrgAccountId());
            relsList.add(rel);
        }
        addOrgRelationships(relsList);

    }

    /**
     * True only when the role exists and is named DepLeader; any lookup error counts as false.
     */
    private boolean isDepLeader(Long roleId) {
        try {
            V3xOrgRole role = getRoleById(roleId);
            if (role == null || !"DepLeader".equals(role.getName())) {
                return false;
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * True if the member belongs to the department itself, or to any department whose path
     * lies below this department's path.
     */
    public boolean isInDepartment(Long memberId, Long deptId) throws BusinessException {
        // Checks every department from getDepartmentsByUser, which covers concurrent, main and
        // second-post departments.
        V3xOrgDepartment dept = getDepartmentById(deptId);
        String path = dept.getPath();
        List<V3xOrgDepartment> memberDepartments = getDepartmentsByUser(memberId);

        for (V3xOrgDepartment md : memberDepartments) {
            if (deptId.equals(md.getId())) {
                return true;
            }
            // The dot after the path keeps "0.12" from counting as below "0.1".
            if (md.getPath().startsWith(path + ".")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void updateEntitys(List<? extends V3xOrgEntity> ents, Map<String, Object> propertyValuePair) throws BusinessException {
    	// The property/value pairs go straight to orgManageDao; orgInstance is not refreshed here.
    	orgManageDao.updateEntitys(ents, propertyValuePair);
    	
    }
    
    @Override
    public List<V3xOrgRelationship> getRelationships(Object ... args) throws BusinessException {
    	// args alternate property names and values, as in ("type", "Member_Post", "sourceId", id).
    	return orgManageDao.findRelationships(args);
    }
    
    /**
     * Brings orgInstance in line with one saved entity. A valid entity that is not present is
     * added; a present one is updated in place when its account is unchanged, or removed and added
     * again under the new account; an invalid one is removed. An invalid entity that is not
     * present is left alone.
     */
    private void updateCacheEntity(V3xOrgEntity ent) throws BusinessException {        
        V3xOrgEntity memoryEnt = orgInstance.getEntityById(OrgHelper.getEntityType(ent), ent.getId(),
                ent.getOrgAccountId());

        boolean isValid = ent.isValid();
        boolean isAccountChanged = false;
        
        if (memoryEnt == null) {// 原来内存中没有
            if (isValid) {
                orgInstance.addEntity(ent);
            }
            return;
        } else {
            if (isValid) {
                isAccountChanged = !memoryEnt.getOrgAccountId()
                        .equals(ent.getOrgAccountId());
                if (!isAccountChanged) {// 单位没有改变
                    orgInstance.updateEntity(ent);
                } else {// 单位改变了
                    orgInstance.removeEntity(memoryEnt);
                    orgInstance.addEntity(ent);
                }
            } else {
                orgInstance.removeEntity(ent);
            }
        }
    }

  
    /**
     * Used by removeCacheEntity for descendant departments; it touches orgInstance only.
     */
    private void removeEntity(V3xOrgEntity ent) throws BusinessException {
        removeCacheEntity(ent);
    }

    @SuppressWarnings("unchecked")
    private void removeCacheEntity(V3xOrgEntity ent) throws BusinessException {
        // A null entity does nothing. A department present in orgInstance first has all
        // descendants from getChildDepartments(id, true) removed through removeEntity, then is
        // removed itself.
        if (ent == null) {
            return;
        }

        V3xOrgEntity memoryEnt = orgInstance.getEntityById(OrgHelper.getEntityType(ent), ent.getId(), ent.getOrgAccountId());
        if (memoryEnt != null) {
            if (ent instanceof V3xOrgDepartment) {
                List<V3xOrgDepartment> deps = getChildDepartments(ent.getId(), true);
                for (V3xOrgDepartment dep : deps) {
                    removeEntity(dep);
                }
            }
            orgInstance.removeEntity(ent);
        } else {
            // 缓存中已没有该人员时，只发送集群通知
            if (ent instanceof V3xOrgMember) {
                NotificationManager.getInstance().send(NotificationType.OrganizationRemoveEntity, new NotificationOrgEntity(ent));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public V3xOrgEntity getEntity(Class<? extends V3xOrgEntity> entityClass, Long id) throws BusinessException {
        // The entity is looked up in the current user's account.
        V3xOrgEntity ent = getEntityById(entityClass, id, getCurrentUserAccount());
        
        return ent;
    }

    @Override
    public V3xOrgEntity getEntity(String entityType, Long id) throws BusinessException {
        return getEntity(OrgHelper.getEntityType(entityType), id);
    }

    @Override
    public Date getModifiedTimeStamp(String entType, Long accountId) throws BusinessException {
        return orgInstance.getModifiedTimeStamp(entType, accountId);
    }

    @Override
    public boolean isModified(String entType, Date date, Long accountId) throws BusinessException {
        return orgInstance.isModified(entType, date, accountId);
    }

    /**
     * Expects "Type|id". Blank input gives null, any other number of parts throws a
     * BusinessException, and a non-numeric id throws NumberFormatException.
     */
    @Override
    public V3xOrgEntity getEntity(String typeAndId) throws BusinessException {
        if (Strings.isBlank(typeAndId)) {
            return null;
        }
        String[] data = typeAndId.split("[|]");
        if (data == null || data.length != 2) {
            throw new BusinessException("参数格式不正确 [" + typeAndId + "]; "
                    + "正确的格式应该为 [Member|5129341885565]");
        }

        return getEntity(data[0], Long.valueOf(data[1]));
    }
    
    @Override
    public V3xOrgEntity getEntityNoRelation(String entityClassName, String property, Object value, Long accountId) throws BusinessException {
    	 // Returns the first match from orgManageDao, or null.
    	 List<V3xOrgEntity> ents = orgManageDao.findEntityNoRelation(entityClassName, property, value, accountId);
         if (ents != null && ents.size() > 0)
             return ents.get(0);
         return null;
    }

    @Override
    public List<V3xOrgEntity> getEntities(String typeAndIds) throws BusinessException {
        // Comma-separated "Type|id" items. Items that resolve to nothing are skipped, but a
        // malformed item throws and ends the whole call. Blank input gives null rather than an
        // empty list.
        if (Strings.isBlank(typeAndIds)) {
            return null;
        }
        List<V3xOrgEntity> list = new ArrayList<V3xOrgEntity>();
        for (String item : typeAndIds.split(",")) {
            V3xOrgEntity entity = getEntity(item);
            if (entity != null) {
                list.add(entity);
            }
        }

        return list;
    }

    @Override
    public List<V3xOrgEntity> getEntityList(String entityClassName, String property, Object value,
            Long accountId) throws BusinessException {
        return getEntityList(entityClassName, property, value, accountId, false);
    }
    
	@Override
	public List<V3xOrgEntity> getEntityList(String entityClassName, String property, Object value,
			Long accountId, boolean isPaginate) {
		return orgManageDao.findEntity(entityClassName, property, value,
				accountId, isPaginate);
	}

    /**
     * 组织模型: 根据名称查询的时候，可能输入任意的格式，如果必须输入ID，则用上面的方法
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<V3xOrgEntity> getEntityList(String entityClassName, String property, String value,
            Long accountId) throws BusinessException {
        // Reflects on a new instance of the entity class to find the property's declared type,
        // then parses value as Long, String, Boolean, Integer, Byte or Date before querying.
        // Reflection errors are logged and, like an unsupported type, fall through to the Object
        // overload with the raw string. A value that fails to parse throws NumberFormatException,
        // which is not caught here.
        Class cls;
        try {
            cls = PropertyUtils.getPropertyType(OrgHelper.getEntityTypeBySimpleName(
                    entityClassName).newInstance(), property);
            if (cls.equals(Long.class))
                return orgManageDao.findEntity(entityClassName, property, Long.parseLong(value),
                        accountId);
            else if (cls.equals(String.class))
                return orgManageDao.findEntity(entityClassName, property, value, accountId);
            else if (cls.equals(Boolean.class))
                return orgManageDao
                        .findEntity(entityClassName, property, Boolean.parseBoolean(value), accountId);
            else if (cls.equals(Integer.class))
                return orgManageDao
                        .findEntity(entityClassName, property, Integer.parseInt(value), accountId);
            else if (cls.equals(Byte.class))
                return orgManageDao.findEntity(entityClassName, property, Byte.parseByte(value),
                        accountId);
            else if (cls.equals(Date.class))
                return orgManageDao.findEntity(entityClassName, property, new Date(Date.parse(value)),
                        accountId);
        }
        catch (IllegalAccessException e) {
            logger.error(e);
        }
        catch (InvocationTargetException e) {
            logger.error(e);
        }
        catch (NoSuchMethodException e) {
            logger.error(e);
        }
        catch (InstantiationException e) {
            logger.error(e);
        }
        return this.getEntityList(entityClassName, property, (Object)value, accountId);
    }

    /*
     * ================================================= 帐号管理部分 =================================================
     */
    @Override
    @SuppressWarnings("unchecked")
    public V3xOrgEntity getGlobalEntity(String entityType, Long id) throws BusinessException {
        // Members go through getMemberById. Other types are looked up in orgInstance first; when
        // the entity is missing there, the class V3xOrg plus the type name in V3xOrgEntity's
        // package is loaded and the row is read through invalidDao.
        if ("Member".equals(entityType)) {
            return getMemberById(id);
        }

        V3xOrgEntity entity = orgInstance.getGlobalEntity(entityType, id);
        if (entity != null) {
            return entity;
        }

        V3xOrgEntity invalidEntity = null;
        try {
            Class entityClass = Class.forName(V3xOrgEntity.class.getPackage().getName()
                    + ".V3xOrg" + entityType);
            invalidEntity = invalidDao.findEntityById(entityClass, id);

            // A member with a principal gets its login name, which stays null when the lookup
            // fails, and the fixed literal string as password; an account gets the same string as
            // admin password.
            if (invalidEntity instanceof V3xOrgMember) {
                V3xOrgMember mem = (V3xOrgMember)invalidEntity;
                if (principalManager.isExist(mem.getId())) {
                    String loginName = null;
                    try {
                        loginName = principalManager.getLoginNameByMemberId(mem.getId());
                    }
                    catch (NoSuchPrincipalException e) {
                    }
                    mem.setLoginName(loginName);
                    mem.setPassword("~`@%^*#?");
                }
            } else if (invalidEntity instanceof V3xOrgAccount) {
                V3xOrgAccount account = (V3xOrgAccount)invalidEntity;
                account.setAdminPass("~`@%^*#?");
            }

        }
        catch (ClassNotFoundException e) {
            // An unknown type name is logged and the result is null.
            logger.error(e);
        }
        return invalidEntity;
    }

    /**
     * 判断是否为系统管理员、审计管理员或单位管理员
     */
    @Override
    public Boolean isAdministrator(String loginName) throws BusinessException {
        // Resolves the account for the login name and defers to the two-argument form.
        if (loginName == null) {

            return false;
        }
        V3xOrgAccount account = getAccountByLoginName(loginName);

        return isAdministrator(loginName, account);
    }

    /**
     * Decided by the account found for the login name: true only when that account's id equals
     * VIRTUAL_ACCOUNT_ID.
     */
    @Override
    public Boolean isSystemAdmin(String loginName) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        V3xOrgAccount account = getAccountByLoginName(loginName);
        return isSystemAdmin(loginName, account);
    }

    /**
     * True when loginName equals the configured audit_login_name; false when the config item is
     * missing.
     */
    @Override
    public Boolean isAuditAdmin(String loginName) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        ConfigItem name = this.cfgManager.getConfigItem("v3xorg_audit_admin_definition",
                "audit_login_name");
        if (name != null && loginName.equals(name.getConfigValue())) {
            return true;
        }
        return false;
    }

    /**
     * Same test against the configured secret_login_name.
     */
    @Override
    public Boolean isSecretAdmin(String loginName) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        ConfigItem name = this.cfgManager.getConfigItem("v3xorg_secret_admin_definition",
                "secret_login_name");
        if (name != null && loginName.equals(name.getConfigValue())) {
            return true;
        }
        return false;
    }

    /**
     * Compares with the admin name of the root account.
     */
    @Override
    public Boolean isGroupAdmin(String loginName) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        return isGroupAdmin(loginName, null);
    }

    /**
     * The member whose login name is the root account's admin name.
     */
    @Override
    public V3xOrgMember getGroupAdmin() throws BusinessException {
        String loginName = getRootAccount().getAdminName();
        return getMemberByLoginName(loginName);
    }

    @Override
    public Boolean isAccountAdmin(String loginName) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        V3xOrgAccount account = getAccountByLoginName(loginName);
        return isAccountAdmin(loginName, account);
    }

    /**
     * True only when loginName equals the account's admin name; a null name or account gives
     * false.
     */
    @Override
    public Boolean isAccountAdmin(String loginName, V3xOrgAccount account)
            throws BusinessException {
        if (loginName == null) {
            return false;
        }
        if (account == null) {
            return false;
        }
        if (loginName.equals(account.getAdminName())) {
            return true;
        }
        return false;
    }

    /**
     * True for the configured system login name, for the audit admin, or for the account's own
     * admin.
     */
    @Override
    public Boolean isAdministrator(String loginName, V3xOrgAccount account)
            throws BusinessException {
        if (loginName == null) {
            return false;
        }
        ConfigItem name = this.cfgManager.getConfigItem("v3xorg_system_admin_definition",
                "system_login_name");
        if (loginName.equals(name.getConfigValue())) {
            return true;
        }

        if (isAuditAdmin(loginName)) {
            return true;
        }
        return isAccountAdmin(loginName, account);
    }

    /**
     * The account argument is not read; only the root account's admin name counts.
     */
    @Override
    public Boolean isGroupAdmin(String loginName, V3xOrgAccount account) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        return loginName.equals(getRootAccount().getAdminName());
    }

    /**
     * loginName is checked for null only; the decision rests on the account id being
     * VIRTUAL_ACCOUNT_ID.
     */
    @Override
    public Boolean isSystemAdmin(String loginName, V3xOrgAccount account) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        if (account == null) {
            return false;
        }
        if (account.getId().equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)) {
            return true;
        }
        return false;
    }

    /**
     * Every branch reads the login name from CurrentUser, not from memberId; memberId only selects
     * the concurrent accounts in the third branch. UniqueList drops repeats and the result is
     * sorted by CompareSortEntity.
     */
    @Override
    public List<V3xOrgAccount> accessableAccounts(Long memberId) throws BusinessException {
        List<V3xOrgAccount> accounts = new UniqueList<V3xOrgAccount>();
        if (isSystemAdmin(CurrentUser.get().getLoginName()) || isAuditAdmin(CurrentUser.get().getLoginName())) {
            // 1、系统管理员和审计管理员 可以获取所有的单位
            accounts.addAll(getAllAccounts());
        } else if (isGroupAdmin(CurrentUser.get().getLoginName())) {
            // 2、集团管理员 可以获取根单位的所有下级单位
            List<V3xOrgAccount> childAccounts = getChildAccount(getRootAccount().getId(), false);
            for (V3xOrgAccount account : childAccounts) {
                accounts.add(account);
            }
        } else if (!isAccountAdmin(CurrentUser.get().getLoginName())) {
            // 3、其他人员：登录单位可访问的单位，加上兼职单位
            V3xOrgAccount account = getAccountById(CurrentUser.get().getLoginAccount());
            if (account != null) {
                accounts.addAll(account.getAccessableAccounts());
            }
            
            List<V3xOrgAccount> cAccounts = concurrentAccount(memberId);
            for (Iterator<V3xOrgAccount> it = cAccounts.iterator(); it.hasNext();) {
                V3xOrgAccount cAccount = it.next();
                accounts.add(cAccount);
            }
        } else {
            // 4、单位管理员：登录单位可访问的单位
            V3xOrgAccount account = getAccountById(CurrentUser.get().getLoginAccount());
            if (account != null) {
                accounts.addAll(account.getAccessableAccounts());
            }
        }
        Collections.sort(accounts, CompareSortEntity.getInstance());

        return accounts;
    }

    /**
     * Includes the member's own account along with the concurrent ones.
     */
    @Override
    public List<V3xOrgAccount> concurrentAccount(Long memberId) throws BusinessException {
    	return concurrentAccount(memberId, true);
    }

	/**
	 * Leaves out the member's own account and returns only concurrent accounts.
	 */
	@Override
	public List<V3xOrgAccount> getConcurrentAccounts(Long memberId)
			throws BusinessException {
		return concurrentAccount(memberId, false);
	}
    
    /**
     * When isIncludeCurrentAccount is false, the first test passes even for a system admin, so
     * getConcurrentAccounts handles system admins like ordinary users. Admin status comes from
     * CurrentUser's login name, not from memberId, and CurrentUser must be set.
     */
    @SuppressWarnings("unchecked")
	private List<V3xOrgAccount> concurrentAccount(Long memberId, boolean isIncludeCurrentAccount) throws BusinessException {
        List<V3xOrgAccount> accounts = new UniqueList<V3xOrgAccount>();
        User user = CurrentUser.get();
        String loginName = user.getLoginName();
        
        // 管理员只返回当前用户所在单位；其他人员返回所在单位（可选）及兼职单位
        if ((!isIncludeCurrentAccount || !isSystemAdmin(loginName)) && !isGroupAdmin(loginName) && !isAccountAdmin(loginName)) {
        	if(isIncludeCurrentAccount) {
                V3xOrgMember member = (V3xOrgMember) orgInstance.getEntityById("Member", memberId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                if(member != null){
                	V3xOrgAccount account = orgInstance.getAccountById(member.getOrgAccountId());
                	if(account!=null){
                		accounts.add(account);
                	}
                }
        	}

            List<V3xOrgRelationship> rels = orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "Concurrent_Post");
            for(V3xOrgRelationship rel : rels) {
                // Only relationships with both a department (objectiveId) and a post (backupId)
                // count; the account taken is the relationship's own account.
                if(rel.getSourceId().equals(memberId) && rel.getObjectiveId() != null && rel.getBackupId() != null){
                	V3xOrgAccount relAccount = orgInstance.getAccountById(rel.getOrgAccountId());
                	if(relAccount !=null){
                		accounts.add(relAccount);
                	}
                	
                }
            }
        }
        else {
            // Admins get the account from user.getAccountId(), while accessableAccounts uses
            // getLoginAccount.
            V3xOrgAccount account = orgInstance.getAccountById(user.getAccountId());
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * The accountId argument is not read; the entity is found by type and id.
     */
    @Override
    public void deleteEntity(Class<? extends V3xOrgEntity> entityType, Long entId, Long accountId)
            throws BusinessException {
        V3xOrgEntity ent = getEntityById(entityType, entId);

        _deleteEntity(ent);
    }

    /**
     * Order: updateTime, then deleteMyself(this) with this manager as CallbackDeleteElement, then
     * the kind-specific removal in orgManageDao, and last the removal from orgInstance.
     */
    @SuppressWarnings("unchecked")
    private void _deleteEntity(V3xOrgEntity ent) throws BusinessException {

        ent.updateTime();

        // ============>
        // 关联删除====================
        ent.deleteMyself(this);
        Class<? extends V3xOrgEntity> entClass = OrgHelper.getEntityType(ent);

        // ============>
        // 删除数据====================
        if (entClass == V3xOrgPost.class) {
            orgManageDao.removePost((V3xOrgPost)ent);
        } else if (entClass == V3xOrgDepartment.class) {
            orgManageDao.removeDepartment((V3xOrgDepartment)ent);
        } else if (entClass == V3xOrgLevel.class) {
            orgManageDao.removeLevel((V3xOrgLevel)ent);
        } else if (entClass == V3xOrgDutyLevel.class) {//职务级别
            orgManageDao.removeDutyLevel((V3xOrgDutyLevel)ent);
        } else if (entClass == V3xOrgMember.class) {
            // 查找该人员的团队信息，如果存在，则需要从团队的相应列表中删除
            List<V3xOrgTeam> teams = this.getTeamsMemberIn(ent.getId(),
                    V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
            // Before a member is deleted, its id is removed from the four lists of every team it
            // belongs to in VIRTUAL_ACCOUNT_ID scope, and those teams are saved.
            if (teams != null) {
            	List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
            	for(V3xOrgTeam team : teams){
            		List<Long> members = team.getMembers();
            		List<Long> leaders = team.getLeaders();
            		List<Long> supervisors = team.getSupervisors();
            		List<Long> relatives = team.getRelatives();
                    // ent.getId() is a Long, so List.remove(Object) removes the value rather than
                    // an index.
                    leaders.remove(ent.getId());
                    members.remove(ent.getId());
                    supervisors.remove(ent.getId());
                    relatives.remove(ent.getId());
                    team.setMembers(members);
                    team.setLeaders(leaders);
                    team.setSupervisors(supervisors);
                    team.setRelatives(relatives);
                    teamList.add(team);
            	}
            	this.updateEntitys(teamList);
            }

            // The member's id is also dropped from invalidMemberCache.
            orgManageDao.removeMember((V3xOrgMember)ent);
            invalidMemberCache.remove(ent.getId());
        } else if (entClass == V3xOrgProperty.class) {
            orgManageDao.removeOrgproperty((V3xOrgProperty)ent);
        } else if (entClass == V3xOrgRelationship.class) {
            orgManageDao.removeOrgrelationship((V3xOrgRelationship)ent);
        } else if (entClass == V3xOrgTeam.class) {
            orgManageDao.removeTeam((V3xOrgTeam)ent);
        } else if (entClass == V3xOrgRole.class) {
            orgManageDao.removeRole((V3xOrgRole)ent);
        } else if (entClass == V3xOrgAccount.class) {
            V3xOrgAccount account = (V3xOrgAccount)ent;
            // 结构信息
            orgManageDao.removeAllAccountData(account.getId());
            //删除其他的信息(前缀)
            this.cfgManager.deleteByConfigCategory("v3xorg_prpprefix_" + account.getAlias());
        }

        // Every kind, including relationships and properties, is finally removed from orgInstance.
        removeCacheEntity(ent);
    }

    /**
     * 删除实体通用方法
     */
    @Override
    public void deleteEntity(V3xOrgEntity ent) throws BusinessException {
        _deleteEntity(ent);
    }

    /**
     * An unknown type name or a missing entity does nothing.
     */
    public void deleteEntity(String entType, Long id) throws BusinessException {
        Class<? extends V3xOrgEntity> clazz = OrgHelper.getEntityType(entType);
        if (clazz == null) {
            return;
        }
        V3xOrgEntity ent = getEntityById(clazz, id);
        if (ent != null) {
            deleteEntity(ent);
        }
    }




    /**
     * Groups enabled concurrent-post holders of the account by department: every distinct
     * objectiveId of the account's Concurrent_Post relationships becomes a key, and its list holds
     * the enabled members orgInstance finds for the relationships pointing there. A department
     * whose holders are all disabled or missing still gets an empty list.
     */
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

    /**
     * For each department with concurrent posts in the account, lists ConcurrentPost views of its
     * relationships, keeping a view only when the member is enabled and the member's own account
     * exists and is enabled; the view then takes that account's id as orgAccountId. The
     * containsKey test builds each department's list once, on its first relationship, and contains
     * relies on ConcurrentPost.equals to drop repeats.
     */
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
                                cntPost.setOrgAccountId(cntAccount.getId());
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

    /**
     * Same shape as getConcurentPosts, limited to memberId: only departments where the member
     * holds a concurrent post become keys, and only that member's relationships fill the lists.
     */
    @Override
    public Map<Long, List<ConcurrentPost>> getConcurentPostsByMemberId(Long accountId, Long memberId)
            throws BusinessException {
        Map<Long, List<ConcurrentPost>> cntMap = new HashMap<>();
        List<V3xOrgRelationship> cntList = orgInstance.getRelsByType(accountId, "Concurrent_Post");
        for (V3xOrgRelationship cnt : cntList) {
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
     * Posts of memberId's Concurrent_Post relationships in the account, found through backupId.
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
        return getDeptsByManager(userId, getCurrentUserAccount());
    }

    /**
     * getDomainByRole returns the objective ids of the user's DepManager grants, and each is
     * resolved as a department; an account without a DepManager role gives an empty list.
     */
    @Override
    public List<V3xOrgDepartment> getDeptsByManager(Long userId, Long accountId) throws BusinessException {
        List<V3xOrgDepartment> resultList = new ArrayList<>();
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

    /**
     * Builds the filter "enabled and not internal" from the predicate singletons and lets
     * getDepartments apply it to the account.
     */
    @Override
    public List<V3xOrgDepartment> getAllExtDepartments(Long accountId) throws BusinessException {
        Predicate predicate = NotPredicate.getInstance(InternalDepartmentPredicate.INSTANCE);
        predicate = new AndPredicate(EnabledEntityPredicate.INSTANCE, predicate);
        return getDepartments(accountId, predicate);
    }

    /**
     * Reads concurrent-post relationships from orgManageDao in VIRTUAL_ACCOUNT_ID scope and wraps
     * those whose source is memberId.
     */
    public List<ConcurrentPost> getAllConcurrentPostByMemberId(Long memberId) throws BusinessException {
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

    /**
     * Follows the member's level to its groupLevelId, set for example by copyGroupLevelToAccount,
     * and returns that level, or null when none is set or found.
     */
    @Override
    public V3xOrgLevel getGroupLevelByMemberId(Long UserId) throws BusinessException {
        V3xOrgMember mem = getMemberById(UserId);
        Long groupLevelId = getLevelById(mem.getOrgLevelId()).getGroupLevelId();
        if (groupLevelId != null) {
            V3xOrgLevel groupLevel = getLevelById(groupLevelId);
            if (groupLevel != null) {
                return groupLevel;
            }
        }
        return null;
    }

    /**
     * Collects the member's departments in the order concurrent posts, main department, second
     * posts; ids without a department are skipped and UniqueList drops repeats.
     */
    @Override
    public List<V3xOrgDepartment> getDepartmentsByUser(Long userId) throws BusinessException {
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

    /**
     * accountId is a scope. VIRTUAL_ACCOUNT_ID searches all internal and external members in that
     * scope. An account id adds the account's concurrent holders to its internal and external
     * members. Any other id is tried as a department and searches its members. Matching is a
     * substring test on String.valueOf(property value), so a null property becomes the text
     * "null". Errors are logged and the matches found so far are returned.
     */
    @Override
    public List<V3xOrgMember> getMembersByPropertyInDomain(Long accountId, String property, String value)
            throws BusinessException {
        List<V3xOrgMember> resultList = new ArrayList<>();
        try {
            if (V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
                List<V3xOrgMember> members = getAllMembers(accountId);
                members.addAll(getAllExtMembers(accountId));
                for (V3xOrgMember mem : members) {
                    String proValue = String.valueOf(getEntityProperty(mem, property));
                    if (StringUtils.contains(proValue, value)) {
                        resultList.add(mem);
                    }
                }
                return resultList;
            }
            if (accountId != null) {
                V3xOrgAccount account = getAccountById(accountId);
                if (account != null) {
                    List<V3xOrgMember> members = getAllMembers(accountId);
                    members.addAll(getAllExtMembers(accountId));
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

    /**
     * The double cast through the raw List returns orgInstance's list as List<T>, assuming every
     * entry is a T.
     */
    @Override
    public <T extends V3xOrgEntity> List<T> getEntitiesByName(Class<T> clazz, String name, long accountId)
            throws BusinessException {
        return (List<T>) (List) orgInstance.getEntityByProperty(clazz.getSimpleName(), "name", name, accountId);
    }

    /**
     * An unknown account gives an empty list; errors are logged and the matches so far returned.
     */
    @Override
    public List<V3xOrgMember> getMembersByProperty(String property, Object value, Long accountId)
            throws BusinessException {
        List<V3xOrgMember> resultList = new ArrayList<>();
        try {
            List<V3xOrgMember> members = new ArrayList<>();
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
                // proValue is a String, so String.equals can only match when value is a String
                // with the same text.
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

    /**
     * A member whose property map is already non-empty is left as it is; any other entity is
     * always loaded again through orgInstance.
     */
    @Override
    public void loadEntityProperty(V3xOrgEntity ent) throws BusinessException {
        if (ent instanceof V3xOrgMember) {
            V3xOrgMember member = (V3xOrgMember) ent;
            if (member.getProperties().size() > 0) {
                return;
            }
        }
        orgInstance.loadEntityProperty(ent);
    }

    /**
     * Maps a type name to one lookup. The HashSet drops duplicates by member equality and loses
     * order, and an unknown type gives an empty set.
     */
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

    /**
     * Parses comma-separated "Type|id" items. Department_Role and Department_Post ids are numeric
     * departmentId_otherId pairs; a pair with the wrong number of parts is logged and skipped.
     * Other types go to getMembersByType with a numeric id.
     */
    @Override
    public Set<V3xOrgMember> getMembersByTypeAndIds(String typeAndIds) throws BusinessException {
        Set<V3xOrgMember> members = new HashSet<>();
        if (StringUtils.isNotBlank(typeAndIds)) {
            String[] items = typeAndIds.split(",");
            int length = items.length;
            for (int i = 0; i < length; i++) {
                String item = items[i];
                // An item without "|" has no second element, so data[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] data = item.split("[|]");
                String type = data[0];
                String id = data[1];
                if ("Department_Role".equals(type)) {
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
                    members.addAll(getMembersByType(type, Long.valueOf(id)));
                }
            }
            return members;
        }
        return members;
    }

    /**
     * Compares the top account of the superior chain with getRootAccount; an unknown account gives
     * false.
     */
    @Override
    public boolean isAccountInGroupTree(Long accountId) throws BusinessException {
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
        // invalidMemberCache is cleared after the reload so no entry from before it remains;
        // reloadAccountData does the same.
        invalidMemberCache.clear();
    }

    @Override
    public void reloadAccountData(Long accountId) throws BusinessException {
        orgInstance.reloadAccountData(accountId);
        invalidMemberCache.clear();
    }

    /**
     * True for a valid department that is not deleted, or otherwise for an existing account;
     * lookup errors count as not found.
     */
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

    /**
     * Maps a benchmark post of the root account to the account's own post. Among the benchmark
     * relationships whose objective is bmPostId, it returns the first source post that belongs to
     * accountId, or null when none does. When no relationship exists at all, the benchmark post
     * itself is returned, and a null or unknown bmPostId gives null.
     */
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
     * Builds an unsaved Department_Post relationship for the pair, or returns null when
     * orgManageDao already has one.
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

    /**
     * Brings principal status in line with the account: for each member known to principalManager,
     * an invalid member is disabled, and any other member is enabled or disabled to match the
     * account's enabled flag.
     */
    @Override
    public void updateAccountMembers(V3xOrgAccount account) throws BusinessException {
        if (account == null) {
            return;
        }
        List<V3xOrgMember> members = orgManageDao.findAllMembers(account.getId(), false);
        for (V3xOrgMember member : members) {
            // Members unknown to principalManager are skipped.
            if (member == null || !principalManager.isExist(member.getId().longValue())) {
                continue;
            }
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

    /**
     * Turns each property entry into a new V3xOrgProperty owned by the account and adds them
     * through orgManageDao.addEntitys.
     */
    @Override
    public void updateAccountProperty(V3xOrgAccount account) throws BusinessException {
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

    /**
     * Null members and admin members are skipped; an unknown account throws a BusinessException;
     * the property rows are written with updateEntitys.
     */
    @Override
    public void updateMemberProperty(V3xOrgMember member) throws BusinessException {
        if (member == null) {
            return;
        }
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
        orgManageDao.updateEntitys(prps);
    }

    /**
     * Deletes the member's Member_Post relationships in its account whose department/post pair is
     * no longer among its second posts; nothing is added here.
     */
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





	/**
	 * Sets orgDepartmentId to -1 on every member found with this department in VIRTUAL_ACCOUNT_ID
	 * scope and saves them as one batch, which runs the full member update path.
	 */
	@Override
	public void deleteDepartmentFromMember(V3xOrgDepartment dep)
			throws BusinessException {
		if(dep == null){
			throw new BusinessException("部门错误");
		}
		
		List<V3xOrgEntity> list = getEntityList(V3xOrgMember.class.getSimpleName(), "orgDepartmentId", dep.getId(), 
				V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
		Iterator<V3xOrgEntity> it = list.iterator();
		while(it.hasNext()) {
			V3xOrgMember member = (V3xOrgMember)it.next();
			member.setOrgDepartmentId(-1l);
			
			memberList.add(member);
		}
		
		updateEntitys(memberList);
	}

	/**
	 * Same pattern for levels: orgLevelId becomes -1 on every member that has it.
	 */
	@Override
	public void deleteLevelFromMember(V3xOrgLevel level) throws BusinessException {
		if(level == null){
			throw new BusinessException("级别错误");
		}
		
		List<V3xOrgEntity> list = getEntityList(V3xOrgMember.class.getSimpleName(), "orgLevelId", level.getId(), 
				V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
		Iterator<V3xOrgEntity> it = list.iterator();
		while(it.hasNext()) {
			V3xOrgMember member = (V3xOrgMember)it.next();
			member.setOrgLevelId(-1l);
			
			memberList.add(member);
		}
		
		updateEntitys(memberList);
	}

	/**
	 * Same pattern for duty levels.
	 */
	@Override
	public void deleteDutyLevelFromMember(V3xOrgDutyLevel dutyLevel)
			throws BusinessException {
		if(dutyLevel == null){
			throw new BusinessException("职级错误");
		}
		
		List<V3xOrgEntity> list = getEntityList(V3xOrgMember.class.getSimpleName(), "orgDutyLevelId", dutyLevel.getId(), 
				V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
		Iterator<V3xOrgEntity> it = list.iterator();
		while(it.hasNext()) {
			V3xOrgMember member = (V3xOrgMember)it.next();
			// -1 clears the member's duty level. Members are selected above by the orgDutyLevelId
			// property.
			member.setOrgDutyLevelId(-1l);
			
			memberList.add(member);
		}
		
		updateEntitys(memberList);
	}

	/**
	 * Same pattern for posts: orgPostId becomes -1, the no-post marker used throughout this class.
	 */
	@Override
	public void deletePostFromMember(V3xOrgPost post) throws BusinessException {
		if(post == null){
			throw new BusinessException("岗位错误");
		}
		List<V3xOrgEntity> list = getEntityList(V3xOrgMember.class.getSimpleName(), "orgPostId", post.getId(), 
				V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
		Iterator<V3xOrgEntity> it = list.iterator();
		while(it.hasNext()) {
			V3xOrgMember member = (V3xOrgMember)it.next();
			member.setOrgPostId(-1l);
			
			memberList.add(member);
		}
		
		updateEntitys(memberList);
	}

	/**
	 * Deletes every department that findChildDepartment returns for the path, each through
	 * deleteEntity; no events are fired here.
	 */
	@Override
	public void deleteSubDepartment(V3xOrgDepartment dep) throws BusinessException{
		List<V3xOrgDepartment> depsList = this.orgManageDao.findChildDepartment(dep.getPath(), dep.getOrgAccountId());
		Iterator<V3xOrgDepartment>it = depsList.iterator();
		while(it.hasNext()){
			V3xOrgDepartment cdep = it.next();
			deleteEntity(cdep);
		}
	}

	/**
	 * Deletes every relationship in the entity's account whose source is the entity; relationships
	 * held by other accounts are not touched.
	 */
	@Override
	public void deleteRelationships(V3xOrgEntity ent) throws BusinessException {
		V3xOrgAccount account = getAccountById(ent.getOrgAccountId());
		if(account == null){
			throw new BusinessException("单位ID错误");
		}
		
		Map<Long, V3xOrgRelationship> rels = account.getRelationships();
		List<Long> delRels = new ArrayList<Long>();
		
		for(V3xOrgRelationship rel : rels.values()){
			if(ent.getId().equals(rel.getSourceId())){
				delRels.add(rel.getId());
			}
		}
		
		// The ids are collected first and deleted afterwards, outside the iteration over the
		// account's relationship map.
		for(Long rel : delRels){
			deleteEntity(V3xOrgRelationship.class, rel, account.getId());
		}
	}

	/**
	 * Requires an existing account, then removes every property row whose source is the member.
	 */
	@Override
	public void deleteMemberProperty(V3xOrgMember member)
			throws BusinessException {
		V3xOrgAccount account = getAccountById(member.getOrgAccountId());
		if(account == null){
			throw new BusinessException("单位ID错误");
		}
		
	    this.orgManageDao.removePropertyBySourceId(member.getId());
	}

	@Override
	public void deleteAccountProperty(V3xOrgAccount account) throws BusinessException {
		this.orgManageDao.removePropertyBySourceId(account.getId());
	}
	
	/**
	 * Creates the account's initial roles from three sources: organization_account_role metadata
	 * (bond 1, also registered on the account), organization_department_role metadata (bond 2),
	 * and every V3xOrgRoleDefinition bean, where type-1 definitions are also registered on the
	 * account. All are saved together through addEntitys, which gives bond-1 roles an Account_Role
	 * relationship.
	 */
	@Override
	public void addAccountInitialRole(V3xOrgAccount account)
			throws BusinessException {
		List<MetadataItem> roleNames = metadataManager.getMetadataItems(MetadataNameEnum.organization_account_role);
		List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
		
		Iterator<MetadataItem> it = roleNames.iterator();
		while(it.hasNext()){
			V3xOrgRole role = new V3xOrgRole();
			MetadataItem mDataIt = it.next();
			role.setBond(1);
			role.setName(mDataIt.getValue());
			role.setSortId(mDataIt.getSort());
			role.setOrgAccountId(account.getId());
			roles.add(role);
			
			account.addAccountRole(role.getId());
		}
		
		roleNames = metadataManager.getMetadataItems(MetadataNameEnum.organization_department_role);
		it = roleNames.iterator();
		while(it.hasNext()){
			V3xOrgRole role = new V3xOrgRole();
			MetadataItem mDataIt = it.next();
			role.setName(mDataIt.getValue());
			role.setBond(2);
			role.setSortId(mDataIt.getSort());
			role.setOrgAccountId(account.getId());
			roles.add(role);
			
		}
		
		List<V3xOrgRoleDefinition> roleDefinitions = this.getAllRoleDefinition();
		for(V3xOrgRoleDefinition def : roleDefinitions){
			V3xOrgRole role = def.toRole();
			role.setSortId(def.getSortId());
			role.setOrgAccountId(account.getId());
			roles.add(role);
			
			// 类型为 1 的角色同时登记为单位角色
			if(def.getType() == 1){
				account.addAccountRole(role.getId());				
			}
		}
		
		addEntitys(roles);
	}

	/**
	 * Adds every bond-2 role of the department's account to the department object; nothing is
	 * saved here.
	 */
	@Override
	public void addDepartmentInitialRole(V3xOrgDepartment dep) throws BusinessException {
		List<V3xOrgEntity> roles = this.orgManageDao.findEntity(V3xOrgRole.class.getSimpleName(), "bond", 2, dep.getOrgAccountId());
		Iterator<V3xOrgEntity> it = roles.iterator();
		while(it.hasNext()){
			V3xOrgRole role = (V3xOrgRole)it.next();
			dep.addDepRole(role.getId());
		}
	}

	/**
	 * Copies each v3xorg_property_definition config item into the category v3xorg_prpprefix_ plus
	 * the account alias, the category _deleteEntity removes with the account; a clone failure
	 * becomes a BusinessException.
	 */
	@Override
	public void addAccountInitialProperty(V3xOrgAccount account)
			throws BusinessException {
		List<ConfigItem> cfgs = cfgManager.listAllConfigByCategory("v3xorg_property_definition");
		if(cfgs != null){
			for(int i=0;i<cfgs.size();i++){
				try {
					ConfigItem cfg = (ConfigItem)cfgs.get(i).clone();
					cfg.setConfigCategory("v3xorg_prpprefix_"+account.getAlias());
					cfgManager.addConfigItem(cfg.getConfigCategory(), cfg.getConfigItem(), cfg.getConfigValue());
				} catch (CloneNotSupportedException e) {
					throw new BusinessException(e);
				}
			}
		}
	}
	
	@Override
	public List<V3xOrgMember> getAllUnAssignedMembers() throws BusinessException {
		return this.orgManageDao.getAllUnassignedMember();	
	}

	/**
	 * A null account throws a BusinessException before orgManageDao is asked.
	 */
	@Override
	public Integer getMaxSortNum(String entityClassName, Long accountId) throws BusinessException {
		if(accountId == null){
			throw new BusinessException("单位ID错误");
		}
		
		return this.orgManageDao.findMaxSortNum(entityClassName, accountId);
	}
	
	/**
	 * After orgManageDao shifts the stored numbers, the same shift is applied in orgInstance:
	 * every entity of the class in the account with sortId >= sortNum moves up by one. Example:
	 * sortNum 3 turns 3, 4, 7 into 4, 5, 8 while 1 and 2 stay, leaving 3 free. Failures in this
	 * step are only logged.
	 */
	@Override
	public void insertRepeatSortNum(String entityClassName, Long accountId, Integer sortNum) throws BusinessException {
		if(accountId == null){
			throw new BusinessException("单位ID错误");
		}
		
		this.orgManageDao.insertRepeatSortNum(entityClassName, accountId, sortNum);
		// 同时更新组织模型缓存，重新设置部分排序号
		try {
			Map<Long, V3xOrgEntity> list = this.orgInstance.getAllEntity(
					OrgHelper.getEntityTypeBySimpleName(entityClassName), 
					accountId);
			for (V3xOrgEntity ent : list.values()) {
				if (ent.getSortId() >= sortNum) {
					ent.setSortId(ent.getSortId()+1);
				}
			}			
		} catch (BusinessException e) {
			logger.error("更新组织模型缓存排序号出错！", e);
		}
	}

	@Override
	public boolean isOldPasswordCorrect(String oldPwd, String loginName) throws BusinessException {
		// 当开启 LDAP 同步和账号映射时，验证进入到 LDAP 服务器密码正确性验证
		if(LDAPConfig.getInstance().getIsEnableLdap() && SystemEnvironment.hasPlugin(ProductInfo.PluginNoMapper.LDAP_AD.name())){
			LdapDao ldapDao = null;
			UserMapperDao userMapperDao  = null;
			try {
				// With LDAP enabled and the LDAP_AD plugin present, the ldapDao bean is used when
				// the configured type contains "ldap", and adDao otherwise.
				if(LDAPConfig.getInstance().getType().indexOf("ldap") != -1){
					ldapDao = (LdapDao) ApplicationContextHolder.getBean("ldapDao");
				} else {
					ldapDao = (LdapDao) ApplicationContextHolder.getBean("adDao");
				}
				userMapperDao = (UserMapperDao)ApplicationContextHolder.getBean("userMapperDao");
				List<V3xOrgUserMapper> list = userMapperDao.getExLoginNames(loginName, LDAPConfig.getInstance().getType());
				// The first mapped external login decides: the DN is its unit code, a comma and
				// the base DN. With no mapping the local orgManageDao check is used, and any error
				// returns false.
				for (V3xOrgUserMapper mapper : list) {
					String dn = mapper.getExUnitCode()+","+LDAPConfig.getInstance().getBaseDn();
					if(StringUtils.isNotBlank(dn)){
						boolean isAuth = ldapDao.auth(dn, oldPwd);
						logger.debug(dn + ":"+isAuth);
						return isAuth;
					}
				}
				if(this.orgManageDao.isOldPasswordCorrect(oldPwd, loginName)){
					return true;
				}else{
					return false;
				}
			} catch (Exception e) {
				logger.error(e);
			}
			
			return false;
		} else {
			return this.orgManageDao.isOldPasswordCorrect(oldPwd, loginName);
		}
	}
	
	/**
	 * Copies every enabled level of the first root account into accountId as new levels, keeping
	 * name, code, description, levelId and sort, and linking each back through groupLevelId; with
	 * no root account nothing is copied.
	 */
	@Override
	public void copyGroupLevelToAccount(Long accountId) throws BusinessException {
		List<V3xOrgEntity> rootAccounts = orgManageDao.findEntityNoRelation(V3xOrgAccount.class.getSimpleName(), 
				"isRoot", Boolean.TRUE, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		if (rootAccounts == null || rootAccounts.size() <= 0) {
			return;
		}
		List<V3xOrgLevel> levelList = new ArrayList<>();
	    List<V3xOrgEntity> levels = orgManageDao.findEntityNoRelation(V3xOrgLevel.class.getSimpleName(), 
	    		"enabled", Boolean.TRUE, rootAccounts.get(0).getId());
	    for (V3xOrgEntity levelEnt : levels) {
	    	V3xOrgLevel level = (V3xOrgLevel) levelEnt;
	    	V3xOrgLevel accountLevel = new V3xOrgLevel();
	    	accountLevel.setName(level.getName());
	    	accountLevel.setCode(level.getCode());
	    	accountLevel.setDescription(level.getDescription());
	    	accountLevel.setLevelId(level.getLevelId());
	    	accountLevel.setOrgAccountId(accountId);
	    	accountLevel.setSortId(level.getSortId());
	    	accountLevel.setGroupLevelId(level.getId());
	    	levelList.add(accountLevel);
	    }
	    addEntitys(levelList);
	}
	
	@Override
	public List<V3xOrgEntity> getEntityListNoRelation(String entityClassName, String property, Object value, Long accountId) throws BusinessException {
		return orgManageDao.findEntityNoRelation(entityClassName, property, value, accountId);
	}
	
	@Override
	public List<V3xOrgEntity> getEntityListNoRelation(String entityClassName, String property, Object value, Long accountId, boolean isPaginate) throws BusinessException {
		return this.orgManageDao.findEntityNoRelation(entityClassName, property, value, accountId, isPaginate);
	}
	@Override
	public boolean isPropertyDuplicatedTeam(String entityClassName, String property, Object value)throws BusinessException {
		Long userId = CurrentUser.get().getId();
		return this.orgManageDao.isPropertyDuplicatedTeam(entityClassName,property,value,userId);
	}
	
	// 重复的对象中存在 entId 以外的对象时才算重复
	@Override
	public boolean isPropertyDuplicated(String entityClassName, String property, Object value, Long accountId, Long entId) throws BusinessException {
		// The cheap DAO test runs first, and the matching entities are loaded only when it reports
		// a duplicate. Example: matches with ids [12] and entId 12 give false, while [12, 15] give
		// true.
		if (this.isPropertyDuplicated(entityClassName, property, value, accountId)) {
			List<V3xOrgEntity> entList = this.getEntityListNoRelation(entityClassName, property, value, accountId);
			if (entList != null) {
				for (V3xOrgEntity ent : entList) {
					if (!ent.getId().equals(entId)) {
						return true;
					}
				}
			}				
		} else {
			return false;
		}
		return false;
	}
	
	@Override
	public boolean isPropertyDuplicated(String entityClassName, String property, Object value, Long accountId) throws BusinessException {
		return this.orgManageDao.isPropertyDuplicated(entityClassName, property, value, accountId);
	}
	
	
	/**
	 * 在当前登录单位内检查属性值是否重复
	 */
	@Override
	public boolean isPropertyDuple(String entityClassName, String property, Object value) throws BusinessException {
		Long accountId = CurrentUser.get().getLoginAccount();
		return this.orgManageDao.isPropertyDuple(entityClassName,property,value,accountId);
	}
	
	@Override
	public List<V3xOrgRelationship> findAllSidelineAccountCntPost(Long accountId){
		return orgManageDao.findAllSidelineAccountCntPost(accountId);
	}

	@Override
	public List<V3xOrgEntity> getModifyEntity(String entityClassName, Date dateTime) throws BusinessException{
		return orgManageDao.findModifyEntity(entityClassName, dateTime);
	}
	/**
	 * Wraps each cross-account concurrent relationship in VIRTUAL_ACCOUNT_ID scope in a
	 * ConcurrentPost.
	 */
	@Override
	public List<ConcurrentPost> getAllCrossAccountCntPost() throws BusinessException{
		List<V3xOrgRelationship> rels = this.getAllConcurrentPostByAccount(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		List<ConcurrentPost>cntPosts = new ArrayList<ConcurrentPost>();
		Iterator<V3xOrgRelationship>it = rels.iterator();
		while(it.hasNext()){
			V3xOrgRelationship rel = it.next();
			ConcurrentPost cntpost = new ConcurrentPost(rel);
			cntPosts.add(cntpost);
		}
		
		return cntPosts;
	}
	private List<V3xOrgRelationship> findAllCrossAccountCntPost(Long accountId){
		return orgManageDao.findAllCrossAccountCntPost(accountId);
	}
	@Override
	public List<V3xOrgRelationship> getAllConcurrentPostByAccount(Long accountId)throws BusinessException{
		return findAllCrossAccountCntPost(accountId);
	}
	
	@Override
	public List<V3xOrgRelationship> getAllConcurrentPostByMname(String name)throws BusinessException{
		return orgManageDao.getAllConcurrentPostByMname(name);
	}
	@Override
	public List<V3xOrgRelationship> getAllConcurrentPostByOriginalAccount(Long cntaccountId)throws BusinessException{
		return orgManageDao.getAllConcurrentPostByOriginalAccount(cntaccountId);
	}
	
	@Override
	public List<V3xOrgMember> getMembersByProperty(String property, Object value, Long accountId, boolean includeDisabled, boolean isPaginate) throws BusinessException{
		List<V3xOrgMember> members = orgManageDao.findMembersByProperty(property, value, accountId, isPaginate);
		// Disabled members are removed from the DAO list in place through the iterator unless
		// includeDisabled is set.
		for (Iterator<V3xOrgMember> it = members.iterator(); it.hasNext();) {
			if (!it.next().getEnabled() && !includeDisabled) it.remove();
		}
		return members;
	}
	
	@Override
	public List<V3xOrgRelationship> getAllOutConcurrentPostByAccount(Long accountId,Boolean isPagination)throws BusinessException{
		return orgManageDao.findAllOutCntPostByAccountId(accountId, isPagination);
	}

	@Override
	public V3xOrgMember getUnAssignedMemberById(long id) throws BusinessException {
		return orgManageDao.getUnAssignedMemberById(id);
	}
	
	@Override
	public List<V3xOrgMember> getAllMembersInGroup() throws BusinessException {
		return orgManageDao.findAllMembersInGroup();
	}
	
	/**
	 * External_Workscope relationships from memberId: extend3 holds the target's type name and
	 * objectiveId its id. With includeDisabled the target comes from getEntityById, otherwise
	 * straight from orgInstance. Relationships without extend3 are skipped.
	 */
	@Override
	public List<V3xOrgEntity> getExternalMemberWorkScope(Long memberId, boolean includeDisabled) throws BusinessException{
		List<V3xOrgEntity> ents= new ArrayList<V3xOrgEntity>();
		List<V3xOrgRelationship> rels= this.orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "External_Workscope");
		
		if(rels==null){
			return ents;
		}
		rels = RelationshipUtil.filterBySource(rels, memberId);
		
		for(V3xOrgRelationship rel : rels){
			if(rel.getExtend3()!=null){
				V3xOrgEntity ent = null;
				if(includeDisabled){
					ent = this.getEntityById(OrgHelper.getEntityType(rel.getExtend3()), rel.getObjectiveId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
				}else{
					ent = this.getOrgInstance().getEntityById(OrgHelper.getEntityType(rel.getExtend3()), rel.getObjectiveId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
				}
				
					if(ent!=null){
						ents.add(ent);
					}
			}	
		}
		return ents;
	}


	/**
	 * Finds which external members may see this member by scanning every account's
	 * External_Workscope relationships. A relationship applies when its target is the member, a
	 * department containing the member's main department, or the member's account. Department
	 * targets also apply when they equal a second-post or concurrent-post department, and account
	 * targets when they equal a concurrent account. The source of each applying relationship is
	 * kept if it is enabled or includeDisabled is set.
	 */
	@Override
	public List<V3xOrgMember> getMemberWorkScopeForExternal(Long memberId, boolean includeDisabled) throws BusinessException {
		UniqueList<V3xOrgMember> ents = new UniqueList<V3xOrgMember>();
		List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
		V3xOrgMember member = this.getMemberById(memberId);
		if (member == null) {
			return ents;
		}
		Long orgDepartmentId = member.getOrgDepartmentId();//人员所在部门
		Long orgAccountId = member.getOrgAccountId();//人员所在单位

		List<V3xOrgRelationship> spRels = new ArrayList<V3xOrgRelationship>();
		List<V3xOrgRelationship> cntRels = new ArrayList<V3xOrgRelationship>();
		List<V3xOrgRelationship> extMemberRels = new ArrayList<V3xOrgRelationship>();
		List<V3xOrgRelationship> extDepartmentRels = new ArrayList<V3xOrgRelationship>();
		List<V3xOrgRelationship> extAccountRels = new ArrayList<V3xOrgRelationship>();

		for(V3xOrgAccount account : orgInstance.getAllAccounts()){
			List<V3xOrgRelationship> relationships = account.getRels("External_Workscope");
			for (V3xOrgRelationship rel : relationships) {
				String extend3 = rel.getExtend3();
				Long objectiveId = rel.getObjectiveId();// 授权对象Id
				if ("Member".equals(extend3)) {
					extMemberRels.add(rel);//授权到人员的关系
					if (memberId.equals(objectiveId)) {
						rels.add(rel);
					}
				} else if ("Department".equals(extend3)){
					extDepartmentRels.add(rel);//授权到部门的关系
					// The target department counts when it is the member's main department or an
					// ancestor of it, through the set of the target and its descendants.
					List<V3xOrgDepartment> childDepts = this.getChildDepartments(objectiveId, false, true);
					Set<Long> set = new HashSet<Long>();
					set.add(objectiveId);
					for (V3xOrgDepartment dept : childDepts) {
						set.add(dept.getId());
					}
					if (set.contains(orgDepartmentId)) {//判断人员是否在该授权部门(及子部门)中
						rels.add(rel);
					}
				} else if ("Account".equals(extend3)) {
					extAccountRels.add(rel);//授权到单位的关系
					if (orgAccountId.equals(objectiveId)) {
						rels.add(rel);
					}
				}
			}

			List<V3xOrgRelationship> many2PostRelationships = account.getRels("Member_Post");
			for (V3xOrgRelationship rel : many2PostRelationships) {// 获取副岗对象
				if (memberId.equals(rel.getSourceId())) {
					spRels.add(rel);
				}
			}

			List<V3xOrgRelationship> concurrentRelationships = account.getRels("Concurrent_Post");
			for (V3xOrgRelationship orgRelationship : concurrentRelationships) {// 获取兼职对象
				if (memberId.equals(orgRelationship.getSourceId())) {
					cntRels.add(orgRelationship);
				}
			}
		}
		// 副岗所在部门的授权加入授权范围
		if (spRels != null) {
			// Department grants that equal one of the member's second-post departments also apply.
			for (V3xOrgRelationship rel : extDepartmentRels) {
				if (rel.getObjectiveId() == null) {
					continue;
				}
				for (V3xOrgRelationship spRel : spRels) {
					if (spRel.getObjectiveId() == null) {
						continue;
					}
					if (spRel.getObjectiveId().equals(rel.getObjectiveId())) {
						rels.add(rel);
					}
				}
			}
		}
		// 兼职所在部门的授权加入授权范围，同时记录兼职单位
		UniqueList<Long> cntAccountIds = new UniqueList<Long>();
		if (cntRels != null) {
			// The accounts of the member's concurrent posts are recorded for the account-level
			// check further down.
			for (V3xOrgRelationship cntRel : cntRels) {
				cntAccountIds.add(cntRel.getOrgAccountId());
			}
			for (V3xOrgRelationship rel : extDepartmentRels) {
				if (rel.getObjectiveId() == null) {
					continue;
				}
				for (V3xOrgRelationship cntRel : cntRels) {
					if (cntRel.getObjectiveId() == null) {
						continue;
					}
					if (cntRel.getObjectiveId().equals(rel.getObjectiveId())) {
						rels.add(rel);
					}
				}
			}
		}

		// 兼职单位的授权加入授权范围
		if (cntAccountIds != null) {
			for (V3xOrgRelationship rel : extAccountRels) {
				if (rel.getObjectiveId() == null) {
					continue;
				}
				for (Long cntAccountId : cntAccountIds) {
					if (cntAccountId.equals(rel.getObjectiveId())) {
						rels.add(rel);
					}
				}
			}
		}

		if (rels != null) {
			for (V3xOrgRelationship rel : rels) {
				// A relationship that applies several times adds the same external member again,
				// and the UniqueList keeps one.
				V3xOrgMember exMember = this.getMemberById(rel.getSourceId());// 获取外部人员
				if (exMember != null) {
					if (!includeDisabled) {
						if (exMember.getEnabled()) {
							ents.add(exMember);
						}
					}
					else {
						ents.add(exMember);
					}
				}
			}
		}
		return ents;
	}

	/**
	 * Main departments of the enabled external members that can see memberId, without repeats.
	 */
	@Override
	public List<Long> getDepartmentWorkScopeForExternal(Long memberId) throws BusinessException {
		UniqueList<Long> departmentIds = new UniqueList<Long>();
		for (V3xOrgMember exMember : getMemberWorkScopeForExternal(memberId, false)) {
			departmentIds.add(exMember.getOrgDepartmentId());
		}
		return departmentIds;
	}
	
	/**
	 * 获取所有单位的外部人员
	 */
	@Override
	public List<V3xOrgMember> getAllAccountsExtMember(boolean includeDisabled) throws BusinessException{
		// Gathers external members from every account, filtering on enabled unless includeDisabled
		// is set.
		UniqueList<V3xOrgMember> ents = new UniqueList<V3xOrgMember>();
		for(V3xOrgAccount account : orgInstance.getAllAccounts()){
			List<V3xOrgMember> extMembers = this.getAllExtMembers(account.getId());
			for(V3xOrgMember extMember : extMembers){
				if(!includeDisabled){
					if(extMember.getEnabled()){
						ents.add(extMember);
					}
				}else{
					ents.add(extMember);
				}
			}
		}
		return ents;
	}

	@Override
	public List getEntitysByPropertysNoRelation(String entityClassName, 
			Long accountId, boolean isPaginate, Object... args) throws BusinessException {
		return orgManageDao.findEntitysByPropertysNoRelation(entityClassName, accountId, isPaginate, args);
	}

	/**
	 * Each relationship goes through deleteEntity, so it leaves both orgManageDao and orgInstance.
	 */
	@Override
	public void deleteRelationships(Object... args) throws BusinessException {
		List<V3xOrgRelationship> rels = this.getRelationships(args);
		for (V3xOrgRelationship rel : rels) {
			this.deleteEntity(rel);
		}
	}
	
	/**
	 * Removes the relationships in orgManageDao only.
	 */
	@Override
	public void deleteRelsInList(List<Long> entIds, String type) throws BusinessException {
		orgManageDao.removeRelsInList(entIds, type);		
	}
	
	@Override
	public long generateCredentialID() throws BusinessException {
		return orgManageDao.generateCredentialID();
	}

	@Override
	public long generatePrincipalID() throws BusinessException {
		return orgManageDao.generatePrincipalID();
	}

	/**
	 * Returns accounts, not posts: for each post named name whose account has a benchmark
	 * relationship to bmPostId, that post's account is added, once per matching post. A null or
	 * unknown benchmark id gives null.
	 */
	@Override
	public List<V3xOrgEntity> getConflictNamePostsByBMPost(Long bmPostId, String name) throws BusinessException {
		if (bmPostId == null) return null;
		
		V3xOrgPost bmPost = this.getPostById(bmPostId, this.getRootAccount().getId());
		if (bmPost == null) return null;
		
		List<V3xOrgEntity> posts = this.getEntityListNoRelation(
				V3xOrgPost.class.getSimpleName(), "name", name, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		
		List<V3xOrgRelationship> rels = this.getAllBenchmarkRels();
		List<Long> accountIds = new UniqueList<Long>();
		if (!rels.isEmpty()) {
			rels = RelationshipUtil.filterByObjective(rels, bmPostId);
			for (V3xOrgRelationship rel : rels) {
				accountIds.add(rel.getOrgAccountId());
			}
		}

		List<V3xOrgEntity> conflictNameAccounts = new ArrayList<V3xOrgEntity>();
		for (V3xOrgEntity post : posts) {
			if (accountIds.contains(post.getOrgAccountId())) {
				conflictNameAccounts.add(this.getAccountById(post.getOrgAccountId()));
			}
		}
		
		return conflictNameAccounts;
	}

	/**
	 * Applies only when SysFlag.sys_isGroupVer is set. A root-account post is its own benchmark;
	 * any other post maps to the objective of the first Benchmark_Post relationship from it in its
	 * account, or null.
	 */
	@Override
	public V3xOrgPost getBMPostByPostId(Long postId) throws BusinessException {
		if (!(Boolean) SysFlag.sys_isGroupVer.getFlag()) {
			return null;
		}
		if (postId == null || postId == -1) return null;
		
		V3xOrgPost post = this.getPostById(postId);
		if (post != null) {
			if (post.getOrgAccountId().equals(this.getRootAccount().getId())) {
				return post;
			}
			V3xOrgAccount account = this.getAccountById(post.getOrgAccountId());
			List<V3xOrgRelationship> rels = account.getRels("Benchmark_Post");
			rels = RelationshipUtil.filterBySource(rels, postId);
			for(V3xOrgRelationship rel : rels) {
				return this.getPostById(rel.getObjectiveId());
			}
		}
		return null;
	}
	
	/**
	 * Benchmark posts linked to the account, keeping only those that exist and are valid.
	 */
	@Override
	public List<V3xOrgPost> getAllBenchmarkPost(Long accountId) throws BusinessException {
		List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>();
		List<V3xOrgRelationship> rels = this.getAllBenchmarkRels(accountId);
		for (V3xOrgRelationship rel : rels) {
			Long objectiveId = rel.getObjectiveId();
			if (objectiveId == null) continue;
			V3xOrgPost post = this.getPostById(objectiveId);
			if (post != null && post.isValid()) {
				posts.add(post);
			}
		}
		return posts;
	}
	
	/**
	 * 综合角色检索用
	 * 综合授权[角色]权限检索
	 */
	@Override
	public boolean isRole(Long memberId, Long accountId,String roleType,String roleName, String... postTypes) throws BusinessException {
        //判断人员是否存在
		V3xOrgMember member = getMemberById(memberId);
		// An unknown member gives false, and so does an unrecognised roleType.
		if(member==null){
			return false;
		}
        // For each work department of the selected post kinds, the role is looked up in that
        // department's account and checked with isInDomain for the department.
        if("Role".equals(roleType)){//系统角色
        	List<Long> workDeparts = this.getWorkDepartments(memberId.longValue(), accountId, postTypes);
    		for (Long workDepartId : workDeparts) {
    			V3xOrgDepartment department = this.getDepartmentById(workDepartId);
    			V3xOrgRole role = this.getRoleByName(roleName, department.getOrgAccountId());
    			if (role != null && this.isInDomain(workDepartId, role.getId(), memberId, department.getOrgAccountId())) {
    	            return true;
    	        }
    		}
        }else if("Department_Role".equals(roleType)){//部门角色，格式为 部门Id_角色名
        	// roleName has the form departmentId_roleName here, and the role is checked for that
        	// department only.
        	String[] roleNames = roleName.split("_");
            Long departmentById = new Long(roleNames[0]);
            V3xOrgDepartment department = this.getDepartmentById(departmentById);
            if (department != null) {
                V3xOrgRole role = this.getRoleByName(roleNames[1], department.getOrgAccountId());
                if (role != null && (this.isInDomain(departmentById, role.getId(), memberId))) {
                    return true;
                } 
            }
        }
        return false;
    }

	/**
	 * A root-account post is treated as a benchmark, so the account posts linked to it through
	 * getAllBenchmarkRels are checked instead of the post itself.
	 */
	@Override
	public boolean isInPost(long accountId, long memberId, long postId) throws BusinessException {
		V3xOrgPost post = this.getPostById(Long.valueOf(postId));
		if (post == null) return false;
		V3xOrgMember member = this.getMemberById(Long.valueOf(memberId));
		if (member == null) return false;
		
		List<Long> posts = new ArrayList<Long>();
		V3xOrgAccount rootAccount = this.getRootAccount();
		if (post.getOrgAccountId().equals(rootAccount.getId())) {
			List<V3xOrgRelationship> rels = this.getAllBenchmarkRels();
			for (V3xOrgRelationship rel : rels) {
				if (rel.getObjectiveId().equals(postId)) {
					posts.add(rel.getSourceId());
				}
			}
		}
		else {
			posts.add(postId);
		}
		
		// In the member's own account the main post is tried first and then the second posts; in
		// any other account only that account's Concurrent_Post relationships count.
		if (member.getOrgAccountId() == accountId) {
			for (long pid : posts) {
				if(this.isPost(memberId, pid)) {
					return true;
				}
			}
			for (long pid : posts) {
				if (this.isSecondPost(memberId, pid)) {
					return true;
				}
			}
		}
		else {
			List<V3xOrgRelationship> cntList = orgInstance.getRelsByType(accountId, "Concurrent_Post");
			for (V3xOrgRelationship rel : cntList) {
				if (rel.getSourceId() == memberId) {
					for (long pid : posts) {
						if (rel.getBackupId() != null && rel.getBackupId() == pid) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}

    /**
     * @param postTypes  Post基本岗位，Member_Post副岗，Concurrent_Post兼职；为空时检查全部
     */
	@Override
	public boolean isPost(long memberId, long postId, String... postTypes) throws BusinessException{
		// Uses the same benchmark expansion as isInPost, then checks the requested post kinds in
		// the given order; an empty array means all three. Concurrent posts count in any account.
		V3xOrgPost post = this.getPostById(Long.valueOf(postId));
		if (post == null) {
			return false;
		}
		V3xOrgMember member = this.getMemberById(Long.valueOf(memberId));
		if(member ==null){
			return false;
		}
		
		List<Long> posts = new ArrayList<Long>();
		V3xOrgAccount rootAccount = this.getRootAccount();
		if (post.getOrgAccountId().equals(rootAccount.getId())) {
			List<V3xOrgRelationship> rels = this.getAllBenchmarkRels();
			for (V3xOrgRelationship rel : rels) {
				if (rel.getObjectiveId().equals(postId)) {
					posts.add(rel.getSourceId());
				}
			}
		}
		else {
			posts.add(postId);
		}
		
		// The loop stops at the first kind that matches any of the expanded post ids.
		String[] types = postTypes;
		String[] allTypes = new String[] {"Post","Member_Post","Concurrent_Post"};
		if(postTypes.length == 0){
			types = allTypes;
		}
		for(String type:types){
		    if("Post".equals(type)){
		        for (long pid : posts) {
					if (this.isPost(memberId, pid)) {
						return true;
					}
				}
		    }
		    if("Member_Post".equals(type)){
		        for (long pid : posts) {
		            if (this.isSecondPost(memberId, pid)) {
						return true;
		            }
				}
		    }
		    if("Concurrent_Post".equals(type)){
		    	if (this.isConcurrentPost(memberId, posts)) {
		    		return true;
				}
		    }
		    
		}
		
		return false;
	}

    /**
     * Searches every Concurrent_Post relationship in VIRTUAL_ACCOUNT_ID scope for memberId holding
     * any of the post ids.
     */
    private boolean isConcurrentPost(long memberId, List<Long> posts) throws BusinessException {
        List<V3xOrgRelationship> cntList = orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "Concurrent_Post");
        for (V3xOrgRelationship rel : cntList) {
            if (rel.getSourceId() == memberId) {
                for (long pid : posts) {
                    if (rel.getBackupId() != null && rel.getBackupId() == pid) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Main post only.
     */
    private boolean isPost(long memberId,long postId) throws BusinessException {
       V3xOrgMember member = this.getMemberById(Long.valueOf(memberId));
       if(member ==null){
           return false;
       }
       return member.getOrgPostId().equals(postId);
    }
	
	/**
	 * True when the member has at least one second post with this post id.
	 */
	private boolean isSecondPost(long memberId,long postId) throws BusinessException{
		V3xOrgMember member = this.getMemberById(Long.valueOf(memberId));
		if(member == null)
		    return false;
		
		if(member.getSecondPostByPostId(postId).size()>0){
		    return true;
		}
		return false;
	}

	
    /**
     * Depth-first: each direct child, whose superior equals accountId, is followed at once by its
     * own descendants.
     */
    private List<V3xOrgAccount> getChildAccount(Long accountId,List<V3xOrgAccount> accountList) throws BusinessException{
   	 List<V3xOrgAccount> list = new ArrayList<V3xOrgAccount>();
   	 for(V3xOrgAccount  account : accountList){
   		 if(accountId.equals(account.getSuperior())){
   			 list.add(account);
   			 list.addAll(getChildAccount(account.getId(), accountList));  
   		 }
   	 }
   	 return list;
    }
    
   /**
    * True for an existing root account; an unknown id gives false.
    */
   private boolean isGroupAccount(long accountId) throws BusinessException{
		V3xOrgAccount account = this.getAccountById(accountId);
		if(account!=null)
			return account.getIsRoot();
		else 
			return false;
	}

    /**
     * 检查记录在表中是否存在,不存在返回false,存在且enabled=false也返回false
     */
    private boolean checkEntityEnabled(long id,String entityClassName) throws BusinessException{
        // Read from orgManageDao in VIRTUAL_ACCOUNT_ID scope, so disabled rows are seen as well.
        List<V3xOrgEntity> entities = getEntityListNoRelation(entityClassName, "id", Long.valueOf(id), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        
        if(entities == null||entities.size()==0){
            return false;
        }
        else if(entities.size()>1){
            // More than one row with the same id throws a BusinessException.
            throw new BusinessException("find more than one entity:"+entityClassName+" "+id);
        }
        else{
            return entities.get(0).getEnabled();
        }
    }
    
    /**
	 * 检查副岗是否与主岗(同部门同岗位)重复，重复时返回false
	 */
	private boolean checkSecondPost(V3xOrgMember member) throws BusinessException{
		// Compares each second post with the main department and post pair by value.
		Long deptId = member.getOrgDepartmentId();
		Long postId = member.getOrgPostId();
		
		List<MemberPost>  secondPostList = member.getSecond_post();
		for(MemberPost secondPost: secondPostList){
			if(secondPost.getDepId().equals(deptId) && secondPost.getPostId().equals(postId)){
				return false;
			}
		}
		return true;
	}

    /**
     * 设置部门的级别path
     */
    private void setDepartmentPath(V3xOrgDepartment dept) throws BusinessException {
    // A null parent id leaves the path unchanged. Otherwise the base path is "0" when the parent
    // is the account itself and the parent department's path otherwise, and the account must
    // exist, the parent department must exist, and the department must have a name.
    String fPath="0";
    Long parentDepId=dept.getParentDeptId();
    if(parentDepId!=null){
        if(this.getAccountById(dept.getOrgAccountId())==null)
            throw new BusinessException("单位的ID错误");

        if(parentDepId.equals(dept.getOrgAccountId())==false){
            V3xOrgDepartment pDep=this.getDepartmentById(parentDepId);
            if(pDep==null)
                throw new BusinessException("父部门的ID错误");
            else if(dept.getName()==null)
                throw new BusinessException("部门的名字不能为空");
            else{
                fPath= pDep.getPath();
            }
        }
        // OrgHelper.getDepartmentPath derives the new path from the base path and the parent's
        // current direct children, disabled ones included.
        dept.setPath(OrgHelper.getDepartmentPath(fPath,
                    this.getImmediateChildDeptsIncDisabled(parentDepId)));
    }
}


    /**
     * Recomputes the path of dept under parentDepId, saves it, then recurses into its children so
     * the whole subtree ends up under the new position.
     */
    private void setDepPath(V3xOrgDepartment dept,Long parentDepId) throws BusinessException {
        // The children are read before the save because getImmediateChildDeptsIncDisabled selects
        // them by the department's current path.
        List<V3xOrgDepartment> childDepts = this.getImmediateChildDeptsIncDisabled((dept.getId()));
        
        dept.setPath(this.createDepPath(parentDepId));
        this.updateEntity(dept);
        
        for ( V3xOrgDepartment child : childDepts ) {
            setDepPath(child, dept.getId());
        }
    }

    /**
     * parentDepId can be a department or an account; an account starts from "0", and an id that is
     * neither throws a BusinessException.
     */
    private String createDepPath(Long parentDepId) throws BusinessException{
        String fPath="0";
        V3xOrgDepartment pDep=this.getDepartmentById(parentDepId);
        if(pDep!=null){
            fPath=pDep.getPath();
        }else if(this.getAccountById(parentDepId)==null)
            throw new BusinessException("父部门的ID错误");
        
        return OrgHelper.getDepartmentPath(fPath, getImmediateChildDeptsIncDisabled(parentDepId));
    }

    /**
     * Members of the department, disabled ones included, whose main post is postId, plus the
     * sources of any relationship with this department as objective and this post as backup, of
     * any type; sorted by CompareSortEntity.
     */
    private List<V3xOrgMember> getMembersByDeptPost(Long postId,Long deptId,Long accountId) throws BusinessException{
        List<V3xOrgMember> members = this.getMembersByProperty("orgDepartmentId", deptId, accountId, true, false);
        if(members==null){
            return null;
        }
        else{
            UniqueList<V3xOrgMember> memberList = new UniqueList<V3xOrgMember>();
            for (V3xOrgMember mem : members) {
                if (mem.getOrgPostId().equals(postId)) {
                    memberList.add(mem);
                }
				
			}
            List<V3xOrgRelationship> rels = this.getRelationships("objectiveId", deptId, "backupId", postId);
            for (V3xOrgRelationship rel : rels) {
                V3xOrgMember mem = this.getMemberById(rel.getSourceId());
                if (mem != null && !memberList.contains(mem)) {
					memberList.add(mem);
				}
			}
			Collections.sort(memberList, CompareSortEntity.getInstance());
			return memberList;
        }
    }

    /**
     * Compares with the parent's children; on update the department itself, by equals, is skipped.
     */
    private boolean isRepeatDeptName(V3xOrgDepartment dept, boolean isUpdate) throws BusinessException{
        List<V3xOrgDepartment> childDepts = this.getChildDepartments(dept.getParentDeptId(),true);
        for(V3xOrgDepartment orgDept : childDepts) {
            if (!isUpdate) {// 新增情况
                if(orgDept.getName().equals(dept.getName())){
                    return true;
                }
            }else{// 修改情况
                if(orgDept.getName().equals(dept.getName())&&(!orgDept.equals(dept))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each post currently linked to the stored department but missing from dept.getPosts(),
     * reports whether members still hold it there; updateDepartments uses this to refuse dropping
     * a post in use.
     */
    private boolean isExistMemeberByDeptPost(V3xOrgDepartment dept) throws BusinessException{
        List<V3xOrgPost> listPost = this.getDepartmentPost(dept.getId());
        for(V3xOrgPost post : listPost){
            if(dept.getPosts().contains(post.getId())){
                continue;
            }else{
                List<V3xOrgMember> members = this.getMembersByDeptPost(post.getId(), dept.getId(), dept.getOrgAccountId());
                if(members != null && !members.isEmpty()){
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isExistMemberByLevel(V3xOrgLevel level) throws BusinessException{
        //仍有启用人员的职务级别不能去掉
        List<V3xOrgEntity> members = this.getEntityList(V3xOrgMember.class.getSimpleName(), "orgLevelId",level.getId(),level.getOrgAccountId(),true);
        boolean isAllMemberUnEnabled = true;       
        for(V3xOrgEntity mem:members){
            if(((V3xOrgMember)mem).getEnabled()){
                isAllMemberUnEnabled = false;
            break;
            }
        }
        // ListUtils.EMPTY_LIST.equals is true for any empty list, so the level counts as used only
        // when it has members and at least one of them is enabled.
        if(!ListUtils.EMPTY_LIST.equals(members)&&(isAllMemberUnEnabled!=true)){      
            return true;
        }
        return false;
    }

    /**
     * Same test for duty levels.
     */
    private boolean isExistMemberByDutyLevel(V3xOrgDutyLevel level) throws BusinessException{
        List<V3xOrgEntity> members = this.getEntityList(V3xOrgMember.class.getSimpleName(), "orgDutyLevelId",level.getId(),level.getOrgAccountId(),true);
        boolean isAllMemberUnEnabled = true;       
        for(V3xOrgEntity mem:members){
            if(((V3xOrgMember)mem).getEnabled()){
                isAllMemberUnEnabled = false;
            break;
            }
        }
        if(!ListUtils.EMPTY_LIST.equals(members)&&(isAllMemberUnEnabled!=true)){
            return true;
        }
        return false;
    }




	/**
	 * Wraps one account for the batch path; null throws a BusinessException.
	 */
	@Override
	public OrganizationMessage addAccount(V3xOrgAccount account) throws BusinessException {
        if(account == null){ throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>(1);
        accounts.add(account);
        
        return addAccounts(accounts);
	}

	/**
	 * Each account is checked in order: name, short name and code must be unique within the batch
	 * and in orgManageDao, and the admin login name must be unique in the batch and unknown to
	 * principalManager. The first failing check records its status and drops the account. Accepted
	 * accounts are saved and get an admin member and an AddAccountEvent each.
	 */
	@Override
	public OrganizationMessage addAccounts(List<V3xOrgAccount> accounts) throws BusinessException {
        if(accounts == null){throw new BusinessException("实体对象为空！");}

        List<V3xOrgAccount> newEnts = new ArrayList<V3xOrgAccount>(accounts);
        OrganizationMessage message = new OrganizationMessage();
        
        for(V3xOrgAccount account : accounts){
            //校验帐号名称与同级帐号名称是否存在重复
            boolean isduplicated = isExistRepeatProperty(accounts, "name", account.getName(), account);
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
                // newEnts is a separate ArrayList, so removing a rejected account does not disturb
                // the loop over accounts.
                newEnts.remove(account);
                continue;
            }

            isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(),
                    "name", account.getName(), account.getId());
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isExistRepeatProperty(accounts, "shortname", account.getShortname(), account);
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(), "shortname",
                    account.getShortname(), account.getId());
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isExistRepeatProperty(accounts, "code", account.getCode(), account);
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(), "code",
                    account.getCode(), account.getId());
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
                newEnts.remove(account);
                continue;
            }

            isduplicated = isExistRepeatProperty(accounts, "adminName", account.getAdminName(), account);
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
                newEnts.remove(account);
                continue;
            }

            isduplicated = principalManager.isExist(account.getAdminName());
            if(isduplicated){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
                newEnts.remove(account);
                continue;
            }

            message.addSuccessMsg(account);
        }
        
        addEntitys(newEnts);

        // Each admin member takes its login name and password from the account, a localized
        // display name and the admin flag.
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>(newEnts.size());
        for(V3xOrgAccount account : newEnts){
        	V3xOrgMember member = new V3xOrgMember();
            
            String adminNameValue = ResourceBundleUtil.getString(
                    "com.rentedex.v3x.organization.resources.i18n.OrganizationResources",
                    "org.account_form.adminName.value", "");
            member.setLoginName(account.getAdminName());
            member.setPassword(account.getAdminPass());
            member.setName(adminNameValue);
            member.setIsAdmin(true);
            member.setOrgAccountId(account.getId());
            // A department id equal to the account id marks the member as account administrator,
            // which addOrgMembers checks to skip Department_Post relationships.
            member.setOrgDepartmentId(account.getId());
            
            members.add(member);
        }
        addEntitys(members);
        
        for(V3xOrgAccount account : newEnts){
            AddAccountEvent event = new AddAccountEvent(this);
        	event.setAccount(account);
        	EventDispatcher.fireEvent(event);
        }
        
    	return message;
	}

	/**
	 * Wraps one account for the batch path; null throws a BusinessException.
	 */
	@Override
	public OrganizationMessage updateAccount(V3xOrgAccount account) throws BusinessException {
        if(account == null){ throw new BusinessException("实体对象为空！");}

        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>(1);
        accounts.add(account);

        return updateAccounts(accounts);
	}

	/**
	 * An account naming itself as superior gets superior -1. Each uniqueness check runs only when
	 * its field differs from the stored account. Accounts are saved before their admin members,
	 * then an UpdateAccountEvent fires per account.
	 */
	@Override
	public OrganizationMessage updateAccounts(List<V3xOrgAccount> accounts) throws BusinessException {
        if(accounts == null){ throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgAccount> newEnts = new ArrayList<V3xOrgAccount>(accounts);
        OrganizationMessage message = new OrganizationMessage();
        
        for(V3xOrgAccount account : accounts){
            if(account.getId().equals(account.getSuperior())) {
                account.setSuperior(-1L);
            }
            //校验帐号名称与同级帐号名称是否存在重复
            V3xOrgAccount oldAccount = getAccountById(account.getId());

            boolean isduplicated = false;

            if(!account.getName().equals(oldAccount.getName())){
                isduplicated = isExistRepeatProperty(accounts, "name", account.getName(), account);
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
                    newEnts.remove(account);
                    continue;
                }

                isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(),
                        "name", account.getName(), account.getId());
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
                    newEnts.remove(account);
                    continue;
                }
            }

            if(!account.getShortname().equals(oldAccount.getShortname())){
                isduplicated = isExistRepeatProperty(accounts, "shortname", account.getShortname(), account);
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
                    newEnts.remove(account);
                    continue;
                }

                isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(),
                        "shortname", account.getShortname(), account.getId());
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
                    newEnts.remove(account);
                    continue;
                }
            }

            if(!account.getCode().equals(oldAccount.getCode())){
                isduplicated = isExistRepeatProperty(accounts, "code", account.getCode(), account);
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
                    newEnts.remove(account);
                    continue;
                }

                isduplicated = isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(),
                        "code", account.getCode(), account.getId());
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
                    newEnts.remove(account);
                    continue;
                }
            }

            if(!account.getAdminName().equals(oldAccount.getAdminName())){
                isduplicated = isExistRepeatProperty(accounts, "adminName", account.getAdminName(), account);
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
                    newEnts.remove(account);
                    continue;
                }

                isduplicated = principalManager.isExist(account.getAdminName());
                if(isduplicated){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
                    newEnts.remove(account);
                    continue;
                }
            }

            // Disabling is refused while the account still has members, departments, posts or
            // teams (listed without disabled ones) or any child account.
            if(oldAccount.getEnabled() && !account.getEnabled()){
                List<V3xOrgMember> members = getAllMembers(account.getId(), false);
                List<V3xOrgDepartment> depts = getAllDepartments(account.getId(), false);
                List<V3xOrgPost> posts = getAllPosts(account.getId(), false);
                List<V3xOrgTeam> teams = getAllTeams(account.getId(), false);
                List<V3xOrgAccount> accountsList = getChildAccount(account.getId(),
                        this.getAllAccounts());
                if(members != null && members.size() > 0
                        || depts != null && depts.size() > 0
                        || posts != null && posts.size() > 0
                        || teams != null && teams.size() > 0
                        || accountsList != null && accountsList.size() > 0){
                    message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_EXIST_ENTITY);
                    newEnts.remove(account);
                    continue;
                }
            }

            message.addSuccessMsg(account);
        }
        
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>(newEnts.size());
        
        // For accepted accounts that are not root, the stored admin member is updated: a non-empty
        // new admin name or password is copied to both the account and the member, an empty name
        // keeps the old one, and the member's enabled flag follows the account.
        for(V3xOrgAccount account : newEnts){
        	//根据帐号是否是集团判断帐号管理员登录名是否可修改
            if(account.getIsRoot()){
                account.setAdminName(account.getAdminName());
            }else{
            	V3xOrgAccount oldAccount = this.getAccountById(account.getId());
            	V3xOrgMember member = this.getMemberByLoginName(oldAccount.getAdminName());
            	String adminName = account.getAdminName();
            	String adminPass = account.getAdminPass();
            	if(adminName != null && !StringUtils.isEmpty(adminName)){
                	account.setAdminName(adminName);
                	member.setLoginName(adminName);
                }else{
                	account.setAdminName(oldAccount.getAdminName());
                }
            	if(adminPass != null && !Strings.isEmpty(adminPass)){
                	account.setAdminPass(adminPass);
                	member.setPassword(adminPass);
                }else{
                	//未传入密码时写入固定占位值
                	account.setAdminPass("~`@%^*#?");
                }
            	//设置管理员状态
            	if(account.getEnabled()){
                	member.setEnabled(true);
                }else if(!account.getEnabled()){
                    member.setEnabled(false);
                }
                members.add(member);
            }
        }

        updateEntitys(newEnts);
        updateEntitys(members);

        for(V3xOrgAccount account : newEnts){
        	UpdateAccountEvent event = new UpdateAccountEvent(this);
        	event.setAccount(account);
        	EventDispatcher.fireEvent(event);
        }

        return message;
	}
	
	/**
	 * Wraps one account for the batch path; null throws a BusinessException.
	 */
	@Override
	public OrganizationMessage deleteAccount(V3xOrgAccount account) throws BusinessException {
        if(account == null){ throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>(1);
        accounts.add(account);
        
        return deleteAccounts(accounts);
	}

	/**
	 * An account is deleted only when it has no members, departments, posts or teams (listed
	 * without disabled ones) and no child account; each deletion fires a DeleteAccountEvent.
	 */
	@Override
	public OrganizationMessage deleteAccounts(List<V3xOrgAccount> accounts) throws BusinessException {
        if(accounts == null){throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgAccount> newEnts = new ArrayList<V3xOrgAccount>(accounts);
        OrganizationMessage message = new OrganizationMessage();
        
        for(V3xOrgAccount account : accounts){
            List<V3xOrgMember> members = getAllMembers(account.getId(),false);
            List<V3xOrgDepartment> depts = getAllDepartments(account.getId(),false);
            List<V3xOrgPost> posts = getAllPosts(account.getId(),false);
            List<V3xOrgTeam> teams = getAllTeams(account.getId(),false);
            //获取子帐号
            List<V3xOrgAccount> accountsList = getChildAccount(account.getId(), this.getAllAccounts());
            if(members!=null && members.size()>0
        	|| depts!=null && depts.size()>0 
        	|| posts!=null && posts.size()>0 
        	|| teams!=null && teams.size()>0
        	|| accountsList!=null && accountsList.size()>0 ){
                message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_EXIST_ENTITY);
                newEnts.remove(account);
                continue;
            }
            message.addSuccessMsg(account);
        }
        
        for(V3xOrgAccount account : newEnts){
        	deleteEntity(account);
        	
        	DeleteAccountEvent event = new DeleteAccountEvent(this);
        	event.setAccount(account);
        	EventDispatcher.fireEvent(event);
        }
        
        return message;
	}
	
	/**
	 * Wraps one department for the batch path; null throws a BusinessException.
	 */
	@Override
	public OrganizationMessage addDepartment(V3xOrgDepartment dept) throws BusinessException {
        if(dept == null){ throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>(1);
        deps.add(dept);
        
        return addDepartments(deps);
	}

	/**
	 * A department needs a parent id. Accepted departments are saved and get an AddDepartmentEvent
	 * each.
	 */
	@Override
	public OrganizationMessage addDepartments(List<V3xOrgDepartment> depts) throws BusinessException {
        if(depts == null){ throw new BusinessException("实体对象为空！");}

        List<V3xOrgDepartment> newEnts = new ArrayList<V3xOrgDepartment>(depts);
        OrganizationMessage message = new OrganizationMessage();

        for(V3xOrgDepartment dept : depts){
            if(dept.getParentDeptId() == null){
            	message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_PARENTID_NULL);
            	newEnts.remove(dept);
            	continue;
            }
            // The path is computed before the name checks, and the name must be unique among
            // same-parent departments in the batch and among the parent's stored children.
            setDepartmentPath(dept);
           //校验部门名称与同级部门名称是否有重复
            boolean isduplicated = isExistRepeatProperty(depts, "name", dept.getName(), dept);
            if(isduplicated){
            	message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_REPEAT_NAME);
            	newEnts.remove(dept);
            	continue;
            }
            
            if(isRepeatDeptName(dept,false)){
            	message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_REPEAT_NAME);
            	newEnts.remove(dept);
            	continue;
            }
            message.addSuccessMsg(dept);
        }
        
        addEntitys(newEnts);        

        for(V3xOrgDepartment dept : newEnts){
        	AddDepartmentEvent event = new AddDepartmentEvent(this);
        	event.setDept(dept);
        	EventDispatcher.fireEvent(event);
        }
        
        return message;
	}
	
	@Override
	public OrganizationMessage updateDepartment(V3xOrgDepartment dept) throws BusinessException {
        if(dept == null){ throw new BusinessException("实体对象为空！");}
        
        List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>(1);
        deps.add(dept);
        
        return updateDepartments(deps);
	}

	/**
	 * True when any account post named by the relationships' source ids has members.
	 */
	private boolean isExistMemberByDetpPost(V3xOrgPost post, List<V3xOrgRelationship> rels) throws BusinessException{
    	List<V3xOrgMember> mems = null;

        //任一关系下存在成员即返回true
        for(V3xOrgRelationship rel : rels){
        	mems = getMembersByPost(rel.getSourceId());
        	if(mems != null && mems.size() > 0){
        		return true;
        	}
        }
        
        return false;
    }

    /**
     * True when at least one member holding the post is enabled.
     */
    private boolean isExistMemberByDetpPost(V3xOrgPost post) throws BusinessException{
    	List<V3xOrgMember> members = this.getMembersByPost(post.getId());
    	
    	//判断该岗位下成员是否全部被停用。
    	boolean isAllMemberUnEnabled = true;
    	for(V3xOrgEntity mem :members){
    		if(((V3xOrgMember)mem).getEnabled()){
    			isAllMemberUnEnabled = false;
    			break;
    		}
    	}
    	if(ListUtils.EMPTY_LIST.equals(members) || isAllMemberUnEnabled){
    		return false;
    	}
    	
        return true;
    }
    
    /**
     * Same test over the department and everything below it, since firstLayer is false.
     */
    private boolean isExistMemberByDept(V3xOrgDepartment dept) throws BusinessException{
    	List<V3xOrgMember> members = getMembersByDepartment(dept.getId(),false,dept.getOrgAccountId());

    	//判断该部门下成员是否全部被停用
    	boolean isAllMemberUnEnabled = true;
    	for(V3xOrgMember mem :members){
    		if(mem.getEnabled()){
    			isAllMemberUnEnabled = false;
    			break;
    		}
    	}
        if(ListUtils.EMPTY_LIST.equals(members) || isAllMemberUnEnabled){
        	return false;
        }
        return true;
    }
    
    /**
     * 判断部门及其子部门下是否存在启用的组，类型为1的组不判断。
     * @param dept
     * @return
     * @throws BusinessException
     */
    private boolean isExistTeamByDept(V3xOrgDepartment dept) throws BusinessException{
    	// Gathers the teams of the department and of each descendant before the enabled test.
    	List<V3xOrgTeam> teams = getDepartmentTeam(dept.getId());
    	
    	List<V3xOrgDepartment> childDeps = getChildDepartments(dept.getId(),false);
    	for(V3xOrgDepartment child :childDeps){
    		teams.addAll(getDepartmentTeam(child.getId()));
    	}
    	
    	
    	//判断该部门下是否有启用的组，类型为1的组不用判断
    	boolean isAllTeamUnEnabled = true;
    	for(V3xOrgTeam team :teams){
    		if(team.getEnabled() && team.getType()!=1){
    			isAllTeamUnEnabled = false;
    			break;
    		}
    	}
    	if(ListUtils.EMPTY_LIST.equals(teams) || isAllTeamUnEnabled){
    		return false;
    	}
    	return true;
    }
    
    /**
	 * 判断此次修改人员信息是否是修改了关键信息，主要判断部门，岗位信息，级别信息及副岗是否改变
	 * @param memberBeforeUpdate
	 * @param member
	 * @return
	 */
	private boolean isChangeOrgInfo(V3xOrgMember memberBeforeUpdate , V3xOrgMember member){
		// The second posts count as changed when the counts differ or a new one is missing from
		// the old list according to List.contains, so their order does not matter: old [A, B] and
		// new [B, A] count as unchanged.
		if( memberBeforeUpdate.getOrgDepartmentId().longValue()==member.getOrgDepartmentId().longValue()
				&& memberBeforeUpdate.getOrgLevelId().longValue()==member.getOrgLevelId().longValue()
				&& memberBeforeUpdate.getOrgPostId().longValue()==member.getOrgPostId().longValue() ){
			
			List<MemberPost> secondPostBeforUpdate = memberBeforeUpdate.getSecond_post() ;
			List<MemberPost> secondPost = member.getSecond_post() ;
			if(secondPost.size()!=secondPostBeforUpdate.size()){
				return true ;
			} else{
				int i=0 ;
				for(MemberPost post : secondPost){
					if(secondPostBeforUpdate.contains(post))
						i++ ;
				}
				if(i!=secondPost.size())
					return true ;
			}
		}
		else {
			return true ;
		}
		return false ;
	}

    //程序自身校验，即不需要Account参数
    private boolean isExistRepeatProperty(List<? extends V3xOrgEntity> ents, String propertyName, Object value, V3xOrgEntity entity)
    		throws BusinessException{
    	// Looks for another entity in the same batch, with a different id, that has an equal
    	// non-null value for the property. Departments must also share the parent and posts the
    	// account; other kinds match on the value alone. A missing getter is logged and counts as
    	// no repeat.
    	try{
    		Object val;
	    	for(V3xOrgEntity ent :ents){
	    		if(!ent.getId().equals(entity.getId())){
	    			val = getEntityProperty(ent,propertyName);
	    			if(val == null) continue;
	    			if(ent instanceof V3xOrgDepartment){
	              		if(((V3xOrgDepartment)ent).getParentDeptId().equals(((V3xOrgDepartment)entity).getParentDeptId()) &&
	        				val.equals(value)){
	              			return true;
	              		}
	              	}
	              	else if(ent instanceof V3xOrgPost){
	              		if(((V3xOrgPost)ent).getOrgAccountId().equals(((V3xOrgPost)entity).getOrgAccountId()) &&
	                		val.equals(value)){
	              			return true;
	              		}
	              	}
	              	else{
	              		if(val.equals(value)){
	              			return true;
	              		}
	              	}
	    		}
	    	}
    	}
	    catch(Exception e){
	         logger.error("实体中不存在"+propertyName+"属性的get方法。",e);
	    }
    	
    	return false;
    }



	/**
	 * Each department is checked in order: parent id, enable/disable rules, parent not itself or a
	 * descendant, unique name in the batch and among siblings, and no dropped post still in use.
	 * Accepted departments are saved; each fires an UpdateDepartmentEvent and, when moved, a
	 * MoveDepartmentEvent carrying the stored version.
	 */
	public OrganizationMessage updateDepartments(List<V3xOrgDepartment> depts)
			throws BusinessException {
		if(depts==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDepartment> newEnts = new ArrayList<V3xOrgDepartment>(depts);
		Map<V3xOrgDepartment, V3xOrgDepartment> moved = new HashMap<V3xOrgDepartment, V3xOrgDepartment>();
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgDepartment dept : depts){
			if(dept.getParentDeptId() == null){
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_PARENTID_NULL);
				newEnts.remove(dept);
				continue;
			}
			// A stored department must exist, otherwise the whole call throws.
			V3xOrgDepartment oldDept = getDepartmentById(dept.getId());
			if(oldDept == null){
				throw new BusinessException("部门不存在！");
			}
			boolean oldEnable = oldDept.getEnabled(); 
			boolean nowEnable = dept.getEnabled();
			// A department can be disabled only while it has no members. Its child departments are
			// then disabled as well, once all checks below have passed.
			if(oldEnable && !nowEnable)
			{
				List<V3xOrgMember> deptMembers = getMembersByDepartment(oldDept.getId(),false,oldDept.getOrgAccountId());
				if (deptMembers != null && deptMembers.size() > 0) {
					message.addErrorMsg(dept, MessageStatus.DEPARTMENT_EXIST_MEMBER);
					newEnts.remove(dept);
					continue;
				}
			}
			else if(!oldEnable && nowEnable)
			{
				// Enabling is refused while the parent department is disabled.
				V3xOrgDepartment parent = getParentDepartment(oldDept.getId()) ;
				if(parent != null && !parent.getEnabled()){
					message.addErrorMsg(dept, MessageStatus.DEPARTMENT_PARENTDEPT_DISABLED);
					newEnts.remove(dept);
					continue;
				}
			}
			if(dept.getId().equals(dept.getParentDeptId())){
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_PARENTDEPT_SAME);
				newEnts.remove(dept);
				continue;
			}
			//上级部门不能是本部门的下级部门
			V3xOrgDepartment parent = getDepartmentById(dept.getParentDeptId());
			if(parent != null){
				// Rejects a parent whose path starts with this department's path plus a dot: with
				// path "0.2", parent "0.2.5" is refused but "0.25" is not.
				if(parent.getPath().indexOf(dept.getPath()+".") == 0){
					message.addErrorMsg(dept, MessageStatus.DEPARTMENT_PARENTDEPT_ISCHILD);
					newEnts.remove(dept);
					continue;
				}	
			}
			
			boolean isduplicated = isExistRepeatProperty(depts, "name", dept.getName(), dept);
			if(isduplicated){
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_REPEAT_NAME);
				newEnts.remove(dept);
				continue;
			}
			// 部门不能重名
			if (isRepeatDeptName(dept, true)) {
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_REPEAT_NAME);
				newEnts.remove(dept);
				continue;
			}
			// Refuses the change while a post being removed from the department still has members
			// there.
			if(isExistMemeberByDeptPost(dept)){
				message.addErrorMsg(dept, MessageStatus.POST_EXIST_MEMBER);
				newEnts.remove(dept);
				continue;
			}
			if(oldEnable && !nowEnable)
			{
				//无人员的情况下需要禁用对应的下级部门
				List<V3xOrgDepartment> childList = getChildDepartments(oldDept.getId(), false);
				for(V3xOrgDepartment child : childList)
				{
					child.setEnabled(false);
					updateEntity(child);
				}
			}
			if(!oldEnable && nowEnable)
			{
				//如果启用的部门的path和同级别其他部门的path相同
				List<V3xOrgDepartment> ds = getImmediateChildDeptsIncDisabled(dept.getParentDeptId());
				// On a path clash with any sibling, the path is computed again, saved at once, and
				// the scan stops.
				for(V3xOrgDepartment d:ds)
				{
					if(!d.getId().equals(dept.getId()))
					{
						if(d.getPath().equals(dept.getPath()))
						{
							setDepartmentPath(dept);
							updateEntity(dept);
							break;
						}
					}					
				}
			}			
			// The parent is read from the stored tree; a different parentDeptId means a move, and
			// the stored version is kept for MoveDepartmentEvent.
			V3xOrgDepartment orgParent = getParentDepartment(dept.getId());
			
			if (orgParent==null)
			{
				// A department with no parent department moves only when its new parent id is a
				// department; a parent id that is an account causes no move here.
				if (getDepartmentById(dept.getParentDeptId())!=null){
					setDepPath(dept, dept.getParentDeptId());
					moved.put(dept, oldDept);
				}
			}else{
				Long orgParentId = orgParent.getId();
				if (!orgParentId.equals(dept.getParentDeptId()))
				{
					setDepPath(dept, dept.getParentDeptId());
					moved.put(dept, oldDept);
				}
			}
			message.addSuccessMsg(dept);
		}
		// All accepted departments are saved in one batch before any event fires.
		updateEntitys(newEnts);
		for(V3xOrgDepartment dept : newEnts){
			UpdateDepartmentEvent event = new UpdateDepartmentEvent(this);
			event.setDept(dept);
			EventDispatcher.fireEvent(event);
			if(moved.containsKey(dept)){
				MoveDepartmentEvent move = new MoveDepartmentEvent(this);
				move.setOldDepartment(moved.get(dept));
				move.setDepartment(dept);
				EventDispatcher.fireEvent(move);
			}
		}
		
		return message;
	}
	/**
	 * 获取某个父部门下直接下级子部门(包括禁用的)
	 * @param parentDepId  传进的父Id可以是父部门，也可以是单位
	 */
    private List<V3xOrgDepartment> getImmediateChildDeptsIncDisabled(Long parentDepId)
			throws BusinessException {
	   	 // Direct children only, disabled ones included. For the current account the base path is
	   	 // "0"; for a department it is its own path; for another account it is also "0". The
	   	 // account's departments are then scanned with isChildDepartment(path, true) on a
	   	 // temporary department carrying the base path.
	   	 List<V3xOrgDepartment> resultList = new ArrayList<V3xOrgDepartment>();
	   	 List<V3xOrgDepartment> depsList = new ArrayList<V3xOrgDepartment>();

   		 // An id that is neither a department nor an account gives an empty list.
   		 V3xOrgDepartment theDep = this.getDepartmentById(parentDepId);
   		if(theDep== null){//可能是单位	 
	   		 	V3xOrgAccount theAccount = this.getAccountById(parentDepId);
	   		if(theAccount==null)return resultList;
	 	 }
         String fpath =null;
        if(parentDepId.equals(getCurrentUserAccount()))
          {
        	fpath ="0";
        	depsList = getAllDepartments(parentDepId, true);
          }else
          {
       	   //根据parentDepId找到其部门
           V3xOrgDepartment pdep = theDep;
           if(pdep!=null)
           {
        	   fpath =pdep.getPath();
           	   depsList = getAllDepartments(pdep.getOrgAccountId(),true);
           }else
           {
        	   depsList =  getAllDepartments(parentDepId,true);
        	   fpath ="0";
           }
        }
           //按path筛选直接下级部门
			V3xOrgDepartment pdep = new V3xOrgDepartment(); 
			pdep.setPath(fpath);
			for(int i=0;i<depsList.size();i++){
				V3xOrgDepartment dep = depsList.get(i);	
				if(pdep.isChildDepartment(dep.getPath(),true)&&pdep.getIsInternal()){//下级部门
					resultList.add(dep);
				}
			}
		 return resultList;
		}

	/**
	 * Wraps one department for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage deleteDepartment(V3xOrgDepartment dept)
			throws BusinessException {
		if(dept==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>(1);
		deps.add(dept);
		return deleteDepartments(deps);
	}

	/**
	 * Refuses a department with an enabled member in its subtree or an enabled team other than
	 * type 1; the rest are deleted one at a time, each firing a DeleteDepartmentEvent.
	 */
	public OrganizationMessage deleteDepartments(List<V3xOrgDepartment> depts)
			throws BusinessException {
		if(depts==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDepartment> newEnts = new ArrayList<V3xOrgDepartment>(depts);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgDepartment dept : depts){
			if (isExistMemberByDept(dept)) {
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_EXIST_MEMBER);
				newEnts.remove(dept);
				continue;
			}
			if(isExistTeamByDept(dept)){
				message.addErrorMsg(dept, MessageStatus.DEPARTMENT_EXIST_TEAM);
				newEnts.remove(dept);
				continue;
			}
			message.addSuccessMsg(dept);
		}
		for(V3xOrgDepartment dept : newEnts){
			deleteEntity(dept);
			DeleteDepartmentEvent event = new DeleteDepartmentEvent(this);
			event.setDept(dept);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}
	/**
	 * Wraps one post for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage addPost(V3xOrgPost post)
			throws BusinessException {
		if(post==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>(1);
		posts.add(post);
		return addPosts(posts);
	}

	/**
	 * Names must be unique among same-account posts in the batch and in stored data. Accepted
	 * posts are saved and get an AddPostEvent each.
	 */
	public OrganizationMessage addPosts(List<V3xOrgPost> posts)
			throws BusinessException {
		if(posts==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> newEnts = new ArrayList<V3xOrgPost>(posts);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgPost post : posts){
			// For a root-account post, the stored check looks for any post with that name in that
			// account through getEntityListNoRelation; other posts use isPropertyDuplicated.
			if(isGroupAccount(post.getOrgAccountId())){
				//集团岗位另行判断名称重复
				boolean isduplicated = isExistRepeatProperty(posts, "name", post.getName(), post);
				if(isduplicated){
					message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
					newEnts.remove(post);
					continue;
				}
				
				List<V3xOrgEntity> ents = this.getEntityListNoRelation(V3xOrgPost.class.getSimpleName(),"name",post.getName(),post.getOrgAccountId());
				if(ents != null && ents.size() > 0){
					message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
					newEnts.remove(post);
					continue;
				}
				message.addSuccessMsg(post);
			}else{
				boolean isduplicated = isExistRepeatProperty(posts, "name", post.getName(), post);
				if(isduplicated){
					message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
					newEnts.remove(post);
					continue;
				}
				isduplicated = isPropertyDuplicated(V3xOrgPost.class.getSimpleName(), "name", post.getName(), post.getOrgAccountId());
				if(isduplicated){
					message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
					newEnts.remove(post);
					continue;
				}
				message.addSuccessMsg(post);
			}
		}
		addEntitys(newEnts);
		for(V3xOrgPost post : newEnts){
			AddPostEvent event = new AddPostEvent(this);
			event.setPost(post);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	/**
	 * Wraps one post for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage updatePost(V3xOrgPost post)
			throws BusinessException {
		if(post==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>(1);
		posts.add(post);
		return updatePosts(posts);
	}

	/**
	 * Name checks run only when the name changed. Accepted posts are saved and each fires an
	 * UpdatePostEvent.
	 */
	public OrganizationMessage updatePosts(List<V3xOrgPost> posts)
			throws BusinessException {
		if(posts==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> newEnts = new ArrayList<V3xOrgPost>(posts);
		OrganizationMessage message = new OrganizationMessage();
		
		for(V3xOrgPost post : posts){
			V3xOrgPost oldPost = getPostById(post.getId());
			if(isGroupAccount(post.getOrgAccountId())){
				if(!post.getName().equals(oldPost.getName())){
					boolean isduplicated = isExistRepeatProperty(posts, "name", post.getName(), post);
					if(isduplicated){
						message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
						newEnts.remove(post);
						continue;
					}
					List<V3xOrgEntity> ents = this.getEntityListNoRelation(V3xOrgPost.class.getSimpleName(),"name",post.getName(),post.getOrgAccountId());
					if(ents != null && ents.size() > 0){
						message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
						newEnts.remove(post);
						continue;
					}
				}
					
				
				// For a root-account post, the account posts linked to it by Benchmark_Post
				// relationships are gathered; disabling is refused while any of them has an
				// enabled member.
				List<V3xOrgRelationship> rels = this.getRelationships("type","Benchmark_Post","objectiveId",post.getId());
				List<V3xOrgPost> postsList = new ArrayList<V3xOrgPost>();
					for(V3xOrgRelationship rel : rels){
						V3xOrgPost accountPost = this.getPostById(rel.getSourceId());
						postsList.add(accountPost);
					}
				boolean errflag = false;
				if(!post.getEnabled()){
					for(V3xOrgPost accountPost : postsList){
						List<V3xOrgMember> mems = this.getMembersByPost(accountPost.getId());
						if(mems != null && mems.size() > 0){
							for(V3xOrgMember mem : mems){
								if(mem.getEnabled()){
									errflag = true;
									break;
								}
							}
						}
						if(errflag){
							break;
						}
					}
					if(errflag){
						message.addErrorMsg(post, MessageStatus.POST_EXIST_MEMBER);
						newEnts.remove(post);
					}else{
						message.addSuccessMsg(post);
					}
				}else{
					message.addSuccessMsg(post);
				}	
					
				// errflag is false both after a successful check and when the post stays enabled,
				// so the linked posts take the root post's name, code, description, type and
				// enabled flag in both cases.
				if(!errflag){
					List<V3xOrgPost> tempPostList = new ArrayList<V3xOrgPost>(postsList.size());
					for(V3xOrgPost accountPost : postsList){
						accountPost.setName(post.getName());
						accountPost.setCode(post.getCode());
						accountPost.setDesciption(post.getDesciption());
						accountPost.setTypeId(post.getTypeId());
						accountPost.setEnabled(post.getEnabled());
						tempPostList.add(accountPost);
					}
					updateEntitys(tempPostList);
				}
			}else{
				if(!post.getName().equals(oldPost.getName())){
					boolean isduplicated = isExistRepeatProperty(posts, "name", post.getName(), post);
					if(isduplicated){
						message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
						newEnts.remove(post);
						continue;
					}
					
					isduplicated = isPropertyDuplicated(V3xOrgPost.class.getSimpleName(), "name", post.getName(), post.getOrgAccountId());
					if(isduplicated){
						message.addErrorMsg(post, MessageStatus.POST_REPEAT_NAME);
						newEnts.remove(post);
						continue;
					}
				}
				message.addSuccessMsg(post);
			}	
		}
		updateEntitys(newEnts);
		for(V3xOrgPost post : newEnts){
			UpdatePostEvent event = new UpdatePostEvent(this);
			event.setPost(post);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	/**
	 * Wraps one post for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage deletePost(V3xOrgPost post)
			throws BusinessException {
		if(post==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>(1);
		posts.add(post);
		return deletePosts(posts);
	}

	/**
	 * Accepted posts are deleted after validation and each fires a DeletePostEvent.
	 */
	public OrganizationMessage deletePosts(List<V3xOrgPost> posts)
			throws BusinessException {
		if(posts==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgPost> newEnts = new ArrayList<V3xOrgPost>(posts);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgPost post : posts){
			// A root-account post is refused while any linked account post has members.
			if(isGroupAccount(post.getOrgAccountId())){
				List<V3xOrgRelationship> rels = this.getRelationships("type","Benchmark_Post","objectiveId",post.getId());
				if (isExistMemberByDetpPost(post,rels)) {
					message.addErrorMsg(post, MessageStatus.POST_EXIST_MEMBER);
					newEnts.remove(post);
					continue;
				}
				message.addSuccessMsg(post);
				// For an accepted root-account post, its Benchmark_Post relationships and the
				// linked account posts are deleted already during validation.
				for(V3xOrgRelationship rel : rels){
					this.deleteEntity(rel);
					this.deleteEntity(V3xOrgPost.class, rel.getSourceId(), rel.getOrgAccountId());
				}
			}else{
				if (isExistMemberByDetpPost(post)) {
					message.addErrorMsg(post, MessageStatus.POST_EXIST_MEMBER);
					newEnts.remove(post);
					continue;
				}
				
				message.addSuccessMsg(post);
				// For an ordinary post, only the first Benchmark_Post relationship from it, if
				// any, is deleted.
				List<V3xOrgRelationship> rels = this.getRelationships("type","Benchmark_Post","sourceId",post.getId());
				if(rels != null && rels.size() > 0){
					this.deleteEntity(rels.get(0));
				}
			}	
		}
		
		for(V3xOrgPost post : newEnts){
			deleteEntity(post);
			DeletePostEvent event = new DeletePostEvent(this);
			event.setPost(post);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	/**
	 * Wraps one level for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage addLevel(V3xOrgLevel level)
			throws BusinessException {
		if(level==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgLevel> levels = new ArrayList<V3xOrgLevel>(1);
		levels.add(level);
		return addLevels(levels);
	}

	/**
	 * Levels are not checked: every level is accepted, saved and announced with an AddLevelEvent.
	 */
	public OrganizationMessage addLevels(List<V3xOrgLevel> levels)
			throws BusinessException {
		if(levels==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgLevel> newEnts = new ArrayList<V3xOrgLevel>(levels);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgLevel level : levels){
			message.addSuccessMsg(level);

		}
		addEntitys(newEnts);
		for(V3xOrgLevel level : newEnts){
			AddLevelEvent event = new AddLevelEvent(this);
			event.setLevel(level);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	/**
	 * Wraps one duty level for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage addDutyLevel(V3xOrgDutyLevel level)
			throws BusinessException {
		if(level==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDutyLevel> levels = new ArrayList<V3xOrgDutyLevel>(1);
		levels.add(level);
		return addDutyLevels(levels);
	}

	/**
	 * Duty levels are not checked: every one is accepted, saved and announced with an
	 * AddDutyLevelEvent.
	 */
	public OrganizationMessage addDutyLevels(List<V3xOrgDutyLevel> levels)
			throws BusinessException {
		if(levels==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDutyLevel> newEnts = new ArrayList<V3xOrgDutyLevel>(levels);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgDutyLevel level : levels){
			message.addSuccessMsg(level);

		}
		addEntitys(newEnts);
		for(V3xOrgDutyLevel level : newEnts){
			AddDutyLevelEvent event = new AddDutyLevelEvent(this);
			event.setDutyLevel(level);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	/**
	 * Wraps one level for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage updateLevel(V3xOrgLevel level)
			throws BusinessException {
		if(level==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgLevel> levels = new ArrayList<V3xOrgLevel>(1);
		levels.add(level);
		return updateLevels(levels);
	}

	/**
	 * Every level is accepted, saved and announced with an UpdateLevelEvent.
	 */
	public OrganizationMessage updateLevels(List<V3xOrgLevel> levels)
			throws BusinessException {
		if(levels==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgLevel> newEnts = new ArrayList<V3xOrgLevel>(levels);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgLevel level : levels){
			message.addSuccessMsg(level);

		}
		updateEntitys(newEnts);
		for(V3xOrgLevel level : newEnts){
			UpdateLevelEvent event = new UpdateLevelEvent(this);
			event.setLevel(level);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}

	/**
	 * Wraps one duty level for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage updateDutyLevel(V3xOrgDutyLevel level)
			throws BusinessException {
		if(level==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDutyLevel> levels = new ArrayList<V3xOrgDutyLevel>(1);
		levels.add(level);
		return updateDutyLevels(levels);
	}

	/**
	 * Every duty level is accepted, saved and announced with an UpdateDutyLevelEvent.
	 */
	public OrganizationMessage updateDutyLevels(List<V3xOrgDutyLevel> levels)
			throws BusinessException {
		if(levels==null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgDutyLevel> newEnts = new ArrayList<V3xOrgDutyLevel>(levels);
		OrganizationMessage message = new OrganizationMessage();
		for(V3xOrgDutyLevel level : levels){
			message.addSuccessMsg(level);

		}
		updateEntitys(newEnts);
		for(V3xOrgDutyLevel level : newEnts){
			UpdateDutyLevelEvent event = new UpdateDutyLevelEvent(this);
			event.setDutyLevel(level);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}





	/**
	 * Wraps one level for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage deleteLevel(V3xOrgLevel level) throws BusinessException {
		if(level==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgLevel> levels=new ArrayList<V3xOrgLevel>(1);
		levels.add(level);
		return deleteLevels(levels);
	}
	

	/**
	 * Accepted levels are deleted one at a time, each firing a DeleteLevelEvent.
	 */
	public OrganizationMessage deleteLevels(List<V3xOrgLevel> levels) throws BusinessException {
		if(levels==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgLevel> newEnts=new ArrayList<V3xOrgLevel>(levels);
		OrganizationMessage message=new OrganizationMessage();
		for (V3xOrgLevel level : levels) {
			// A root-account level is refused while any level maps to it through groupLevelId, as
			// copyGroupLevelToAccount creates; an account level is refused while it has an enabled
			// member.
			boolean isGroup=isGroupAccount(level.getOrgAccountId());
			if(isGroup){
				List<V3xOrgEntity> ents = getEntityList(V3xOrgLevel.class.getSimpleName(), "groupLevelId", level.getId(),V3xOrgEntity.VIRTUAL_ACCOUNT_ID, true);
				if(ents!=null&&ents.size()>0){
					message.addErrorMsg(level, MessageStatus.LEVEL_EXIST_MAPPING);
					newEnts.remove(level);
				}else
				message.addSuccessMsg(level);
			}else{
				if(isExistMemberByLevel(level)){
					message.addErrorMsg(level, MessageStatus.LEVEL_EXIST_MEMBER);
					newEnts.remove(level);
				}else
				message.addSuccessMsg(level);
			}
		}
		for (V3xOrgLevel level : newEnts) {
			deleteEntity(level);
			
			DeleteLevelEvent event=new DeleteLevelEvent(this);
			event.setLevel(level);
			EventDispatcher.fireEvent(event);
		}
		return message;
	}
	
	
	/**
	 * Wraps one duty level for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage deleteDutyLevel(V3xOrgDutyLevel level) throws BusinessException {
		if(level==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgDutyLevel> levels=new ArrayList<V3xOrgDutyLevel>(1);
		levels.add(level);
		return deleteDutyLevels(levels);
	}
	

	/**
	 * A duty level is refused while it has an enabled member; the others are deleted and each
	 * fires a DeleteDutyLevelEvent.
	 */
	public OrganizationMessage deleteDutyLevels(List<V3xOrgDutyLevel> levels) throws BusinessException {
		if(levels==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgDutyLevel> newEnts=new ArrayList<V3xOrgDutyLevel>(levels);
		OrganizationMessage message=new OrganizationMessage();
		for (V3xOrgDutyLevel level : levels) {
			if(isExistMemberByDutyLevel(level)){
				message.addErrorMsg(level, MessageStatus.LEVEL_EXIST_MEMBER);
				newEnts.remove(level);
			}else
				message.addSuccessMsg(level);
		}
		for (V3xOrgDutyLevel level : newEnts) {
			deleteEntity(level);
			
			DeleteDutyLevelEvent event=new DeleteDutyLevelEvent(this);
			event.setDutyLevel(level);
			EventDispatcher.fireEvent(event);
		}
		return message;
	}

	/**
	 * Wraps one member for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage addMember(V3xOrgMember member) throws BusinessException {
		if(member==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgMember> members=new ArrayList<V3xOrgMember>(1);
		members.add(member);
		return addMembers(members);
		
	}

	/**
	 * Accepted members are saved through addEntitys and each fires an AddMemberEvent.
	 */
	public OrganizationMessage addMembers(List<V3xOrgMember> members) throws BusinessException {
		if(members==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgMember> newEnts=new ArrayList<V3xOrgMember>(members);
		OrganizationMessage message=new OrganizationMessage();
		for (V3xOrgMember member : members) {
			/**检查部门的可用性*/
			boolean flag=checkEntityEnabled(member.getOrgDepartmentId(), V3xOrgDepartment.class.getSimpleName());
			// Checks in order: the main department exists and is enabled, no second post repeats
			// the main pair, the login name is unique in the batch, and neither login name nor id
			// is already known to principalManager.
			if(!flag){
				message.addErrorMsg(member, MessageStatus.MEMBER_DEPARTMENT_DISABLED);
				newEnts.remove(member);
			}else{//检查兼职信息
				flag = checkSecondPost(member);
				if(!flag){
					message.addErrorMsg(member, MessageStatus.MEMBER_REPEAT_POST);
					newEnts.remove(member);
				}else{
					//判断待添加的人员名称 重复
					boolean isduplicated = isExistRepeatProperty(members,"loginName",member.getLoginName(),member);
					if(isduplicated){
						message.addErrorMsg(member, MessageStatus.PRINCIPAL_REPEAT_NAME);
						newEnts.remove(member);
					}else{//判断系统中是否已存在该人员名称 或者ID 重复
						boolean isExis1 = this.principalManager.isExist(member.getLoginName());
						if(isExis1 || this.principalManager.isExist(member.getId().longValue())){
							message.addErrorMsg(member, MessageStatus.PRINCIPAL_REPEAT_NAME);
							newEnts.remove(member);
						} else{
							message.addSuccessMsg(member);
						}
					}
				}
			}
		}
		addEntitys(newEnts);
		for (V3xOrgMember member : newEnts) {
					
			AddMemberEvent event=new AddMemberEvent(this);
			event.setMember(member);
			EventDispatcher.fireEvent(event);
		}
		return message;
	}

	/**
	 * Wraps one member for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage updateMember(V3xOrgMember member) throws BusinessException {
		if(member==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgMember> members=new ArrayList<V3xOrgMember>(1);
		members.add(member);
		return updateMembers(members);
	}

	/**
	 * Second posts may not repeat the main pair, and the stored member must exist, otherwise the
	 * whole call throws.
	 */
	public OrganizationMessage updateMembers(List<V3xOrgMember> members) throws BusinessException {

		if(members==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgMember> newEnts=new ArrayList<V3xOrgMember>(members);
		OrganizationMessage message=new OrganizationMessage();
		Map<Long,V3xOrgMember> map=new HashMap<Long,V3xOrgMember>();
		for (V3xOrgMember member : members) {
			boolean flag = checkSecondPost(member);
			if(!flag){
				message.addErrorMsg(member, MessageStatus.MEMBER_REPEAT_POST);
				newEnts.remove(member);
			}else{
				V3xOrgMember oldMember=getMemberById(member.getId());
				if(oldMember==null) throw new BusinessException("人员不存在！");
				// A changed login name must be unique in the batch and unknown to
				// principalManager.
				if(oldMember!=null && oldMember.getLoginName()!=null && !oldMember.getLoginName().equals(member.getLoginName())){
					boolean isduplicated = isExistRepeatProperty(members,"loginName",member.getLoginName(),member);
					if(isduplicated){
						message.addErrorMsg(member, MessageStatus.PRINCIPAL_REPEAT_NAME);
						newEnts.remove(member);
						continue;
					}else{//判断系统中是否已存在该人员名称 重复
						boolean isExis1 = this.principalManager.isExist(member.getLoginName());
						if(isExis1) {
							message.addErrorMsg(member, MessageStatus.PRINCIPAL_REPEAT_NAME);
							newEnts.remove(member);
							continue;
						}
					}
				}
					// The stored member's properties are copied into a new V3xOrgMember with
					// BeanUtils before saving, so the events can carry the old state; a failed
					// copy is only logged.
					V3xOrgMember memberBeforeUpdate=null;
					try {
						memberBeforeUpdate=new V3xOrgMember();
						BeanUtils.copyProperties(memberBeforeUpdate, oldMember);
						map.put(memberBeforeUpdate.getId(), memberBeforeUpdate);
					} catch (Exception e) {
						logger.error(e.getMessage());
					}				
					message.addSuccessMsg(member);
			}
		}
		updateEntitys(newEnts);
		for (V3xOrgMember member : newEnts) {           		
			V3xOrgMember memberBeforeUpdate=map.get(member.getId());
			// After saving, each member is flagged through isChangeOrgInfo against the old state
			// before its UpdateMemberEvent fires.
			member.setChangeOrgInfo(isChangeOrgInfo(memberBeforeUpdate, member));
			UpdateMemberEvent event=new UpdateMemberEvent(this);
			event.setOldMember(memberBeforeUpdate);
			event.setMember(member);
			EventDispatcher.fireEvent(event);
			Long  srcAccount = memberBeforeUpdate.getOrgAccountId();
			Long  targetAccount = member.getOrgAccountId();
			// A change of account also fires a MemberAccountChangeEvent with both account ids.
			if(srcAccount.longValue()!= targetAccount.longValue()){
			MemberAccountChangeEvent evt=new MemberAccountChangeEvent(this);
			evt.setOldMember(memberBeforeUpdate);
			evt.setMember(member);
			evt.setOldAccount(srcAccount);
			evt.setAccount(targetAccount); 
			EventDispatcher.fireEvent(evt);
		  }
		}
		return message;
	
	}


	/**
	 * Wraps one member for the batch path; null throws a BusinessException.
	 */
	public OrganizationMessage deleteMember(V3xOrgMember member) throws BusinessException {
		if(member==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgMember> members=new ArrayList<V3xOrgMember>(1);
		members.add(member);
		return deleteMembers(members);
	}

	/**
	 * No checks: every member is reported as success, deleted, and announced with a
	 * DeleteMemberEvent.
	 */
	public OrganizationMessage deleteMembers(List<V3xOrgMember> members) throws BusinessException {
		if(members==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgMember> newEnts=new ArrayList<V3xOrgMember>(members);
		OrganizationMessage message=new OrganizationMessage();
		for (V3xOrgMember member : members) {
				message.addSuccessMsg(member);
		}
		for (V3xOrgMember member : newEnts) {
			
			deleteEntity(member);
			
			DeleteMemberEvent event=new DeleteMemberEvent(this);
			event.setMember(member);
			EventDispatcher.fireEvent(event);
		}
		return message;
	
	}
	/**
	 * Across the accounts the current user may access, gathers teams other than type 1 that list
	 * memberId among all members or all relatives, without repeats, sorted by CompareTypeEntity.
	 */
	public List<V3xOrgTeam> getTeamsExceptPersonByMember(Long memberId) throws BusinessException {
		List<V3xOrgTeam> allTeams = new UniqueList<V3xOrgTeam>();
		List<V3xOrgAccount> allAccounts = this.accessableAccounts(memberId);
		for (V3xOrgAccount v3xOrgAccount : allAccounts) {
			List<V3xOrgTeam> teams = this.getTeamsByMember(memberId, v3xOrgAccount.getId());
			for (V3xOrgTeam team : teams) {
               if(1!=team.getType()){
            	   if(team.getAllMembers().contains(memberId) || team.getAllRelatives().contains(memberId)){
            		   allTeams.add(team);
            	   }
               }
			}
		}	
        Collections.sort(allTeams, CompareTypeEntity.getInstance());
        return allTeams;
	}
	
	/**
	 * Wraps one department id into the list form.
	 */
	public boolean isInDepartment(long memberId, long deptId, boolean includeChild) throws BusinessException{
		List<Long> l = new ArrayList<Long>();
		l.add(deptId);
		return isInDepartment(memberId, l, includeChild);
	}
	
	public boolean isInDepartment(long memberId, List<Long> deptIdList, boolean includeChild) throws BusinessException{
		V3xOrgMember member = this.getMemberById(memberId);
		if(member == null)
			return false;
		// Only the member's main department is tested.
		Set<Long> rootDeptIdSet = new HashSet<Long>(deptIdList);
		
		long memberDeptId = member.getOrgDepartmentId();
		return isInDepartment(memberDeptId, rootDeptIdSet, includeChild);
	}
	public boolean isInDepartment(long memberId, List<String> depts,List<Long> deptIdList, boolean hasChildDep) throws BusinessException{
		V3xOrgMember member = this.getMemberById(memberId);
		if(member == null)
			return false;
		Set<Long> rootDeptIdSet = new HashSet<Long>(deptIdList);
		// depts selects which of the member's departments to test: belongDept the main one,
		// SecondPst_Dept the second-post departments, Concurrent_Dept the concurrent-post
		// departments of each account from concurrentAccount. The first department inside the
		// target set returns true.
		if(depts.contains("belongDept")){
			long memberDeptId = member.getOrgDepartmentId();
			if(isInDepartment(memberDeptId, rootDeptIdSet, hasChildDep)){
				return true;
			}
		}
		if(depts.contains("SecondPst_Dept")){
			//兼职部门
			List<MemberPost> postList = member.getSecond_post();
			for(int i=0;i<postList.size();i++){
				MemberPost m = postList.get(i);
				if(isInDepartment(m.getDepId(), rootDeptIdSet, hasChildDep)){
					return true;
				}
			}
		}
		if(depts.contains("Concurrent_Dept")){
			// The keys of getConcurentPostsByMemberId are the departments where the member holds a
			// concurrent post in that account.
			List<V3xOrgAccount> ptActs  = concurrentAccount(member.getId());
			for(int i=0;i<ptActs.size();i++){
				V3xOrgAccount act = ptActs.get(i);
				Map<Long,List<ConcurrentPost>> map = getConcurentPostsByMemberId(act.getId(),member.getId());
				Set<Long> depId = map.keySet();
				for(Iterator<Long> it = depId.iterator();it.hasNext();){
					Long l = it.next();
					if(isInDepartment(l, rootDeptIdSet, hasChildDep)){
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isInDepartment(long memberDeptId, Set<Long> rootDeptIdSet, boolean includeChild) throws BusinessException{
	for(Long deptId : rootDeptIdSet){
		// 成员所在部门等于需求部门列表中的任意一个
		if (deptId.longValue() == memberDeptId) {
			return true;
		}
	}

	// Direct matches are tested first; with includeChild the descendants of every target are
	// scanned too. Example: targets {1} and a member in department 7 below 1 give true only with
	// includeChild.
	if (includeChild) {// 是否包含子部门
		// 遍历所有部门，取得传入部门的子部门里是否包含和成员所在部门一致的部门
		for(Long deptId : rootDeptIdSet){
			List<V3xOrgDepartment> children = this.getChildDepartments(deptId, false);
			for (V3xOrgDepartment dep : children) {
				// 如果子部门中的某个部门的ID和成员所在部门相同，那么该成员在所有部门范围内
				if (dep.getId().longValue() == memberDeptId) {
					return true;
				}
			}
		}
	}
	return false;
}
	
	

	/**
	 * Sets the login name of the AUDIT_ADMIN field from config and returns that same object on
	 * every call; missing config gives null.
	 */
	public V3xOrgMember getAuditAdmin() {
		ConfigItem config = cfgManager.getConfigItem("v3xorg_audit_admin_definition",
				"audit_login_name");
		if(config==null)return null;
		AUDIT_ADMIN.setLoginName(config.getConfigValue());
		return AUDIT_ADMIN;
	}

	

	/**
	 * Same for SYSTEM_ADMIN and the configured system login name.
	 */
	public V3xOrgMember getSystemAdmin() {
		ConfigItem config = cfgManager.getConfigItem("v3xorg_system_admin_definition",
				"system_login_name");
		if(config==null)return null;
		SYSTEM_ADMIN.setLoginName(config.getConfigValue());
		return SYSTEM_ADMIN;
	}


	/**
	 * False when the role's plugin is absent. Otherwise true when accountId itself is among the
	 * domains where the member holds the role, that is, an account-level grant.
	 */
	public boolean isRole(long memberId, String roleName, long accountId)  throws BusinessException{
		if(!isRoleEnabled(roleName))return false;
		V3xOrgRole role=getRoleByName(roleName, accountId);
		if(role!=null){
			List<Long> accountIds = getDomainByRole(role.getId(),memberId);
			if(accountIds!=null){
				for (Long id : accountIds) {
					if(id==accountId)
						return true;
				}
			}
		}
		return false;
	}
	/**
	 * A role without a definition, or with no plugin id, is always enabled; otherwise the plugin
	 * must be present according to SystemEnvironment.hasPlugin.
	 */
	public boolean isRoleEnabled(String roleName) {
		V3xOrgRoleDefinition def = getRoleDefineByName(roleName);
		if(def==null)return true;
		if(def.getPluginId()==null)return true;
		return SystemEnvironment.hasPlugin(def.getPluginId());
	}
	/**
	 * Each Member_DepRole or Member_AccRole relationship adds its role, so a role held in two
	 * departments appears twice.
	 */
	public List<V3xOrgRole> getMemberRoles(long memberId) throws BusinessException {
		List<V3xOrgRole> l = new ArrayList<V3xOrgRole>();
		List<V3xOrgRelationship> rels = getRolesByMember(memberId);
		for(V3xOrgRelationship rel : rels) {
			l.add(getRoleById(rel.getBackupId()));
		}	

		return l;
	}

	private List<V3xOrgRoleDefinition> getAllRoleDefinition(){
		return new ArrayList<V3xOrgRoleDefinition>( getRoleDefinitions().values());
	}
	private V3xOrgRoleDefinition getRoleDefineByName(String roleName){
		return getRoleDefinitions().get(roleName);
	}
	/**
	 * Builds roleDefinitions on the first call and returns the same map afterwards.
	 */
	public Map<String, V3xOrgRoleDefinition> getRoleDefinitions() {
		if(roleDefinitions==null){
			roleDefinitions=findAllRoleDefinition();
		}
		return roleDefinitions;
	}
	private Map<String, V3xOrgRoleDefinition> findAllRoleDefinition() {
		ApplicationContext ctx = ApplicationContextHolder.getApplicationContext();
	    Map<?,V3xOrgRoleDefinition> beans=ctx.getBeansOfType(V3xOrgRoleDefinition.class);
	    Map<String,V3xOrgRoleDefinition> map=new HashMap<String,V3xOrgRoleDefinition>();
	    for (V3xOrgRoleDefinition def : beans.values()) {
	    	// A repeated id is logged as a warning and the later bean, in getBeansOfType order,
	    	// replaces the earlier one.
	    	if(map.containsKey(def.getId())){
	    		logger.warn("角色"+def.getId()+"已存在，不允许重复定义。");
	    	}
			map.put(def.getId(), def);
		}
	    return map;
	}

	

	public List<V3xOrgDutyLevel> getAllDutyLevels(Long accountID, String type, String value) throws BusinessException {
		return orgManageDao.findAllDutyLevels(accountID, true, type, value);
	}

	public V3xOrgDutyLevel getDutyLevelById(Long id) throws BusinessException {
		return getEntityById(V3xOrgDutyLevel.class, id);
	}

	/**
	 * 为单位预置职级数据
	 */
	public void generateDutyLevelToAccount(Long accountId) throws BusinessException {
		// Copies every duty level that findAllDutyLevels(0, false) returns into accountId through
		// addDutyLevel, so each copy fires its own AddDutyLevelEvent. An error stops the copying,
		// is logged, and leaves the levels already added in place.
		logger.info("开始为单位:"+accountId+"预置职级数据.....");

		try{
			List<V3xOrgDutyLevel> dutyLevelList=orgManageDao.findAllDutyLevels(Long.valueOf(0), false);
			if(dutyLevelList!=null&&dutyLevelList.size()>0) {
				for(V3xOrgDutyLevel dutylevel:dutyLevelList) {
					V3xOrgDutyLevel v=new V3xOrgDutyLevel();
					v.setName(dutylevel.getName());
					v.setSortId(dutylevel.getSortId());
					v.setCode(dutylevel.getCode());
					v.setCreateTime(dutylevel.getCreateTime());
					v.setUpdateTime(dutylevel.getUpdateTime());
					v.setDescription(dutylevel.getDescription());
					
					v.setEnabled(dutylevel.getEnabled());
					v.setIsDeleted(dutylevel.getIsDeleted());
					v.setLevelId(dutylevel.getLevelId());
					v.setOrgAccountId(accountId);
					this.addDutyLevel(v);
				}
			}
		}catch(Exception e) {
			logger.error(e.getLocalizedMessage(),e);
			logger.info("为单位:"+accountId+"预置职级数据出错。");

		}
		logger.info("为单位:"+accountId+"预置职级数据结束.....");
	}

	public Map<Long, String> getAllMemberNames(Long accountId)
			throws BusinessException {
		Long id=accountId;
		if(accountId==V3xOrgEntity.VIRTUAL_ACCOUNT_ID){
			id=null;
		}
		return orgManageDao.findEntityProperty(V3xOrgMember.class, "name", id);
	}
	
	/**
	 * A null account filter asks orgManageDao for the short names of all accounts.
	 */
	public Map<Long, String> getAllAccountShortNames()throws BusinessException {
		return orgManageDao.findEntityProperty(V3xOrgAccount.class, "shortname", null);
	}
	
	private Object getEntityProperty(V3xOrgEntity entity,String property) throws Exception{
		return OrgHelper.getProperty(entity, property);
	}

	/**
	 * All seven domain types in VIRTUAL_ACCOUNT_ID scope, so the cache key ends with all seven
	 * type names in this order.
	 */
	@Override
	public List<Long> getAllUserDomainIDs(Long memberId) throws BusinessException {
		return getUserDomainIDs(memberId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "Account", "Department", "Team", "Post", "Level", "Member", "Role");
	}

	@Override
	public V3xOrgAccount getAccountByName(String accountName) throws BusinessException {
		return orgInstance.getAccountByName(accountName);
	}

	/**
	 * The member whose login name is the account's admin name, as addAccounts creates it; an
	 * unknown account gives null.
	 */
	@Override
	public V3xOrgMember getAdministrator(Long accountId) throws BusinessException {
		V3xOrgAccount account = getAccountById(accountId);
		return account == null ? null : getMemberByLoginName(account.getAdminName());
	}

	@Override
	public List<V3xOrgMember> getMembersByTeam(Long teamId) throws BusinessException {
		return getTeamMember(teamId);
	}

	/**
	 * An unknown role name gives an empty list.
	 */
	@Override
	public List<V3xOrgMember> getMembersByRole(Long accountId, String roleName) throws BusinessException {
		V3xOrgRole role = getRoleByName(roleName, accountId);
		return role == null ? new ArrayList<V3xOrgMember>() : getMembersByRole(accountId, role.getId());
	}

	/**
	 * Treats the role as an account role, type 1, for getMemberByRole.
	 */
	@Override
	public List<V3xOrgMember> getMembersByRole(Long accountId, Long roleId) throws BusinessException {
		return getMemberByRole(1, accountId, roleId);
	}

	/**
	 * First role in the account whose code matches; a null code gives null.
	 */
	@Override
	public V3xOrgRole getRoleByCode(String code, Long accountId) throws BusinessException {
		for (V3xOrgRole role : getAllRoles(accountId)) {
			if (code != null && code.equals(role.getCode())) {
				return role;
			}
		}
		return null;
	}

	/**
	 * Department-bound roles are those with bond 2, as addAccountInitialRole creates them.
	 */
	@Override
	public List<V3xOrgRole> getAllDepRoles(Long accountId) throws BusinessException {
		List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
		for (V3xOrgRole role : getAllRoles(accountId)) {
			if (role.getBond() == 2) {
				roles.add(role);
			}
		}
		return roles;
	}

	/**
	 * Substring match on the names of the current account's members, with the filtering of
	 * getAllMembers().
	 */
	@Override
	public List<V3xOrgMember> getMemberByIndistinctName(String name) throws BusinessException {
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
		for (V3xOrgMember member : getAllMembers()) {
			if (name != null && member.getName() != null && member.getName().contains(name)) {
				members.add(member);
			}
		}
		return members;
	}

	@Override
	public List<V3xOrgDepartment> getDepartmentsByName(String name, Long accountId) throws BusinessException {
		return getEntitiesByName(V3xOrgDepartment.class, name, accountId);
	}

	/**
	 * Tries the id as an account first, then each class in ENTITY_TYPES in order, and returns the
	 * first hit; if two types shared an id, the earlier type would win.
	 */
	@Override
	public V3xOrgEntity getEntityOnlyById(Long id) throws BusinessException {
		if (id == null) {
			return null;
		}
		V3xOrgEntity ent = getAccountById(id);
		for (int i = 0; ent == null && i < ENTITY_TYPES.length; i++) {
			ent = orgInstance.getEntityById(ENTITY_TYPES[i], id, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		}
		return ent;
	}

	/**
	 * Search order for getEntityOnlyById after accounts.
	 */
	private static final Class<?>[] ENTITY_TYPES = { V3xOrgMember.class, V3xOrgDepartment.class, V3xOrgPost.class,
			V3xOrgLevel.class, V3xOrgDutyLevel.class, V3xOrgTeam.class, V3xOrgRole.class };

	@Override
	public List<V3xOrgEntity> findModifyEntity(String entityType, Date lastModifyTime) throws BusinessException {
		return getModifyEntity(entityType, lastModifyTime);
	}

	/**
	 * An unknown member gives an empty list.
	 */
	@Override
	public List<MemberPost> getMemberPosts(Long accountId, Long memberId) throws BusinessException {
		List<MemberPost> posts = new ArrayList<MemberPost>();
		V3xOrgMember member = getMemberById(memberId);
		if (member == null) {
			return posts;
		}
		// With a null accountId or the member's own account, the list starts with the main post,
		// built from an unsaved relationship with department as objective and post as backup,
		// followed by the second posts; concurrent posts in accountId, or in all accounts when it
		// is null, come last.
		if (accountId == null || accountId.equals(member.getOrgAccountId())) {
			V3xOrgRelationship main = new V3xOrgRelationship();
			main.setSourceId(member.getId());
			main.setObjectiveId(member.getOrgDepartmentId());
			main.setBackupId(member.getOrgPostId());
			main.setOrgAccountId(member.getOrgAccountId());
			main.setSortId(member.getSortId());
			posts.add(new MemberPost(main));
			posts.addAll(member.getSecond_post());
		}
		posts.addAll(getMemberConcurrentPostsByAccountId(memberId, accountId));
		return posts;
	}

	@Override
	public List<MemberPost> getMemberConcurrentPostsByAccountId(Long memberId, Long accountId) throws BusinessException {
		List<MemberPost> posts = new ArrayList<MemberPost>();
		// A null accountId searches concurrent posts in every account.
		List<V3xOrgRelationship> rels = accountId == null
				? orgInstance.getRelationships("type", "Concurrent_Post", "sourceId", memberId)
				: orgInstance.getRelationships("type", "Concurrent_Post", "sourceId", memberId, "orgAccountId", accountId);
		for (V3xOrgRelationship rel : rels) {
			posts.add(new MemberPost(rel));
		}
		return posts;
	}

	/**
	 * A missing member gives false.
	 */
	@Override
	public boolean isAdministratorById(Long memberId, Long accountId) throws BusinessException {
		V3xOrgMember member = getMemberById(memberId);
		return member != null && isAdministrator(member.getLoginName(), getAccountById(accountId));
	}

	/**
	 * A missing member gives false.
	 */
	@Override
	public boolean isAuditAdminById(Long memberId) throws BusinessException {
		V3xOrgMember member = getMemberById(memberId);
		return member != null && isAuditAdmin(member.getLoginName());
	}

	/**
	 * A missing member gives false.
	 */
	@Override
	public boolean isGroupAdminById(Long memberId) throws BusinessException {
		V3xOrgMember member = getMemberById(memberId);
		return member != null && isGroupAdmin(member.getLoginName());
	}

	/**
	 * A missing member gives false.
	 */
	@Override
	public boolean isSystemAdminById(Long memberId) throws BusinessException {
		V3xOrgMember member = getMemberById(memberId);
		return member != null && isSystemAdmin(member.getLoginName());
	}

	/**
	 * An account id yields its superior through getFatherAccount, a department id yields
	 * OrgHelper.getParentUnit, and anything else gives null.
	 */
	@Override
	public V3xOrgUnit getParentUnitById(Long unitId) throws BusinessException {
		if (getAccountById(unitId) != null) {
			return getFatherAccount(unitId);
		}
		V3xOrgDepartment dept = getDepartmentById(unitId);
		return dept == null ? null : (V3xOrgUnit) OrgHelper.getParentUnit(dept);
	}

	/** The post kinds of MemberPostType (main, second, concurrent) as the relationship types of the work departments. */
	private static final String[] POST_TYPES = { "Post", "Member_Post", "Concurrent_Post" };

	/** Without post kinds, the role held in the account (isRole(long, String, long)); with them, in the departments of those posts. */
	public boolean isRole(Long memberId, Long accountId, String roleName, com.rentedex.ctp.organization.OrgConstants.MemberPostType... postTypes)
			throws BusinessException {
		if (postTypes.length == 0) {
			return isRole(memberId.longValue(), roleName, accountId.longValue());
		}
		String[] types = new String[postTypes.length];
		for (int i = 0; i < postTypes.length; i++) {
			// Each MemberPostType is mapped by ordinal into POST_TYPES, so the constant order of
			// the enum decides which relationship type is checked.
			types[i] = POST_TYPES[postTypes[i].ordinal()];
		}
		return isRole(memberId, accountId, "Role", roleName, types);
	}

	/**
	 * Returns roleName itself when a role with that name exists in the department's account, and
	 * null otherwise or for an unknown department.
	 */
	public String getRoleByOtherBenchmarkRole(String roleName, Long departmentId) throws BusinessException {
		V3xOrgDepartment department = getDepartmentById(departmentId);
		V3xOrgRole role = department == null ? null : getRoleByName(roleName, department.getOrgAccountId());
		return role == null ? null : role.getName();
	}
}
