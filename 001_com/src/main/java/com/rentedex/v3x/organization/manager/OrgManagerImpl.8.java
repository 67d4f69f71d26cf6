/*
 * Answers organization-structure queries and performs a few writes for levels, members, posts and
 * relationships across accounts. Plain lookups pass straight to orgManageDao. The work-scope,
 * benchmark-post and role checks combine relationships read from orgInstance accounts with lookups
 * such as getMemberById and getPostById. Relationships are told apart by type strings such as
 * "External_Workscope", "Member_Post", "Concurrent_Post" and "Benchmark_Post", and their extend3,
 * objectiveId, sourceId and backupId fields carry the target kind and the endpoints. Several
 * checks first turn a root-account post into the account posts linked to it by benchmark
 * relationships, then test the member against those.
 */
package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.util.UniqueList;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {

	@Override
	public void copyGroupLevelToAccount(Long accountId) throws BusinessException {
		// The root account is the entity with isRoot true, searched under VIRTUAL_ACCOUNT_ID. If
		// the result is null or empty, nothing is copied.
		List<V3xOrgEntity> rootAccounts = this.orgManageDao.findEntityNoRelation(V3xOrgAccount.class.getSimpleName(), "isRoot", true, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        if (rootAccounts != null && rootAccounts.size() > 0) {
            List<V3xOrgLevel> levelList = new ArrayList<V3xOrgLevel>();
            // Only enabled levels of the first root account found are copied.
            List<V3xOrgEntity> levels = this.orgManageDao.findEntityNoRelation(V3xOrgLevel.class.getSimpleName(), "enabled", true, rootAccounts.get(0).getId());
            for (V3xOrgEntity levelEnt : levels) {
                V3xOrgLevel level = (V3xOrgLevel) levelEnt;
                // Each copy is a new level owned by accountId. groupLevelId keeps the source
                // level's id as the link back to the group level, and levelId and sortId are
                // carried over unchanged.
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
            // The copies are saved together in one addEntitys call, made only after every copy has
            // been built.
            this.addEntitys(levelList);
        }
	}
	
	@Override
	public List<V3xOrgEntity> getEntityListNoRelation(String entityClassName, String property, Object value, Long accountId) throws BusinessException {
		return this.orgManageDao.findEntityNoRelation(entityClassName, property, value, accountId);
	}
	
	@Override
	public List<V3xOrgEntity> getEntityListNoRelation(String entityClassName, String property, Object value, Long accountId, boolean isPaginate) throws BusinessException {
		return this.orgManageDao.findEntityNoRelation(entityClassName, property, value, accountId, isPaginate);
	}


	@Override
	public boolean isPropertyDuplicatedTeam(String entityClassName, String property, Object value) throws BusinessException {
		// Duplication here is scoped to the current user's id rather than to an account, so
		// CurrentUser.get() has to return a user.
		Long userId = CurrentUser.get().getId();
        return this.orgManageDao.isPropertyDuplicatedTeam(entityClassName, property, value, userId);
	}

	@Override
	public boolean isPropertyDuplicated(String entityClassName, String property, Object value, Long accountId, Long entId) throws BusinessException {
		// The cheap existence check runs first, and the list is fetched only when some entity in
		// the account holds the value. Example: a value held only by entity 5 with entId 5 gives
		// false, while a value held by 5 and 7 gives true.
		if (this.isPropertyDuplicated(entityClassName, property, value, accountId)) {
            List<V3xOrgEntity> entList = this.getEntityListNoRelation(entityClassName, property, value, accountId);
            if (entList != null) {
                for (V3xOrgEntity ent : entList) {
                    // Any holder with a different id counts as a duplicate, so saving an entity
                    // without changing the value does not flag the entity against itself.
                    if (!ent.getId().equals(entId))
                        return true;
                }
            }
            return false;
        } else
            return false;
	}

	@Override
	public boolean isPropertyDuplicated(String entityClassName, String property, Object value, Long accountId) throws BusinessException {
		return this.orgManageDao.isPropertyDuplicated(entityClassName, property, value, accountId);
	}
	
	@Override
	public boolean isPropertyDuple(String entityClassName, String property, Object value) throws BusinessException {
		// The scope is the current user's login account.
		Long accountId = CurrentUser.get().getLoginAccount();
        return this.orgManageDao.isPropertyDuple(entityClassName, property, value, accountId);
	}

	@Override
	public List<V3xOrgRelationship> findAllSidelineAccountCntPost(Long accountId) {
		return this.orgManageDao.findAllSidelineAccountCntPost(accountId);
	}
	
	@Override
	public List<V3xOrgEntity> getModifyEntity(String entityClassName, Date dateTime) throws BusinessException {
		return this.orgManageDao.findModifyEntity(entityClassName, dateTime);
	}
	
    @Override
    public List<ConcurrentPost> getAllCrossAccountCntPost() throws BusinessException {
    	// Cross-account concurrent posts are fetched under VIRTUAL_ACCOUNT_ID. Each relationship
    	// is wrapped as a ConcurrentPost, in the order returned.
    	List<V3xOrgRelationship> rels = this.getAllConcurrentPostByAccount(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        List<ConcurrentPost> cntPosts = new ArrayList<ConcurrentPost>();
        Iterator<V3xOrgRelationship> it = rels.iterator();
        while (it.hasNext()) {
            V3xOrgRelationship rel = it.next();
            ConcurrentPost cntpost = new ConcurrentPost(rel);
            cntPosts.add(cntpost);
        }
        return cntPosts;
    }

    private List<V3xOrgRelationship> findAllCrossAccountCntPost(Long accountId) {
        return this.orgManageDao.findAllCrossAccountCntPost(accountId);
    }

    @Override
    public List<V3xOrgRelationship> getAllConcurrentPostByAccount(Long accountId) throws BusinessException {
        // This passes straight through to the DAO's cross-account concurrent-post lookup for the
        // given account.
        return this.findAllCrossAccountCntPost(accountId);
    }
    
    @Override
    public List<V3xOrgRelationship> getAllConcurrentPostByMname(String name) throws BusinessException {
        return this.orgManageDao.getAllConcurrentPostByMname(name);
    }

    @Override
	public List<V3xOrgRelationship> getAllConcurrentPostByOriginalAccount(Long cntaccountId) throws BusinessException {
    	return this.orgManageDao.getAllConcurrentPostByOriginalAccount(cntaccountId);
	}
    
    @Override
    public List<V3xOrgMember> getMembersByProperty(String property, Object value, Long accountId, boolean includeDisabled, boolean isPaginate) throws BusinessException {
		List<V3xOrgMember> members = this.orgManageDao.findMembersByProperty(property, value, accountId, isPaginate);
		// Disabled members are removed in place through the iterator, so the list the DAO returned
		// is the one modified. With includeDisabled true, nothing is removed.
		for (Iterator<V3xOrgMember> it = members.iterator(); it.hasNext();) {
			if (!it.next().getEnabled() && !includeDisabled) it.remove();
		}
		return members;

	}
    
    @Override
    public List<V3xOrgRelationship> getAllOutConcurrentPostByAccount(Long accountId, Boolean isPagination) throws BusinessException {
        return this.orgManageDao.findAllOutCntPostByAccountId(accountId, isPagination);
    }

    @Override
	public V3xOrgMember getUnAssignedMemberById(long id) throws BusinessException {
        return this.orgManageDao.getUnAssignedMemberById(id);
	}

	@Override
	public List<V3xOrgMember> getAllMembersInGroup() throws BusinessException {
        return this.orgManageDao.findAllMembersInGroup();
    }
	
	@Override
    public List<V3xOrgEntity> getExternalMemberWorkScope(Long memberId, boolean includeDisabled) throws BusinessException {
        List<V3xOrgEntity> ents = new ArrayList<V3xOrgEntity>();
        // External_Workscope relationships are read from the virtual account, and a null result
        // gives an empty list.
        List<V3xOrgRelationship> rels = this.orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "External_Workscope");
        if (rels == null)
            return ents;
        // Only relationships whose source is memberId are kept. Each remaining one names its
        // target by kind (extend3) and by id (objectiveId), and entries without a kind are
        // skipped.
        rels = RelationshipUtil.filterBySource(rels, memberId);
        for (V3xOrgRelationship rel : rels) {
            if (rel.getExtend3() != null) {
                V3xOrgEntity ent = null;
                // The lookup depends on includeDisabled: the manager's getEntityById is used when
                // it is true, and the orgInstance lookup otherwise. Targets that are not found are
                // left out.
                if (includeDisabled) {
                    ent = this.getEntityById(OrgHelper.getEntityType(rel.getExtend3()), rel.getObjectiveId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                }
                else {
                    ent = this.getOrgInstance().getEntityById(OrgHelper.getEntityType(rel.getExtend3()), rel.getObjectiveId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                }
                if (ent != null)
                    ents.add(ent);
            }
        }
        return ents;
    }
    
    @Override
    public List<V3xOrgMember> getMemberWorkScopeForExternal(Long memberId, boolean includeDisabled) throws BusinessException {
    	// Collects the external members whose work scope covers memberId. An entry covers the
    	// member when it names the member, a department whose set includes the member's
    	// department, or the member's account. It also covers the member when it names a
    	// department or account tied to one of the member's Member_Post or Concurrent_Post
    	// relationships.
    	UniqueList<V3xOrgMember> ents = new UniqueList<V3xOrgMember>();
    	List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
    	// An unknown member gives an empty result.
    	V3xOrgMember member = this.getMemberById(memberId);
    	if(member == null){
    		return ents;
    	}
    	Long orgDepartmentId = member.getOrgDepartmentId();
    	Long orgAccountId = member.getOrgAccountId();
    	
    	List<V3xOrgRelationship> spRels = new ArrayList<V3xOrgRelationship>();
    	List<V3xOrgRelationship> cntRels = new ArrayList<V3xOrgRelationship>();
    	
    	List<V3xOrgRelationship> extMemberRels = new ArrayList<V3xOrgRelationship>();
    	List<V3xOrgRelationship> extDepartmentRels = new ArrayList<V3xOrgRelationship>();
    	List<V3xOrgRelationship> extAccountRels = new ArrayList<V3xOrgRelationship>();
    	
    	// One pass over every account does two jobs. It sorts the External_Workscope entries by
    	// target kind, and it gathers the member's Member_Post and Concurrent_Post relationships
    	// for the matching steps below.
    	for(V3xOrgAccount account : this.orgInstance.getAllAccounts()){
    		for(V3xOrgRelationship rel : account.getRels("External_Workscope")){
    			String entityType = rel.getExtend3();
    			Long objectiveId = rel.getObjectiveId();
    			// A member-scoped entry matches only when it names memberId itself.
    			if("Member".equals(entityType)){
            		extMemberRels.add(rel);
            		if(memberId.equals(objectiveId)){
            			rels.add(rel);
            		}
            	}else if("Department".equals(entityType)){
            		extDepartmentRels.add(rel);
            		// The target department and the departments returned by getChildDepartments
            		// form one set, and the entry matches when the member's own department is in
            		// it. Example: a scope on department 10 that returns child 11 covers a member
            		// of department 11.
            		List<V3xOrgDepartment> childDepts = this.getChildDepartments(objectiveId, false, true);
            		Set<Long> set = new HashSet<Long>();
            		set.add(objectiveId);
            		for(V3xOrgDepartment dept : childDepts){
            			set.add(dept.getId());
            		}
            		if(set.contains(orgDepartmentId)){
            			rels.add(rel);
            		}
            	}else if("Account".equals(entityType)){
            		extAccountRels.add(rel);
            		// An account-scoped entry matches when it names the member's own account.
            		if(orgAccountId.equals(objectiveId)){
            			rels.add(rel);
            		}
            	}
    		}
        	
        	for(V3xOrgRelationship rel : account.getRels("Member_Post")){
            	if(memberId.equals(rel.getSourceId())){
            		spRels.add(rel);
            	}
            }
        	
            for(V3xOrgRelationship rel : account.getRels("Concurrent_Post")){
            	if(memberId.equals(rel.getSourceId())){
            		cntRels.add(rel);
            	}
            }
            
    	}
    	
    	//对外职务作用范围
    	if(spRels != null){
    		// Department-scoped entries are also matched against the objectiveId of each of the
    		// member's Member_Post relationships. A null objectiveId on either side skips the
    		// pair.
    		for(V3xOrgRelationship rel : extDepartmentRels){
        		if(rel.getObjectiveId() == null){
        			continue;
        		}
        		for(V3xOrgRelationship spRel : spRels){
        			if(spRel.getObjectiveId() == null){
            			continue;
            		}
        			if(spRel.getObjectiveId().equals(rel.getObjectiveId())){
        				rels.add(rel);
        			}
        		}
        	}
    	}
    	
    	//对外兼职(职务)作用范围
    	UniqueList<Long> cntAccountIds = new UniqueList<Long>();
    	if(cntRels != null){
    		// The accounts of the member's concurrent posts are gathered for the account-scope
    		// match below. Department-scoped entries are matched against the concurrent posts'
    		// objectiveIds in the same way as for Member_Post.
    		for(V3xOrgRelationship cntRel : cntRels){
    			cntAccountIds.add(cntRel.getOrgAccountId());
    		}
    		for(V3xOrgRelationship rel : extDepartmentRels){
        		if(rel.getObjectiveId() == null){
        			continue;
        		}
        		for(V3xOrgRelationship cntRel : cntRels){
        			cntAccountIds.add(cntRel.getOrgAccountId());
        			
        			if(cntRel.getObjectiveId() == null){
            			continue;
            		}
        			if(cntRel.getObjectiveId().equals(rel.getObjectiveId())){
        				rels.add(rel);
        			}
        		}
        	}
    	}
    	if(cntAccountIds != null){
    		// An account-scoped entry also matches when it names any account in which the member
    		// holds a concurrent post.
    		for(V3xOrgRelationship rel : extAccountRels){
        		if(rel.getObjectiveId() == null){
        			continue;
        		}
        		for(Long cntAccountId : cntAccountIds){
        			if(cntAccountId.equals(rel.getObjectiveId())){
        				rels.add(rel);
        			}
        		}
        	}
    	}
    	
    	if(rels != null){
    		V3xOrgMember exMember;
    		// The source of each matched relationship is the external member, and it is added to
    		// the UniqueList ents. With includeDisabled false, only enabled members are added. A
    		// relationship matched by several rules is looked up once per match.
    		for(V3xOrgRelationship rel : rels){
    			exMember = this.getMemberById(rel.getSourceId());
    			if(exMember != null){
    				if(!includeDisabled){
    					if(exMember.getEnabled()){
    						ents.add(exMember);
    					}
    				}else{
    					ents.add(exMember);
    				}
    			}
            }
    	}
    	
    	return ents;
    }
    
    @Override
    public List<V3xOrgMember> getAllAccountsExtMember(boolean includeDisabled) throws BusinessException {
    	UniqueList<V3xOrgMember> ents = new UniqueList<V3xOrgMember>();
    	List<V3xOrgMember> extMembers = null;
    	// getAllExtMembers is gathered for every account in orgInstance into one UniqueList.
    	// Disabled members are dropped unless includeDisabled is true.
    	for(V3xOrgAccount account : this.orgInstance.getAllAccounts()){
    		extMembers = this.getAllExtMembers(account.getId());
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
    public List getEntitysByPropertysNoRelation(String entityClassName, Long accountId, boolean isPaginate, Object... args) throws BusinessException {
        return this.orgManageDao.findEntitysByPropertysNoRelation(entityClassName, accountId, isPaginate, args);
    }

    @Override
    public void deleteRelationships(Object... args) throws BusinessException {
        // Each matching relationship is deleted one at a time through deleteEntity.
        List<V3xOrgRelationship> rels = this.getRelationships(args);
        for (V3xOrgRelationship rel : rels)
            this.deleteEntity(rel);
    }

    @Override
    public void deleteRelsInList(List<Long> entIds, String type) throws BusinessException {
        // Unlike deleteRelationships, this hands the ids and the type straight to the DAO instead
        // of deleting each relationship through deleteEntity.
        this.orgManageDao.removeRelsInList(entIds, type);
    }
    
    @Override
    public long generateCredentialID() throws BusinessException {
        return this.orgManageDao.generateCredentialID();
    }

    @Override
    public long generatePrincipalID() throws BusinessException {
        return this.orgManageDao.generatePrincipalID();
    }

    @Override
    public List<V3xOrgEntity> getConflictNamePostsByBMPost(Long bmPostId, String name) throws BusinessException {
        // Returns null, not an empty list, when bmPostId is null or names no post in the root
        // account.
        if (bmPostId == null)
            return null;
        V3xOrgPost bmPost = this.getPostById(bmPostId, this.getRootAccount().getId());
        if (bmPost == null)
            return null;
        // Posts with this name are fetched under VIRTUAL_ACCOUNT_ID. A post conflicts when its
        // account holds a benchmark relationship whose objective is bmPostId.
        List<V3xOrgEntity> posts = this.getEntityListNoRelation(V3xOrgPost.class.getSimpleName(), "name", name, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        List<V3xOrgRelationship> rels = this.getAllBenchmarkRels();
        List<Long> accountIds = new UniqueList<Long>();
        if(!rels.isEmpty()) {
            rels = RelationshipUtil.filterByObjective(rels, bmPostId);
            for (V3xOrgRelationship rel : rels) {
                accountIds.add(rel.getOrgAccountId());
            }
        }
        List<V3xOrgEntity> conflictNameAccounts = new ArrayList<V3xOrgEntity>();
        // The result holds the conflicting accounts, not the posts, and an account appears once
        // for each conflicting post. Example: posts named Sales in accounts 2 and 3, with only
        // account 2 linked to bmPostId, yield account 2.
        for (V3xOrgEntity post : posts) {
            if (accountIds.contains(post.getOrgAccountId()))
                conflictNameAccounts.add(this.getAccountById(post.getOrgAccountId()));
        }
        return conflictNameAccounts;
    }
    
    @Override
	public V3xOrgPost getBMPostByPostId(Long postId) throws BusinessException {
		// Benchmark posts apply only when the group-version flag is set; otherwise the result is
		// null.
		if (!(Boolean) SysFlag.sys_isGroupVer.getFlag())
			return null;
		// A postId of -1 is treated the same as null.
		if (postId == null || postId == -1L)
			return null;
		V3xOrgPost post = this.getPostById(postId);
		if (post == null)
			return null;
		// A post already owned by the root account is its own benchmark post.
		if (post.getOrgAccountId().equals(this.getRootAccount().getId())) {
			return post;
		}
		V3xOrgAccount account = this.getAccountById(post.getOrgAccountId());
		// Otherwise, the Benchmark_Post relationships of the post's account are filtered to those
		// sourced at postId. The post at the first one's objective is returned, and null is
		// returned when there is none.
		List<V3xOrgRelationship> rels = account.getRels("Benchmark_Post");
		rels = RelationshipUtil.filterBySource(rels, postId);
		for (V3xOrgRelationship rel : rels) {
			return this.getPostById(rel.getObjectiveId());
		}
		return null;
	}
    
    @Override
    public List<V3xOrgPost> getAllBenchmarkPost(Long accountId) throws BusinessException {
		List<V3xOrgPost> posts = new ArrayList<V3xOrgPost>();
		// Each benchmark relationship of accountId contributes its objective post, in relationship
		// order, when that post exists and isValid. Null objectives are skipped.
		List<V3xOrgRelationship> rels = this.getAllBenchmarkRels(accountId);
		for (V3xOrgRelationship rel : rels) {
			Long objectiveId = rel.getObjectiveId();
			if (objectiveId == null)
				continue;
			V3xOrgPost post = this.getPostById(objectiveId);
			if (post != null && post.isValid())
				posts.add(post);
		}
		return posts;
	}
    
    @Override
    public boolean isRole(Long memberId, Long accountId, String roleType, String roleName, String... postTypes) throws BusinessException {
        V3xOrgMember member = this.getMemberById(memberId);
        if (member == null)
            return false;
        // For Role, each department the member works in (narrowed by postTypes) is checked in
        // turn. roleName is looked up in that department's account, and the method returns true at
        // the first department where isInDomain holds.
        if ("Role".equals(roleType)) {
            List<Long> workDeparts = this.getWorkDepartments(memberId, accountId, postTypes);
            for (Long workDepartId : workDeparts) {
                V3xOrgDepartment department = this.getDepartmentById(workDepartId);
                V3xOrgRole role = this.getRoleByName(roleName, department.getOrgAccountId());
                if (role!= null && this.isInDomain(workDepartId, role.getId(), memberId, department.getOrgAccountId()))
                    return true;
            }
        }
        else if ("Department_Role".equals(roleType)) {
            // For Department_Role, roleName carries the department id and the role name joined by
            // an underscore; for example, "42_Manager" gives department 42 and role Manager. Only
            // the first two parts are read, and any other roleType gives false.
            String[] roleNames = roleName.split("_");
            Long departmentById = new Long(roleNames[0]);
            V3xOrgDepartment department = this.getDepartmentById(departmentById);
            if(department != null) {
                V3xOrgRole role = this.getRoleByName(roleNames[1], department.getOrgAccountId());
                if (role != null && this.isInDomain(departmentById, role.getId(), memberId))
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInPost(long accountId, long memberId, long postId) throws BusinessException {
        // Returns false when either the post or the member is missing.
        V3xOrgPost post = this.getPostById(postId);
        if (post == null)
            return false;
        V3xOrgMember member = this.getMemberById(memberId);
        if (member == null)
            return false;
        List<Long> posts = new ArrayList<Long>();
        V3xOrgAccount rootAccount = this.getRootAccount();
        // A root-account post stands for every account post whose benchmark relationship points at
        // it, so the candidates are those relationships' sources. Any other post is its own only
        // candidate. Example: group post 100, benchmarked by posts 201 and 305, gives candidates
        // 201 and 305.
        if (post.getOrgAccountId().equals(rootAccount.getId())) {
            List<V3xOrgRelationship> rels = this.getAllBenchmarkRels();
            for (V3xOrgRelationship rel : rels) {
                if (rel.getObjectiveId().equals(postId))
                    posts.add(rel.getSourceId());
            }
        }
        else
            posts.add(postId);

        // In the member's own account, primary posts are checked for all candidates before second
        // posts are.
        if (member.getOrgAccountId() == accountId) {
            for (long pid : posts) {
                if (this.isPost(memberId, pid))
                    return true;
            }
            for (long pid : posts) {
                if (this.isSecondPost(memberId, pid))
                    return true;
            }
        } else {
            // In another account, only concurrent posts count. A Concurrent_Post relationship of
            // that account sourced at the member matches when its backupId is one of the
            // candidates.
            List<V3xOrgRelationship> cntList = this.orgInstance.getRelsByType(accountId, "Concurrent_Post");
            for (V3xOrgRelationship rel : cntList) {
                if (rel.getSourceId() == memberId) {
                    for (long pid : posts) {
                        if (rel.getBackupId() != null && rel.getBackupId() == pid)
                            return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isPost(long memberId, long postId, String... postTypes) throws BusinessException {
        V3xOrgPost post = this.getPostById(postId);
        if (post == null)
            return false;
        V3xOrgMember member = this.getMemberById(memberId);
        if (member == null)
            return false;
        List<Long> posts = new ArrayList<Long>();
        V3xOrgAccount rootAccount = this.getRootAccount();
        // Candidates are built the same way as in isInPost: the benchmark sources of a
        // root-account post, or else the post itself.
        if (post.getOrgAccountId().equals(rootAccount.getId())) {
            List<V3xOrgRelationship> rels = this.getAllBenchmarkRels();
            for (V3xOrgRelationship rel : rels) {
                if (rel.getObjectiveId().equals(postId))
                    posts.add(rel.getSourceId());
            }
        } else
            posts.add(postId);
        // With no postTypes, all three types are checked; otherwise only the named types are
        // checked, in the given order, and unrecognized names are ignored.
        String[] types = postTypes;
        String[] allTypes = {"Post", "Member_Post", "Concurrent_Post"};
        if (postTypes.length == 0) {
            types = allTypes;
        }

        for (String type : types) {
            if ("Post".equals(type)) {
                for (long pid : posts) {
                    if (this.isPost(memberId, pid))
                        return true;
                }
            }
            if ("Member_Post".equals(type)) {
                for (long pid : posts) {
                    if (this.isSecondPost(memberId, pid))
                        return true;
                }
            }
            if ("Concurrent_Post".equals(type)) {
                // Concurrent posts are tested against the whole candidate list in a single call.
                if (this.isConcurrentPost(memberId, posts)) {
                    return true;
                }
            }
        }

        return false;
    }

}
