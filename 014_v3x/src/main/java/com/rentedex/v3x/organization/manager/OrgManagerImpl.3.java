package com.rentedex.v3x.organization.manager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.v3x.common.cache.ThreadCacheFactory;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.MemberHelper;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.UniqueList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {

    /**
     * 根据相对角色类型和前一节点（部门或人员）解析出对应的部门主管/部门领导人员
     */
    @Override
    public List<V3xOrgMember> parseMember4RelativeRole(String currentNodeType, String preNodeType, String preNodeId, Long accountId)  throws BusinessException{
    	// A null node type returns null, and so does any type not handled below. For the handled
    	// types, preNodeType must be non-null.
    	if (currentNodeType == null) {
    		return null;
		}
    	
    	// 部门管理员，部门领导
    	if (currentNodeType.equals("SenderDepManager") 
    			|| currentNodeType.equals("NodeUserDepManager") 
    			|| currentNodeType.equals("SenderDepLeader") 
    			|| currentNodeType.equals("NodeUserDepLeader")) {
    		
    		String roleName = null;
    		// Only the suffix selects the role, so the Sender and NodeUser variants resolve the
    		// same way here.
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
				// UniqueList keeps a manager who heads several of the member's work departments
				// from appearing more than once.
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
				members = getMembersByDepartment(_departmentId, true, false, this.accountId, true);
			}else{
				members = getMembersByDepartment(_departmentId, false, _accountId);
			}
		} 
		//获取部门角色人员
		else if ("Department_Role".equals(type)) {
			// The id must be exactly "departmentId_role". The role part is either a numeric id or
			// a role name looked up in the given account, e.g. "100_200" or "100_DepManager".
			String[] items = id.split("_");
			if (items.length != 2) {
				throw new BusinessException("传入的ID错误" + id);
			}
			Long depId = Long.parseLong(items[0]);
			Long roleId ;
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
			// Department roles pass 2 with the department id. Account roles below pass 1 with the
			// account id.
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
			Long roleId = Long.parseLong(id);
			members = this.getMemberByRole(1, Long.parseLong(accountIdStr), roleId);
		}
		else if (type.equals("Account")) {
			Long accountId = Long.parseLong(id);
			List<V3xOrgMember> list1 = getAllMembers(accountId);
			// UniqueList removes repeats among concurrent post holders. They are appended after
			// the account's own members.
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
			members = this.getTeamMember(teamId, "Team_Leader");
			// Team members are added only when leaders exist. Otherwise the result comes from
			// getTeamMember(teamId).
			if (members != null && !members.isEmpty()) {
				members.addAll(getTeamMember(teamId, "Team_Member"));
			}

			if (members == null || members.isEmpty()) {
				members = getTeamMember(teamId);
			}
		} 
		//获取岗位人员，有当前用户时取其可访问的各单位下该岗位的人员
		else if (type.equals("Post")) {
			Long postId = Long.parseLong(id);
			User user = CurrentUser.get();
			if(user != null){
				// With a logged-in user, the post is searched in every accessible account, and
				// repeats are dropped before sorting.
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
    	// Requires a logged-in user. The first role with a matching name is returned.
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
    	List<V3xOrgRelationship> resultList = new ArrayList<V3xOrgRelationship>();
    	List<V3xOrgEntity> relList = new ArrayList<V3xOrgEntity>();
    	// Both relation types are fetched across all accounts through the virtual account id, then
    	// filtered to relations whose source is this user.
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
    	Map<Long, V3xOrgEntity> list =  orgInstance.getAllEntity(V3xOrgMember.class, this.getCurrentUserAccount());
    	List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();

    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	while(it.hasNext()){
    		V3xOrgMember member = (V3xOrgMember)it.next();
    		// && binds tighter than ||, so includeDisabled=true adds every member of the account
    		// whatever its enabled flag or state.
    		if(member.getEnabled() && member.getState().byteValue() == 1 || includeDisabled ) {
    			memberList.add(member);
    		}
    	}
    	Collections.sort(memberList, CompareSortEntity.getInstance());
    	return memberList;
    }    

	
	@Override
	public V3xOrgMember getMemberByLoginName(String loginName, boolean includeDisabled) throws BusinessException {
		V3xOrgMember member = orgInstance.getMemberByLoginName(loginName);
		if(member == null){
			// Members not held by orgInstance are resolved through principalManager's login-name
			// mapping.
			long id = principalManager.getMemberIdByLoginName(loginName);
			return getMemberById(id);
		}
		return member;
	}
	
	@Override
	public List<V3xOrgMember> getMemberByName(String memberName, boolean includeDisabled) throws BusinessException {
		if(memberName == null){
			// A null name yields null rather than an empty list.
			return null;
		}

		Map<Long, V3xOrgEntity> list =  orgInstance.getAllEntity(V3xOrgMember.class, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
    	List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();

    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	while(it.hasNext()){
    		V3xOrgMember member = (V3xOrgMember)it.next();
    		// Java binds | tighter than &&, so this reads as name matches && (enabled |
    		// includeDisabled) && internal. Passing includeDisabled=true admits disabled members,
    		// but external members are still excluded.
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
    	// The post must exist, and only members of the post's own account are scanned.
    	V3xOrgPost post = getPostById(postId);
    	Map<Long, V3xOrgEntity> list =  orgInstance.getAllEntity(V3xOrgMember.class, post.getOrgAccountId());
    	List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();

    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	while(it.hasNext()){
    		V3xOrgMember member = (V3xOrgMember)it.next();
    		if(depId.equals(member.getOrgDepartmentId()) && postId.equals(member.getOrgPostId())
    				&& member.getEnabled() | includeDisabled && member.getIsInternal()) {
    			memberList.add(member);
				// The continue keeps a member whose main post matches from being added a second
				// time by the secondary-post check below.
				continue;
    		}
			if (MemberHelper.isSndPostContain(member, depId, postId) && member.getEnabled() | includeDisabled 
					&& member.getIsInternal()) {
				memberList.add(member);
			}
    	}
    	
    	// In Concurrent_Post relations, backupId holds the post, objectiveId the department and
    	// sourceId the member. Concurrent holders are looked up across all accounts through the
    	// virtual account id.
    	List<V3xOrgRelationship> rels = orgInstance.getRelsByType(post.getOrgAccountId(), "Concurrent_Post");
    	for(V3xOrgRelationship rel : rels){
    		if(postId.equals(rel.getBackupId()) 
    				&& depId.equals(rel.getObjectiveId())){
    			V3xOrgMember member = (V3xOrgMember)orgInstance.getEntityById(V3xOrgMember.class, rel.getSourceId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
    			if(member != null 
    					&& ( member.getEnabled() | includeDisabled ) && member.getIsInternal() ){
    				// The sort id from the relation's extend1 is set on the decorated instance, so
    				// the sort below orders concurrent holders by their concurrent sort id.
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
    
    private  <K extends Serializable, V extends Serializable> CacheMap<K, V> getThreadLocalCache(String cacheName){
    	CacheAccessable factory = ThreadCacheFactory.getInstance(OrgManagerImpl.class);
    	CacheMap<K, V> cache;
    	// Checking for the map and creating it under one lock keeps two threads from both creating
    	// a map with the same name.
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
     * Key is userId_accountId followed by each type in order, e.g. user 5, account 7, types
     * {"Account","Department"} gives "5_7_Account_Department". Reordering the types gives a
     * different key.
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
    	if(types == null)
    		return Collections.EMPTY_LIST;
    	CacheMap<String, ArrayList<Long>> cache = this.getThreadLocalCache("getUserDomainIDs");
    	String key = buildKey(userId, accountId, types);
		List<Long> res = cache.get(key);
		if(res == null){
	        res = new UserDomainBuilder(userId, accountId).getUserDomainIDs(types);
	        // The result is sorted before it is cached, so cached and fresh results come back in
	        // the same order. The cast below requires the builder to return an ArrayList.
	        Collections.sort(res);
	        cache.put(key, (ArrayList<Long>)res);
		}
        // The returned list is the instance held in the thread cache, so later calls with the same
        // key receive that same object.
        return res;
    }

    @Override
    public List<V3xOrgEntity> getUserDomain(Long userId, Long accountId, String... types) throws BusinessException {
    	if(types == null)
    		return Collections.emptyList();
    	CacheMap<String, ArrayList<V3xOrgEntity>> cache = this.getThreadLocalCache("getUserDomain");
    	String key = buildKey(userId, accountId, types);
		List<V3xOrgEntity> res = cache.get(key);
		if(res == null){
	        res = new UserDomainBuilder(userId, accountId).getUserDomain(types);
	        // Unlike getUserDomainIDs, this result is cached unsorted, in builder order.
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
    	List<V3xOrgEntity> ents = getUserDomain(userId, accountId, types);
    	String result = "";
    	// Joins the ids with commas, e.g. ids 11, 12 and 13 give "11,12,13". An empty domain gives
    	// "".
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
		// The role must exist. UniqueList keeps an id held through both an account role and a
		// department role from appearing twice.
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
    	List<V3xOrgEntity> ents = new ArrayList<V3xOrgEntity>(1);
    	ents.add(ent);
        addEntitys(ents);
        // The same object passed in is returned.
        return ent;
    }

}
