package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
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
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.util.UniqueList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.commons.collections.ListUtils;

@SuppressWarnings("unchecked")
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {
	@Override
	public List<V3xOrgMember> getMemberWorkScopeForExternal(Long memberId, boolean includeDisabled) throws BusinessException {
		// Stays empty, and is returned as is, when the member id is unknown.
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

		// One pass over every account collects the member's own grants plus all department and
		// account grants. The later steps match those grants against the member's secondary and
		// concurrent posts.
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
					// The granted department counts together with all its descendants. For
					// example, a grant on department 10 with children 11 and 12 covers a member
					// whose department is 12.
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
				// For Member_Post and Concurrent_Post the source is the member. The objective is
				// compared below with a granted department id.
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
			for (V3xOrgRelationship rel : extDepartmentRels) {
				if (rel.getObjectiveId() == null) {
					continue;
				}
				for (V3xOrgRelationship spRel : spRels) {
					if (spRel.getObjectiveId() == null) {
						continue;
					}
					// A secondary post matches a department grant only when its department is
					// exactly the granted one. Sub-departments are not expanded here, unlike the
					// member's main department.
					if (spRel.getObjectiveId().equals(rel.getObjectiveId())) {
						rels.add(rel);
					}
				}
			}
		}
		// 兼职所在部门的授权加入授权范围，同时记录兼职单位
		UniqueList<Long> cntAccountIds = new UniqueList<Long>();
		if (cntRels != null) {
			for (V3xOrgRelationship rel : extDepartmentRels) {
				if (rel.getObjectiveId() == null) {
					continue;
				}
				for (V3xOrgRelationship cntRel : cntRels) {
					// The account of each concurrent post is recorded for the account-level match
					// that follows.
					cntAccountIds.add(cntRel.getOrgAccountId());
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
				// The source of an External_Workscope relationship is the external member. When
				// includeDisabled is false, members that are not enabled are left out.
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
	 * 获取所有单位的外部人员
	 */
	@Override
	public List<V3xOrgMember> getAllAccountsExtMember(boolean includeDisabled) throws BusinessException{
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

	@Override
	public void deleteRelationships(Object... args) throws BusinessException {
		List<V3xOrgRelationship> rels = this.getRelationships(args);
		for (V3xOrgRelationship rel : rels) {
			this.deleteEntity(rel);
		}
	}
	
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

	@Override
	public List<V3xOrgEntity> getConflictNamePostsByBMPost(Long bmPostId, String name) throws BusinessException {
		// Returns null, not an empty list, for a missing id or an unknown benchmark post.
		if (bmPostId == null) return null;
		
		V3xOrgPost bmPost = this.getPostById(bmPostId, this.getRootAccount().getId());
		if (bmPost == null) return null;
		
		// Collects every post named name, using the virtual account id as the account argument.
		List<V3xOrgEntity> posts = this.getEntityListNoRelation(
				V3xOrgPost.class.getSimpleName(), "name", name, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		
		List<V3xOrgRelationship> rels = this.getAllBenchmarkRels();
		List<Long> accountIds = new UniqueList<Long>();
		if (!rels.isEmpty()) {
			// Keeps only the benchmark relationships whose objective is bmPostId. Their accounts
			// are the ones that map a post to this benchmark.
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

	@Override
	public V3xOrgPost getBMPostByPostId(Long postId) throws BusinessException {
		// Benchmark posts exist only in the group edition. Otherwise the result is always null.
		if (!(Boolean) SysFlag.sys_isGroupVer.getFlag()) {
			return null;
		}
		// -1 is treated the same as no post.
		if (postId == null || postId == -1) return null;
		
		V3xOrgPost post = this.getPostById(postId);
		if (post != null) {
			// A post owned by the root account is itself the benchmark post.
			if (post.getOrgAccountId().equals(this.getRootAccount().getId())) {
				return post;
			}
			V3xOrgAccount account = this.getAccountById(post.getOrgAccountId());
			List<V3xOrgRelationship> rels = account.getRels("Benchmark_Post");
			rels = RelationshipUtil.filterBySource(rels, postId);
			// Only the first Benchmark_Post mapping of the post is returned.
			for(V3xOrgRelationship rel : rels) {
				return this.getPostById(rel.getObjectiveId());
			}
		}
		return null;
	}
	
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
		if(member==null){
			return false;
		}
        if("Role".equals(roleType)){//系统角色
        	// The role is looked up in the account of each work department, because the same role
        	// name can differ per account.
        	List<Long> workDeparts = this.getWorkDepartments(memberId.longValue(), accountId, postTypes);
    		for (Long workDepartId : workDeparts) {
    			V3xOrgDepartment department = this.getDepartmentById(workDepartId);
    			V3xOrgRole role = this.getRoleByName(roleName, department.getOrgAccountId());
    			if (role != null && this.isInDomain(workDepartId, role.getId(), memberId, department.getOrgAccountId())) {
    	            return true;
    	        }
    		}
        }else if("Department_Role".equals(roleType)){//部门角色，格式为 部门Id_角色名
        	// roleName has the form departmentId_roleName, for example "123_manager" gives
        	// department 123 and role "manager". Only the first two segments are used. A
        	// non-numeric first segment throws NumberFormatException.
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

	@Override
	public boolean isInPost(long accountId, long memberId, long postId) throws BusinessException {
		V3xOrgPost post = this.getPostById(Long.valueOf(postId));
		if (post == null) return false;
		V3xOrgMember member = this.getMemberById(Long.valueOf(memberId));
		if (member == null) return false;
		
		List<Long> posts = new ArrayList<Long>();
		V3xOrgAccount rootAccount = this.getRootAccount();
		// A root-account (benchmark) post is expanded to every account post mapped to it. Any
		// other post stands only for itself.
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
		
		// A member of accountId is checked by main post first, then by secondary post. A member of
		// another account counts only through a concurrent post held in accountId.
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
						// backupId holds the post of the concurrent assignment.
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
		
		String[] types = postTypes;
		String[] allTypes = new String[] {"Post","Member_Post","Concurrent_Post"};
		// An empty postTypes checks all three kinds, in the order main, secondary, concurrent.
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
     * Compares only the member's main post. A null main post id would throw here.
     */
    private boolean isPost(long memberId,long postId) throws BusinessException {
       V3xOrgMember member = this.getMemberById(Long.valueOf(memberId));
       if(member ==null){
           return false;
       }
       return member.getOrgPostId().equals(postId);
    }
	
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
     * Collects depth first, so each child is followed by its own descendants. For example, with A
     * over B and B over C, the result for A is [B, C]. Superior links must not form a cycle, or
     * the recursion never ends.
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
        // Looks the id up without relationships. More than one match is treated as a data error
        // rather than picking one.
        List<V3xOrgEntity> entities = getEntityListNoRelation(entityClassName, "id", Long.valueOf(id), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        
        if(entities == null||entities.size()==0){
            return false;
        }
        else if(entities.size()>1){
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
    // "0" is the path prefix used for a department placed directly under its account.
    String fPath="0";
    Long parentDepId=dept.getParentDeptId();
    if(parentDepId!=null){
        if(this.getAccountById(dept.getOrgAccountId())==null)
            throw new BusinessException("单位的ID错误");

        // A parent id equal to the account id means a top-level department, so it keeps the "0"
        // prefix.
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
        // The new path is derived from the parent path and the existing children, disabled ones
        // included. This keeps disabled siblings in their slots.
        dept.setPath(OrgHelper.getDepartmentPath(fPath,
                    this.getImmediateChildDeptsIncDisabled(parentDepId)));
    }
}


    private void setDepPath(V3xOrgDepartment dept,Long parentDepId) throws BusinessException {
        // Children are read before the path changes. The department is saved before recursing,
        // because createDepPath for each child reads the parent's stored path.
        List<V3xOrgDepartment> childDepts = this.getImmediateChildDeptsIncDisabled((dept.getId()));
        
        dept.setPath(this.createDepPath(parentDepId));
        this.updateEntity(dept);
        
        for ( V3xOrgDepartment child : childDepts ) {
            setDepPath(child, dept.getId());
        }
    }

    private String createDepPath(Long parentDepId) throws BusinessException{
        String fPath="0";
        V3xOrgDepartment pDep=this.getDepartmentById(parentDepId);
        if(pDep!=null){
            // The parent may be an account instead of a department. In that case the prefix stays
            // "0", and only an id that is neither throws.
            fPath=pDep.getPath();
        }else if(this.getAccountById(parentDepId)==null)
            throw new BusinessException("父部门的ID错误");
        
        return OrgHelper.getDepartmentPath(fPath, getImmediateChildDeptsIncDisabled(parentDepId));
    }

    private List<V3xOrgMember> getMembersByDeptPost(Long postId,Long deptId,Long accountId) throws BusinessException{
        // Starts from members whose main department is deptId and keeps those whose main post is
        // postId.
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
            // Adds members tied to the department and post through a relationship (objective is
            // the department, backupId is the post), skipping ones already present.
            List<V3xOrgRelationship> rels = this.getRelationships("objectiveId", deptId, "backupId", postId);
            for (V3xOrgRelationship rel : rels) {
                V3xOrgMember mem = this.getMemberById(rel.getSourceId());
                if (mem != null && !memberList.contains(mem)) {
					memberList.add(mem);
				}
			}
			// The result is ordered with CompareSortEntity.
			Collections.sort(memberList, CompareSortEntity.getInstance());
			return memberList;
        }
    }

    private boolean isRepeatDeptName(V3xOrgDepartment dept, boolean isUpdate) throws BusinessException{
        // Names must be unique among children of the same parent. On update the department itself
        // is excluded via equals.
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

    private boolean isExistMemeberByDeptPost(V3xOrgDepartment dept) throws BusinessException{
        List<V3xOrgPost> listPost = this.getDepartmentPost(dept.getId());
        for(V3xOrgPost post : listPost){
            // Posts still assigned to the department are skipped. Only posts being removed block
            // the change when members still hold them.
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
        // Returns true only when at least one member with this level is enabled. An empty list or
        // all-disabled members allow removal.
        if(!ListUtils.EMPTY_LIST.equals(members)&&(isAllMemberUnEnabled!=true)){      
            return true;
        }
        return false;
    }

    private boolean isExistMemberByDutyLevel(V3xOrgDutyLevel level) throws BusinessException{
        List<V3xOrgEntity> members = this.getEntityList(V3xOrgMember.class.getSimpleName(), "orgDutyLevelId",level.getId(),level.getOrgAccountId(),true);
        boolean isAllMemberUnEnabled = true;       
        for(V3xOrgEntity mem:members){
            if(((V3xOrgMember)mem).getEnabled()){
                isAllMemberUnEnabled = false;
            break;
            }
        }
        // Same rule as for job levels: only an enabled member with this duty level blocks removal.
        if(!ListUtils.EMPTY_LIST.equals(members)&&(isAllMemberUnEnabled!=true)){
            return true;
        }
        return false;
    }
}
