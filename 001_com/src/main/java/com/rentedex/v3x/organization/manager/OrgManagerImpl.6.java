/*
 * Works out which accounts and departments a user may see and where members hold concurrent posts,
 * deletes organization entities of any type, and finds members by a property value. Account
 * visibility depends on the admin role of the login name that CurrentUser.get() returns.
 * Concurrent posts are "Concurrent_Post" relationships: the source id is the member, the objective
 * id is the department and the backup id is the post. Deletion follows a fixed order: it runs the
 * entity's own delete callback, then removes it from storage through orgManageDao, and only then
 * drops it from the cache.
 */
package com.rentedex.v3x.organization.manager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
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
import java.util.Collections;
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
 * Implements the update, delete and initial-data callback interfaces so that it can pass itself to
 * an entity's deleteMyself.
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {

	private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

	@SuppressWarnings("unchecked")
	public List<V3xOrgAccount> accessableAccounts(Long memberId)
			throws BusinessException {
		List<V3xOrgAccount> accounts = new UniqueList<V3xOrgAccount>();
		// The role checks run in order, so a login with several roles takes the first branch that
		// matches. System and audit admins see every account. Group admins see the child accounts
		// of the root. Account admins see what their login account can access. Everyone else also
		// sees the accounts where the member holds concurrent posts.
		if ((isSystemAdmin(CurrentUser.get().getLoginName()))||(isAuditAdmin(CurrentUser.get().getLoginName()))) {
			accounts.addAll(this.getAllAccounts());
		} else if (isGroupAdmin(CurrentUser.get().getLoginName())) {
			List<V3xOrgAccount> childAccounts = this.getChildAccount(this.getRootAccount().getId(), false);
			for(V3xOrgAccount account:childAccounts){
				accounts.add(account);
			}
		} else if (isAccountAdmin(CurrentUser.get().getLoginName())) {
			V3xOrgAccount account = this.getAccountById(CurrentUser.get().getLoginAccount());
			if(account != null){
				accounts.addAll(account.getAccessableAccounts());
			}
		} else {
			V3xOrgAccount account = this.getAccountById(CurrentUser.get().getLoginAccount());
			if(account != null){
				accounts.addAll(account.getAccessableAccounts());
			}
            // The one-argument overload includes the member's home account as well as the
            // concurrent ones.
            List<V3xOrgAccount> cAccounts = concurrentAccount(memberId);//兼职帐号也要显示
            Iterator<V3xOrgAccount> it = cAccounts.iterator();
            while(it.hasNext()){
            	V3xOrgAccount cAccount = it.next();
                accounts.add(cAccount);
            }           
		}
		// Every branch is sorted by CompareSortEntity, so callers get the same ordering whichever
		// role applied.
		Collections.sort(accounts, CompareSortEntity.getInstance());
        return accounts;
	}

	/**
	 * 得到人员的兼职列表
	 */
	public List<V3xOrgAccount> concurrentAccount(Long memberId) throws BusinessException {
      // Passes true, which keeps the member's own account in the result.
      return concurrentAccount(memberId, true);
	}
	
	public List<V3xOrgAccount> getConcurrentAccounts(Long memberId) throws BusinessException {
		// Passes false. With this flag a system admin no longer takes the first branch and gets
		// the concurrent-account lookup instead, while group and account admins still get only
		// their own account.
		return concurrentAccount(memberId, false);
	}
	
	private List<V3xOrgAccount> concurrentAccount(Long memberId,boolean isIncludeCurrentAccount) throws BusinessException {
		List<V3xOrgAccount> accounts = new UniqueList<V3xOrgAccount>();
		User user  = CurrentUser.get();
		String loginName = user.getLoginName();
		//系统管理员,集团管理员,单位管理员只能返回自己的单位
		if ((isIncludeCurrentAccount &&isSystemAdmin(loginName)) || isGroupAdmin(loginName) || isAccountAdmin(loginName)) {
			V3xOrgAccount account = this.orgInstance.getAccountById(user.getAccountId());
			if(account!=null){
				accounts.add(account);
			}
		} else {
			if (isIncludeCurrentAccount) {
				// The member is looked up under VIRTUAL_ACCOUNT_ID scope so that the home account
				// can be read from its org account id.
				V3xOrgMember member = (V3xOrgMember) this.orgInstance.getEntityById("Member", memberId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
				if (member != null) {
					V3xOrgAccount account = this.orgInstance.getAccountById(member.getOrgAccountId());
					if (account != null) {
						accounts.add(account);
					}
				}
			}
			//得到该人员所有的兼职关系
			List<V3xOrgRelationship> rels = this.orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "Concurrent_Post");
			for(V3xOrgRelationship rel:rels){
				// A relationship only counts when it belongs to memberId and has both a department
				// (objective) and a post (backup). The account then comes from the relationship's
				// own org account id.
				if(rel.getSourceId().equals(memberId)&&rel.getObjectiveId()!=null&&rel.getBackupId()!=null){
					V3xOrgAccount relAccount = this.orgInstance.getAccountById(rel.getOrgAccountId());
					if(relAccount!=null){
						accounts.add(relAccount);
					}
				}
			}
		}
		return accounts;
	}

	public void deleteEntity(Class<? extends V3xOrgEntity> entityType, Long entId, Long accountId) throws BusinessException{
		// Looks the entity up by type and id and does nothing when none is found.
		V3xOrgEntity ent = this.getEntityById(entityType, entId);
		if (ent != null) {
			this._deleteEntity(ent);
		}
	}
	
	/**
	 * 删除包括成员的一切实体
	 * 
	 * @param ent
	 * @throws BusinessException
	 */
	private void _deleteEntity(V3xOrgEntity ent) throws BusinessException {
		// The timestamp is refreshed and deleteMyself runs before any storage removal, so the
		// callbacks still see the entity in storage and in the cache.
		ent.updateTime();
		ent.deleteMyself(this);
		// Dispatch compares the class with ==, so only exact listed types get a DAO removal. Any
		// other type only reaches the cache removal at the end.
		Class<? extends V3xOrgEntity> entClass = OrgHelper.getEntityType(ent);
		if (entClass == V3xOrgPost.class)
			this.orgManageDao.removePost((V3xOrgPost) ent);
		else if (entClass == V3xOrgDepartment.class)
			this.orgManageDao.removeDepartment((V3xOrgDepartment) ent);
		else if (entClass == V3xOrgLevel.class)
			this.orgManageDao.removeLevel((V3xOrgLevel) ent);
		else if (entClass == V3xOrgDutyLevel.class)
			this.orgManageDao.removeDutyLevel((V3xOrgDutyLevel) ent);		
		else if (entClass == V3xOrgMember.class) {
            //删除成员时处理该成员为班组成员清除数据
			List<V3xOrgTeam> teams = this.getTeamsMemberIn(ent.getId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			// Before a member row is removed, the member is taken out of every team that lists
			// them, so the teams keep no id of a deleted member.
			if(teams!=null){
				//涉及到班组更新删除的成员
				List<V3xOrgTeam> teamList =  new ArrayList<V3xOrgTeam>();
				for(V3xOrgTeam team:teams){
					List<Long> members = team.getMembers();
					List<Long> leaders = team.getLeaders();
					List<Long> supervisors = team.getSupervisors();
					List<Long> relatives = team.getRelatives();
					
					// ent.getId() returns a Long, so these calls use List.remove(Object) and drop
					// the first matching id. They do not remove by index.
					leaders.remove(ent.getId());
					members.remove(ent.getId());
					supervisors.remove(ent.getId());
					relatives.remove(ent.getId());
					
					// The edited lists are written back onto the team before the batch update.
					team.setMembers(members);
					team.setLeaders(leaders);
					team.setSupervisors(supervisors);
					team.setRelatives(relatives);
					
					teamList.add(team);
				}
				// All affected teams are saved in one call, after every team has been edited.
				this.updateEntitys(teamList); 
			}			
			//删除人员
			this.orgManageDao.removeMember((V3xOrgMember) ent);
			// The member's entry in invalidMemberCache is also dropped.
			invalidMemberCache.remove(ent.getId());
		}
		else if (entClass == V3xOrgProperty.class)
			this.orgManageDao.removeOrgproperty((V3xOrgProperty) ent);
		else if (entClass == V3xOrgRelationship.class)
			this.orgManageDao.removeOrgrelationship((V3xOrgRelationship) ent);
		else if (entClass == V3xOrgTeam.class)
			this.orgManageDao.removeTeam((V3xOrgTeam) ent);
		else if (entClass == V3xOrgRole.class)
			this.orgManageDao.removeRole((V3xOrgRole) ent);
		else if (entClass == V3xOrgAccount.class) {
			V3xOrgAccount account = (V3xOrgAccount) ent;
			// Removing an account deletes all of its data through a single DAO call. Its
			// configuration entries are stored under the category "v3xorg_prpprefix_" plus the
			// account alias.
			this.orgManageDao.removeAllAccountData(account.getId());
			this.cfgManager.deleteByConfigCategory("v3xorg_prpprefix_" + account.getAlias());
		}
		// The cache entry is removed last and for every type, including types that no branch
		// matched.
		removeCacheEntity(ent);
	}
	
	public void deleteEntity(V3xOrgEntity ent) throws BusinessException {
		this._deleteEntity(ent);
	}

	/**
	 * 删除任意存在的实体
	 * @see com.rentedex.v3x.organization.manager.OrgManager#deleteEntity(java.lang.String, java.lang.Long)
	 */
	@SuppressWarnings("unchecked")
	public void deleteEntity(String entType, Long id) throws BusinessException{
		// An entity type name that OrgHelper does not recognise is ignored without an error.
		Class<? extends V3xOrgEntity> clazz =OrgHelper.getEntityType(entType);
		if(clazz==null){
			return;
		}

		V3xOrgEntity ent = this.getEntityById(clazz, id);
		if (null != ent) {
			this.deleteEntity(ent);
		}
	}
	
	/**
	 * 得到一个单位中按部门分组的兼职人员
	 */
	@SuppressWarnings("unused")
	public Map<Long, List<V3xOrgMember>> getConcurentPostByAccount(Long accountId) throws BusinessException {
        // Groups the enabled members of the account's concurrent posts by department id. Distinct
        // department ids are collected first, then each one rescans the whole relationship list,
        // so the work is departments × relationships.
        Map<Long, List<V3xOrgMember>> cntMap = new HashMap<Long, List<V3xOrgMember>>();
        List<V3xOrgRelationship> cntList = this.orgInstance.getRelsByType(accountId, "Concurrent_Post");
        Set<Long> depIdSet = new HashSet<Long>();
        for (V3xOrgRelationship cnt : cntList) {
            Long depId = cnt.getObjectiveId();
            if (depId != null) {
                depIdSet.add(depId);
            }
        }
        for (Long depId : depIdSet) {
            List<V3xOrgMember> memList = new ArrayList<V3xOrgMember>();
            for (V3xOrgRelationship cntDept : cntList) {
                Long objectiveId = cntDept.getObjectiveId();
                if (objectiveId != null && depId.equals(objectiveId)) {
                    // The member lookup here is scoped to accountId. A missing or disabled member
                    // is skipped, so a department whose concurrent members are all disabled maps
                    // to an empty list.
                    V3xOrgMember cntMember = (V3xOrgMember) this.orgInstance.getEntityById(V3xOrgMember.class, cntDept.getSourceId(), accountId);
                    if (cntMember != null && cntMember.getEnabled()) {
                        memList.add(cntMember);
                    }
                }
            }
            cntMap.put(depId, memList);
        }

        return cntMap;
    }
	
	/**
     * 获得某单位的兼职人员
     */
    @SuppressWarnings("unused")
    public Map<Long, List<ConcurrentPost>> getConcurentPosts(Long accountId) throws BusinessException {
        Map<Long, List<ConcurrentPost>> cntMap = new HashMap<Long, List<ConcurrentPost>>();
        List<V3xOrgRelationship> cntList = this.orgInstance.getRelsByType(accountId, "Concurrent_Post");
        for (V3xOrgRelationship cnt : cntList) {
            Long depId = cnt.getObjectiveId();
            // The containsKey guard builds each department's list only once, at its first
            // relationship. Example: with rels (m1,d1), (m2,d1), (m3,d2), d1 is built at the first
            // rel and skipped at the second, giving {d1:[m1,m2], d2:[m3]}.
            if (depId != null&&!cntMap.containsKey(depId)) {
                List<ConcurrentPost> conList = new ArrayList<ConcurrentPost>();
                for (V3xOrgRelationship cntDept : cntList) {
                    if (cntDept.getObjectiveId() != null && depId.equals(cntDept.getObjectiveId())) {
                        ConcurrentPost cntPost = new ConcurrentPost(cntDept);
                        V3xOrgMember member = this.getMemberById(cntDept.getSourceId());
                        if (member != null && member.getEnabled()) {
                        	// The post's account id is overwritten with the member's home account,
                        	// and only when that account exists and is enabled.
                        	V3xOrgAccount cntAccount =  this.getAccountById(member.getOrgAccountId());
                            if(cntAccount!=null&&cntAccount.getEnabled()){
                            	cntPost.setOrgAccountId(cntAccount.getId());
                            	 // Duplicates are filtered through ConcurrentPost's own equality.
                            	 if(!conList.contains(cntPost)){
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
     * 获得某人员的兼职部门
     */
    @SuppressWarnings("unused")
    public Map<Long, List<ConcurrentPost>> getConcurentPostsByMemberId(Long accountId, Long memberId) throws BusinessException {
        Map<Long, List<ConcurrentPost>> cntMap = new HashMap<Long, List<ConcurrentPost>>();
        List<V3xOrgRelationship> cntList = this.orgInstance.getRelsByType(accountId, "Concurrent_Post");
        for (V3xOrgRelationship cnt : cntList) {
        	// Only this member's relationships choose which departments appear in the map.
        	if(!cnt.getSourceId().equals(memberId)){
        		continue;
        	}
            Long depId = cnt.getObjectiveId();
            if (depId != null&&!cntMap.containsKey(depId)) {
                List<ConcurrentPost> conList = new ArrayList<ConcurrentPost>();
                for (V3xOrgRelationship cntDept : cntList) {
                    if (depId.equals(cntDept.getObjectiveId())) {
                        ConcurrentPost cntPost = new ConcurrentPost(cntDept);
                        V3xOrgMember member = this.getMemberById(cntDept.getSourceId());
                        // The inner scan goes over every relationship in the department, but the
                        // member-id check keeps only this member's posts in each list.
                        if (member != null && member.getEnabled()&&member.getId().equals(memberId)) {
                        	V3xOrgAccount cntAccount =  this.getAccountById(member.getOrgAccountId());
                            if(cntAccount!=null&&cntAccount.getEnabled()){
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

    public List<V3xOrgPost> getConcurentPostByMember(Long memberId, Long accountId) throws BusinessException{
        List<V3xOrgPost> postList = new ArrayList<V3xOrgPost>();
        List<V3xOrgRelationship> rels = this.orgInstance.getRelsByType(accountId, "Concurrent_Post");
        for(V3xOrgRelationship rel : rels){
        	// The backup id of each of the member's concurrent relationships in the account is
        	// looked up as a post.
        	if(memberId.equals(rel.getSourceId())){
        		postList.add(this.getPostById(rel.getBackupId()));
        	}
        }
        return postList;
    }
    
	/**
	 * 以当前用户所在单位调用 getDeptsByManager(Long userId, Long accountId)
	 * @see com.rentedex.v3x.organization.manager.OrgManager#getDeptsByManager(java.lang.Long)
	 */
    public List<V3xOrgDepartment> getDeptsByManager(Long userId) throws BusinessException{
        // Uses the current user's account as the scope.
        return getDeptsByManager(userId, this.getCurrentUserAccount());
    }
    
    /**
     * 得到 某个人担任领导角色的所有部门
	 * 
	 */
    public List<V3xOrgDepartment> getDeptsByManager(Long userId, Long accountId) throws BusinessException{
        List<V3xOrgDepartment> resultList = new ArrayList<V3xOrgDepartment>();
        // Department managers come from the role named "DepManager" in the account. Without that
        // role the result is an empty list.
        V3xOrgRole role = this.getRoleByName("DepManager", accountId);
        if(role == null){
            return resultList;
        }
        
        // The role's domain for this user gives department ids, and each one is then loaded by id.
        List<Long> deptIds = this.getDomainByRole(role.getId(), userId);
        for(Long depId : deptIds){
            V3xOrgDepartment dept = this.getEntityById(V3xOrgDepartment.class, depId);
            resultList.add(dept);
        }
        return resultList;
    }

	/*
     * 得到当前单位有效的外部部门
	 */
	@SuppressWarnings("unchecked")
	public List<V3xOrgDepartment> getAllExtDepartments(Long accountId) throws BusinessException{
		// An external department here is one that is not internal and is also enabled. Both
		// predicates must hold.
		Predicate predicate = NotPredicate.getInstance(InternalDepartmentPredicate.INSTANCE);
	    predicate = new AndPredicate(EnabledEntityPredicate.INSTANCE, predicate); 
		return this.getDepartments(accountId, predicate);
	}

    /*
     * 获取某人的所有兼职岗位
     */
	@SuppressWarnings("unchecked")
	public List<ConcurrentPost> getAllConcurrentPostByMemberId(Long memberId) throws BusinessException{
		// These relationships come straight from orgManageDao and not from orgInstance. They are
		// filtered only by source id, with no check on the department or post ids.
		List<V3xOrgRelationship> rels = this.orgManageDao.findAllSidelineAccountCntPost(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		List<ConcurrentPost> cntPosts = new ArrayList<ConcurrentPost>();
		for (V3xOrgRelationship rel  : rels) {
			if(rel.getSourceId().equals(memberId)){
				ConcurrentPost cntpost = new ConcurrentPost(rel);
				cntPosts.add(cntpost);
			}
		}
		
		return cntPosts;
	}
	
	/**
	 * 通过人员id取得其职务级别对应的集团职务级别
	 */
	public V3xOrgLevel getGroupLevelByMemberId(Long UserId)throws BusinessException{
		V3xOrgMember mem =	this.getMemberById(UserId);
		// Follows member → level → group level id → group level. If any link is missing the result
		// is null. UserId is expected to resolve to a member.
		V3xOrgLevel memLevel = mem.getOrgLevelId() == null ? null : this.getLevelById(mem.getOrgLevelId());
		Long groupLevelId = memLevel == null ? null : memLevel.getGroupLevelId();
		if(groupLevelId!=null){
			V3xOrgLevel groupLevel =this.getLevelById(groupLevelId);
				if(groupLevel != null)
					return groupLevel;
		}
		return null;
	}

	/*
	 * 取出某人所在的部门（包括兼职部门和副岗部门）
	 */
	@SuppressWarnings("unchecked")
	public List<V3xOrgDepartment> getDepartmentsByUser(Long userId) throws BusinessException{
        // The result lists concurrent departments first, then the member's main department, then
        // the departments of the member's second posts.
        List<V3xOrgDepartment> resultList = new UniqueList<V3xOrgDepartment>();
        
        V3xOrgMember member = this.getMemberById(userId);
        List<V3xOrgRelationship> cntList = this.getConcurrentRels(member, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        // Only relationships whose source is userId are kept.
        cntList = RelationshipUtil.filterBySource(cntList, userId);
        
        for(V3xOrgRelationship rel : cntList){
        	V3xOrgDepartment dep = this.getDepartmentById(rel.getObjectiveId());
            if(dep != null){
            	resultList.add(dep);
            }
        }
        
        V3xOrgDepartment dep = this.getDepartmentById(member.getOrgDepartmentId());
        if(dep!=null){
        	resultList.add(dep);
        }
        
        List<MemberPost> second_post = member.getSecond_post();
        for(MemberPost it : second_post) {
        	V3xOrgDepartment secondDept = this.getDepartmentById(it.getDepId());
        	if(secondDept != null) {
        		resultList.add(secondDept);
        	}
        }
        return resultList;
	}
	
	/**
	 * 取得域（集团、单位或部门）内某属性包含指定值的人员
	 * 
	 */
	@SuppressWarnings("unchecked")
	public List<V3xOrgMember> getMembersByPropertyInDomain(Long accountId, String property, String value) throws BusinessException{
		List<V3xOrgMember> resultList = new ArrayList<V3xOrgMember>();
		try {
			// The id picks the scope. The virtual account id means all members plus external
			// members. A real account adds the members who hold concurrent posts there. Any other
			// id is tried as a department.
			if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)){
				List<V3xOrgMember> members = this.getAllMembers(accountId);
				members.addAll(getAllExtMembers(accountId));
				for(V3xOrgMember mem : members){
					// Matching is done by substring on String.valueOf of the property. A null
					// property becomes "null", so the value "ul" matches it, and a null value
					// never matches.
					String proValue = String.valueOf(this.getEntityProperty(mem, property));
					if(StringUtils.contains(proValue, value)){
						resultList.add(mem);
					}
				}
			}else if(accountId != null){
				V3xOrgAccount account = this.getAccountById(accountId);
				if(account != null){
					List<V3xOrgMember> members = this.getAllMembers(accountId);
					members.addAll(getAllExtMembers(accountId));
					//将在本单位有兼职关系的人员也取出来
					List<V3xOrgRelationship> rels = this.orgInstance.getRelsByType(accountId,"Concurrent_Post");
					for (V3xOrgRelationship rel : rels){
						// Concurrent members are appended without checking for duplicates, so a
						// member can be tested, and added, more than once.
						members.add((V3xOrgMember)this.orgInstance.getEntityById(V3xOrgMember.class, rel.getSourceId(),V3xOrgEntity.VIRTUAL_ACCOUNT_ID));
					}
					for(V3xOrgMember mem : members){
						String proValue = String.valueOf(this.getEntityProperty(mem, property));
						if(StringUtils.contains(proValue, value)){
							resultList.add(mem);
						}
					}
				}else{
					V3xOrgDepartment dept = this.getDepartmentById(accountId);
					if(dept != null){
						List<V3xOrgMember> members = this.getMembersByDepartment(accountId, true);
						for(V3xOrgMember mem : members){
							String proValue = String.valueOf(this.getEntityProperty(mem, property));
							if(StringUtils.contains(proValue, value)){
								resultList.add(mem);
							}
						}
					}
				}
			}
		}catch (Exception e) {
			// The error is logged, then a BusinessException is rethrown unchanged and any other
			// exception is wrapped in a RuntimeException.
			logger.error("得到当前域的人员列表错误！", e);
			if (e instanceof BusinessException) {
				throw (BusinessException) e;
			}
			throw new RuntimeException(e);
		} 
        return resultList;
	}

	public <T extends V3xOrgEntity> List<T> getEntitiesByName(Class<T> clazz,
			String name, long accountId) throws BusinessException {
		@SuppressWarnings("unchecked")
		List<T> entities = (List<T>) (List) this.orgInstance.getEntityByProperty(
				clazz.getSimpleName(), "name", name, accountId);
		return entities;
	}

	/**
	 * 取得单位内某属性等于指定值的人员
	 * 
	 */
	public List<V3xOrgMember> getMembersByProperty(String property, Object value, Long accountId) throws BusinessException{
		List<V3xOrgMember> resultList = new ArrayList<V3xOrgMember>();
		try {
			List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
			// A null accountId throws here. The catch below logs it and the method returns an
			// empty list.
			if(accountId.equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)){
				members = this.getAllMembers(accountId);
			}else{
				V3xOrgAccount account = this.getAccountById(accountId);
				if(account != null){
					members = this.getAllMembers(accountId);
				}
			}
			for(V3xOrgMember mem : members){
				String proValue = String.valueOf(this.getEntityProperty(mem, property));
				// The value is compared with String.equals against the stringified property, so
				// only a String value can match. An Integer 5 never equals "5".
				if(proValue.equals(value)){
					resultList.add(mem);
				}
			}
		}catch (Exception e) {
			// Failures are logged and swallowed, so callers get whatever matched before the error.
			logger.error("得到人员列表错误！", e);
		}
        return resultList;
	}
    
	/**
	 * 给人员对象加载属性，如果已经加载过就不再加载了
	 */
	public void loadEntityProperty(V3xOrgEntity ent) throws BusinessException {
		// Only members skip loading, and only when they already hold at least one property. A
		// member with an empty property map is reloaded on every call, and other entity types are
		// always loaded.
		if (ent instanceof V3xOrgMember) {
			V3xOrgMember member = (V3xOrgMember) ent;
			if (member.getProperties().size() > 0) {
				return;
			}
		}
		orgInstance.loadEntityProperty(ent);
	}
	
	/**
	 * 按类型得到人员：人员本身，单位、部门、职务级别、岗位、组的人员
	 * 
	 * @param type （Member、Account、Department、Level、Post、Team）
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public Set<V3xOrgMember> getMembersByType(String type, Long id) throws BusinessException {
		// The type names are matched case-sensitively. An unrecognised type returns an empty set.
		// The HashSet merges members that are equal to each other.
		Set<V3xOrgMember> members = new HashSet<V3xOrgMember>();
		if ("Member".equals(type)) {
			members.add(this.getMemberById(id));
		} else if ("Account".equals(type)) {
			members.addAll(this.getAllMembers(id));
		} else if ("Department".equals(type)) {
			members.addAll(this.getMembersByDepartment(id, false));
		} else if ("Level".equals(type)) {
			members.addAll(this.getMembersByLevel(id));
		} else if ("Post".equals(type)) {
			members.addAll(this.getMembersByPost(id));
		} else if ("Team".equals(type)) {
			members.addAll(this.getTeamMember(id));
		} 
		return members;
	}
}
