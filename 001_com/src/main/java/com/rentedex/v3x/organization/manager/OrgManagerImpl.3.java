/*
 * Resolves sets of organization members from posts, department roles, relative node types and
 * typed entity IDs, and offers member and role queries built on the inherited lookups and the
 * inherited orgInstance store of entities and relationships. Post-based resolution gathers holders
 * of a post through three routes (main post, secondary posts via MemberHelper, and
 * "Concurrent_Post" relationships) and, in the upward search, groups them by department path. Most
 * list results are ordered with CompareSortEntity. getUserDomainIDs keeps its results in a
 * per-thread named cache, keyed by user, account and requested types.
 */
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgManagerImpl extends OrganizationManagerImpl implements  OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {
	private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

    /**
     * Collects holders of postId anywhere under the top ancestor of the given department and files
     * them by department path. It then walks from the department upward and returns the holders
     * within the nearest level that has any. Example: for a department with path A.B.C and holders
     * only in A.D, levels A.B.C and A.B match nothing, and A matches A.D through the "A." prefix,
     * so A.D's holders are returned. hasCheckRootDepartment is shared by the caller across calls.
     * Errors are logged and give an empty list.
     */
    private List<V3xOrgMember> getMembersByDepartPostOfUp(Long memberDepartmentId, Long postId, Set<Long> hasCheckRootDepartment){
        try {
            V3xOrgDepartment dep = getDepartmentById(memberDepartmentId);

            if (dep == null)
                return Collections.emptyList();

            V3xOrgPost post = getPostById(postId);

            if (post == null)
                return java.util.Collections.emptyList();

            // 取得最上级部门
            long rootDepartId = memberDepartmentId;
            // The first entry is taken as the root. The upward walk below also relies on this list
            // running from the root down to the direct parent, because it appends dep after it and
            // reads from the end.
            List<V3xOrgDepartment> allParentDept = getAllParentDepartments(memberDepartmentId);
            if (allParentDept != null && !allParentDept.isEmpty()) {
                rootDepartId = allParentDept.get(0).getId();
            }

            // A department already in the caller's set returns nothing, so a member with the same
            // work department listed twice doesn't gather the same people twice.
            if (hasCheckRootDepartment.contains(memberDepartmentId)) {//已过滤过此部门，不再过滤
                return Collections.emptyList();
            } else {
                hasCheckRootDepartment.add(memberDepartmentId);
            }

            // 取得上级部门的所有下级部门的ID
            Set<Long> allDeptsId = new HashSet<Long>();
            // The scope is the whole tree under the root. The department itself and the root are
            // added explicitly in case the child list leaves them out.
            List<V3xOrgDepartment> allDepts = this.getChildDepartments(rootDepartId, false, true);
            for (V3xOrgDepartment department : allDepts) {
                allDeptsId.add(department.getId());
            }
            allDeptsId.add(memberDepartmentId);
            allDeptsId.add(rootDepartId);
            
            // 取得所有可能的人员
            List<V3xOrgMember> list = getAllMembers(post.getOrgAccountId());
            // Members are keyed by the path of the department where they hold the post, so a later
            // prefix test can pick out one subtree.
            Map<String, List<V3xOrgMember>> memberList = new HashMap<String, List<V3xOrgMember>>();

            for (V3xOrgMember member : list) {
                if (postId.equals(member.getOrgPostId()) && allDeptsId.contains(member.getOrgDepartmentId())) {
                    V3xOrgDepartment d = getDepartmentById(member.getOrgDepartmentId());
                    Strings.addToMap(memberList, d.getPath(), member);
                }

                // 过滤兼职岗位属于自己部门的符合兼职岗位要求的兼职人员。
                List<Long> sndPostDepartIds = MemberHelper.getSndPostDepartId(member, allDeptsId, postId);

                for(Long sndPostDepartId:sndPostDepartIds) {

                    V3xOrgDepartment d = getDepartmentById(sndPostDepartId);

                    if (d != null) {
                        Strings.addToMap(memberList, d.getPath(), member);
                    }
                }
            }

            // 添加兼任岗位中包含的属于自己部门的符合兼任岗位要求的兼任人员
            List<V3xOrgRelationship> rels = orgInstance.getRelsByType(post.getOrgAccountId(), "Concurrent_Post");

            for (V3xOrgRelationship rel : rels) {
                if (postId.equals(rel.getBackupId()) && allDeptsId.contains(rel.getObjectiveId())) {
                    V3xOrgMember member = getMemberById(rel.getSourceId());

                    if (member != null && member.getIsInternal()) {
                        V3xOrgDepartment d = getDepartmentById(rel.getObjectiveId());

                        if (d != null) {
                            Strings.addToMap(memberList, d.getPath(), member);
                        }
                    }
                }
            }

            if (memberList == null)
                return Collections.emptyList();

            // With no ancestors the department is its own root, so every collected holder in the
            // tree is returned. A member filed under several paths is gathered into one
            // UniqueList.
            if (allParentDept.isEmpty()) { //被查找部门没有上级部门时，返回找到的全部人员
                List<V3xOrgMember> result = new UniqueList<V3xOrgMember>();
                Iterator<Map.Entry<String, List<V3xOrgMember>>> iter = memberList.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, List<V3xOrgMember>> entry  = iter.next();
                    List<V3xOrgMember> ms = entry.getValue();
                    result.addAll(ms);
                }
                return result;
            }

            // Copied so that appending dep doesn't alter the list returned by
            // getAllParentDepartments.
            List<V3xOrgDepartment> _allParentDept = new ArrayList<V3xOrgDepartment> (allParentDept);
            _allParentDept.add(dep);
            
            // 从本部门起逐级向上，返回第一个有人员的部门范围
            for (int i = _allParentDept.size();i>0;i--){
            	String path = _allParentDept.get(i-1).getPath();
            	List<V3xOrgMember> result = new UniqueList<V3xOrgMember>();
            	   Iterator<Map.Entry<String, List<V3xOrgMember>>> iter = memberList.entrySet().iterator();
                   while (iter.hasNext()) {
                       Map.Entry<String, List<V3xOrgMember>> entry = iter.next();
                       String p = entry.getKey();
                       List<V3xOrgMember> ms = entry.getValue();
                       if (p.equals(path) || p.startsWith(path + ".")){
                    	   result.addAll(ms);
                       }
                   }
                   if(!result.isEmpty()){
                	   return result;
                   }
            }            
        } catch (Exception e) {
        	logger.error("", e);
        }

        // Reached when no level on the way up has any holder, or after an exception.
        return Collections.emptyList();
    }

    @Override
    public List<V3xOrgMember> parseMember4DepartPost(Long memberId, Long postId, Long accountId) {
        Set<Long> hasCheckRootDepartment = new HashSet<Long> ();
        List<V3xOrgMember> result = new UniqueList<V3xOrgMember>();

        List<Long> workDepartments = getWorkDepartments(memberId.longValue(), accountId);

        for (Long depId : workDepartments) {
            List<V3xOrgMember> t = getMembersByDepartPostOfUp(depId, postId, hasCheckRootDepartment);

            if (t != null) {
                result.addAll(t);
            }
        }

        if(result.isEmpty()) {//未找到时返回该岗位的所有人员
            try {
                return getMembersByPost(postId);
            }
            catch(Exception e) {
                logger.warn(e.getMessage());
            }
        }

        return result;
    }

    @Override
    public List<V3xOrgMember> parseMember4RelativeRole(String currentNodeType, String preNodeType, String preNodeId, Long accountId) throws BusinessException {
    	if(currentNodeType == null){    		
    		return null;
    	}
        if (currentNodeType.equals("SenderDepManager")
                || currentNodeType.equals("NodeUserDepManager")
                || currentNodeType.equals("SenderDepLeader")
                || currentNodeType.equals("NodeUserDepLeader")) {// 部门主管和部门分管领导

        // Each of the four accepted types ends in one of the two suffixes, so roleName is always
        // set before use.
        String roleName = null;

        if (currentNodeType.endsWith("DepManager")) {
            roleName = "DepManager";
        } else if (currentNodeType.endsWith("DepLeader")) {
            roleName = "DepLeader";
        }

            if (preNodeType.equals("Department")) {
                return getMembersByDepartmentRole(Long.parseLong(preNodeId), roleName, true);
            } else if (preNodeType.equals("Member")) {
                UniqueList<V3xOrgMember> ms = new UniqueList<V3xOrgMember>();
                List<Long> workDepartments = getWorkDepartments(Long.parseLong(preNodeId), accountId);

                for (Long departmentId : workDepartments) {
                    ms.addAll(getMembersByDepartmentRole(departmentId.longValue(), roleName, true));
                }

                return ms;
            }
        } else if (currentNodeType.equals("SenderSuperManager")
                || currentNodeType.equals("NodeUserSuperManager")) {//上级部门主管
            if (preNodeType.equals("Department")) {
                // A top-level department has no parent, so this branch returns null rather than an
                // empty list.
                V3xOrgDepartment parentDep = getParentDepartment(Long.valueOf(Long.parseLong(preNodeId)));

                if (parentDep == null) {
                    return null;
                }

                return getMembersByDepartmentRole(parentDep.getId().longValue(), "DepManager", true);
            } else if (preNodeType.equals("Member")) {
                UniqueList<V3xOrgMember> ms = new UniqueList<V3xOrgMember>();
                List<Long> workDepartments = getWorkDepartments(Long.parseLong(preNodeId), accountId);

                for (Long departmentId : workDepartments) {
                    // Work departments without a parent are skipped, so the union may be empty but
                    // is never null.
                    V3xOrgDepartment parentDep = getParentDepartment(departmentId);

                    if (parentDep == null) {
                        continue;
                    }

                    ms.addAll(getMembersByDepartmentRole(parentDep.getId().longValue(), "DepManager", true));
                }

                return ms;
            }
        }

        return null;
    }

	/**
	 * 按类型和ID解析出人员。
	 * 部门角色、部门岗位的ID需拆分为部门ID和角色（岗位）ID。
	 */
	@Override
	public List<V3xOrgMember> parseMember(String type, String id, String accountIdStr) throws BusinessException {
		// Unrecognised types fall through and return this empty list.
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
		if ("user".equals(type) || type.equals("Member")) {
			Long memberId = Long.parseLong(id);
			
			members.add(getMemberById(memberId));
		} else if( "Department".equals(type) ){
			Long _departmentId = Long.parseLong(id);
			Long _accountId = Long.parseLong(accountIdStr);
			
			/*取得该部门*/
			V3xOrgDepartment dep = getDepartmentById(_departmentId, _accountId);
			if(dep == null){
				return members;
			}

			// External departments use the five-argument lookup with this.accountId; internal ones
			// use the requested account.
			if(!dep.getIsInternal()){
				members = getMembersByDepartment(_departmentId, true, false, this.accountId, true);
			}else{
				members = getMembersByDepartment(_departmentId, false, _accountId);
			}
		} else if( "Department_Role".equals(type) ){
			// The ID has the form department_role, e.g. "123_456" gives role ID 456. In
			// "123_DepManager" the second part isn't all digits, so the role is looked up by name
			// in the given account, and an unknown name yields an empty list. Any other number of
			// parts throws.
			String[] items = id.split("_");
			if( items.length != 2 ){
				throw new BusinessException("传入的ID错误"+id);
			}
			
			Long depId = Long.parseLong(items[0]);
			Long roleId = null;
			
			if(Strings.isDigits(items[1])){
				roleId =  Long.parseLong(items[1]);
			}else{
				Long _accountId = Long.parseLong(accountIdStr);
				V3xOrgRole role = getRoleByName(items[1], _accountId);
				if( role == null){
					return members;
				}else{
					roleId = role.getId();
				}
			}
			
			members = getMemberByRole(2, depId, roleId);
		} else if("Department_Post".equals(type)) {
	        // Same department_post form, but both parts must be numeric.
	        String[] items = id.split("_");

	        if (items.length != 2) {
	            throw new BusinessException("传入的ID错误" + id);
	        }

	        Long depId = Long.parseLong(items[0]);
	        Long postId = Long.parseLong(items[1]);

	        members = getMembersByPost(depId, postId);
	    } else if ("Role".equals(type)) {
			Long _accountId = Long.parseLong(accountIdStr);
			Long roleId = Long.parseLong(id);	
			
			members = getMemberByRole(1, _accountId, roleId);
			} else if (type.equals("Account")) {
				/**
				 * 取得单位的所有人员，并加上该单位的兼任人员。
				 **/
				Long accountId0 = Long.parseLong(id);
	            // The account's own members come first, followed by the holders of concurrent
	            // posts in that account, when there are any.
	            List<V3xOrgMember> list1 = getAllMembers(accountId0);
	            List<V3xOrgMember> list2 = new UniqueList<V3xOrgMember>();

	            Map<Long, List<V3xOrgMember>> pluralisticMembers = getConcurentPostByAccount(accountId0);
	            Collection<List<V3xOrgMember>> memberListCollection = pluralisticMembers.values();

				for(List<V3xOrgMember> memberList : memberListCollection){
	                list2.addAll(memberList);
				}

	            if (!list2.isEmpty()) {
	                list1.addAll(list2);
	            }

	            return list1;
		} else if( type.equals("Team") ){
			Long teamId = Long.parseLong(id);
			
			// Leaders and then plain members are returned when the team has leaders. Otherwise the
			// result falls back to the full team list, so members-only teams are still resolved.
			members = getTeamMember(teamId, "Team_Leader");
			if( members != null && !members.isEmpty() ){
				members.addAll( getTeamMember(teamId, "Team_Member") );			
			}
			
			if( members == null || members.isEmpty()){
				members = getTeamMember(teamId);
			}
		} else if (type.equals("Post")) {
			Long postId = Long.parseLong(id);
			
			// With a logged-in user, holders are unioned across every account that user can access
			// and sorted. Without one, the post's holders are taken from getMembersByPost(postId).
			User user = CurrentUser.get();
			if(user != null){
				List<V3xOrgAccount> lists = this.accessableAccounts(user.getId());
				
				UniqueList<V3xOrgMember> ul = new UniqueList<V3xOrgMember>();
				for(V3xOrgAccount account : lists){	
					members = this.getMembersByPost(postId,false, account.getId().longValue());
					ul.addAll(members);
				}
				
				Collections.sort(ul, CompareSortEntity.getInstance());
				
				members = ul;
			}else{
				members = getMembersByPost(postId);
			}
		} else if (type.equals("Level")) {
			Long levelId = Long.parseLong(id);
			members = getMembersByLevel(levelId);
		}
		return members;
	}

	//根据角色名称获得角色对象
	@Override
	public V3xOrgRole getRoleByName(String roleName)
			throws BusinessException {
		// The search is limited to the current user's login account, so a user must be logged in.
		// The first role whose name equals roleName exactly is returned, otherwise null.
		Long accountId = CurrentUser.get().getLoginAccount();
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgRole.class, accountId);
    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	while(it.hasNext()){
    		V3xOrgRole role = (V3xOrgRole)it.next();
    		if(roleName.equals(role.getName())){
    			return role;
    		}
    	}
		return null;
	}

	@Override
	public List<V3xOrgRelationship> getRolesByMember(Long userId)
			throws BusinessException {
		List<V3xOrgRelationship> resultList = new ArrayList<V3xOrgRelationship>();
		List<V3xOrgEntity> relList= new ArrayList<V3xOrgEntity>();
		// Both department-role and account-role links are read from the virtual account, then
		// filtered to those whose source is the user.
		relList.addAll(orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "Member_DepRole"));
		relList.addAll(orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "Member_AccRole"));
		for(V3xOrgEntity ent : relList){
			V3xOrgRelationship rel = (V3xOrgRelationship) ent;
			if(rel.getSourceId().equals(userId)){
				resultList.add(rel);
			}
		}
		return resultList;
	}

	@Override
	public List<V3xOrgMember> getAllMembers() throws BusinessException {
		return this.getAllMembers(this.getCurrentUserAccount());
	}
	@Override
	public List<V3xOrgMember> getAllMembers(boolean includeDisabled) throws BusinessException {
		// Unless includeDisabled is set, a member must be enabled and in state 1.
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgMember.class, this.getCurrentUserAccount());
        List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
        while(it.hasNext()){
            V3xOrgMember member = (V3xOrgMember)it.next();
            if ((member.getEnabled() && member.getState().byteValue()==1) || includeDisabled) {
                memberList.add(member);
            }
        }
        Collections.sort(memberList, CompareSortEntity.getInstance());
        return memberList;
	}



	@Override
	public V3xOrgMember getMemberByLoginName(String loginName, boolean includeDisabled) throws BusinessException {
		// When the store has no member for the login name, the ID is resolved through
		// principalManager and looked up again by ID.
		V3xOrgMember member = orgInstance.getMemberByLoginName(loginName);
		if(member == null){
			long id = principalManager.getMemberIdByLoginName(loginName);
			return this.getMemberById(Long.valueOf(id));
		}else{
			return member;
		}
	}

	@Override
	public List<V3xOrgMember> getMemberByName(String memberName, boolean includeDisabled) throws BusinessException {
		if(memberName == null){
			return null;
		}

		// The virtual account ID searches members across all accounts. Only internal members with
		// an exact name match are kept, and disabled ones only when includeDisabled is set.
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgMember.class, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	while(it.hasNext()){
    		V3xOrgMember member = (V3xOrgMember)it.next();
    		if(memberName.equals(member.getName()) && (member.getEnabled() |includeDisabled) && member.getIsInternal()){
    			memberList.add(member);
    		}
    	}
        Collections.sort(memberList, CompareSortEntity.getInstance());
		return memberList;
	}



	@Override
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean firtLayer, Long accountId) throws BusinessException{
		return this.getMembersByDepartment(departmentId, firtLayer, false, accountId);
	}
	@Override
	public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean firtLayer, boolean includeDisabled, Long accountId) throws BusinessException{
		return getMembersByDepartment(departmentId, firtLayer, includeDisabled, accountId, false);
	}
	@Override
	public List<V3xOrgMember> getMembersByPost(Long depId, Long postId, boolean includeDisabled) throws BusinessException {
		// The scope is the post's account. A member qualifies by holding the post as main post in
		// depId or through a secondary post in depId, and must be internal and enabled unless
		// includeDisabled is set.
		V3xOrgPost post = getPostById(postId);
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgMember.class, post.getOrgAccountId());
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
        Iterator<V3xOrgEntity> it = list.values().iterator();

        while(it.hasNext()){
            V3xOrgMember member = (V3xOrgMember)it.next();
            if (depId.equals(member.getOrgDepartmentId())
                && postId.equals(member.getOrgPostId())
                && (member.getEnabled() |includeDisabled)
                && member.getIsInternal())
            {
                memberList.add(member);
            }else if (MemberHelper.isSndPostContain(member, depId, postId)
            		 && ((member.getEnabled() |includeDisabled) && member.getIsInternal())){
            	memberList.add(member);
            }
        }
        // 取得所有兼任人员
        List<V3xOrgRelationship> rels = orgInstance.getRelsByType(post.getOrgAccountId(), "Concurrent_Post");
        for (V3xOrgRelationship rel : rels) {
            if (postId.equals(rel.getBackupId()) && depId.equals(rel.getObjectiveId())) {
                // Concurrent holders are fetched across all accounts. Their sort ID is replaced
                // with the relationship's extend1 value on the decorated member, so the final sort
                // places them by that value.
                V3xOrgMember member = (V3xOrgMember) orgInstance.getEntityById(V3xOrgMember.class, rel.getSourceId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                if ((member != null) && (member.getEnabled() |includeDisabled) && member.getIsInternal()) {
                    member = member.decorate();
                    member.setSortId(rel.getExtend1().intValue());
                    memberList.add(member);
                }
            }
        }

        //sort by sortId
        Collections.sort(memberList, CompareSortEntity.getInstance());
        return memberList;
	}

	@Override
	public List<V3xOrgMember> getAllExtMembers(Long accountId) throws BusinessException {
		// Returns every external member of the account; no enabled or state filter is applied
		// here.
		Map<Long, V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgMember.class, accountId);
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
		Iterator<V3xOrgEntity> it = list.values().iterator();
		while(it.hasNext()){
			V3xOrgMember member = (V3xOrgMember)it.next();
			if(!member.getIsInternal())
				memberList.add(member);
		}
        Collections.sort(memberList, CompareSortEntity.getInstance());
		return  memberList;
	}

	@Override
	public List<V3xOrgMember> getAllExtMembers() throws BusinessException {
		return this.getAllExtMembers(this.getCurrentUserAccount());
	}

	public List<V3xOrgMember> getAllExtMembersByDepartment() throws BusinessException {
		return null;
	}

	@Override
	public List<V3xOrgMember> getMemberByName(String memberName) throws BusinessException {
		return this.getMemberByName(memberName, false);
	}
	@Override
	public List<V3xOrgMember> getMembersByPost(Long depId, Long postId) throws BusinessException {
		return this.getMembersByPost(depId,postId, false);
	}

    /**
     * Returns the named map from this class's thread cache factory, creating it on first use. The
     * existence check and the creation run under the factory's lock, so concurrent callers asking
     * for the same name don't each create a map.
     */
    private <K extends Serializable, V extends Serializable> CacheMap<K, V> getThreadLocalCache(String cacheName) {
        CacheAccessable factory = ThreadCacheFactory.getInstance(OrgManagerImpl.class);
        CacheMap<K, V> cache;
        synchronized (factory) {
            if (factory.isExist(cacheName)) {
                cache = factory.getMap(cacheName);
            } else {
                cache = factory.createMap(cacheName);
            }
        }
        return cache;
    }
    /**
     * Joins the parts with underscores. For example, user 5, account 7 and types "Member","Post"
     * give "5_7_Member_Post", so the same types in another order form a different key.
     */
    private String buildKey(Long userId, Long accountId, String... type) {
        StringBuffer sb = new StringBuffer();
        String SEP = "_";
        sb.append(userId).append(SEP).append(accountId);
        for (String s : type) {
            sb.append(SEP).append(s);
        }
        return sb.toString();
    }

	@Override
	public List<Long> getUserDomainIDs(Long userId, String... types) throws BusinessException {
		// Uses the current user's login account as the scope.
		return this.getUserDomainIDs(userId, Long.valueOf(this.getCurrentUserLoginAccountId()), types);
	}
    @Override
    public List<Long> getUserDomainIDs(Long userId, Long accountId, String... types) throws BusinessException {
        // A null types array yields an empty list without touching the cache.
        if (types == null)
            return Collections.emptyList();

        // 结果按线程缓存
        CacheMap<String, ArrayList<Long>> cache = getThreadLocalCache("getUserDomainIDs");
        String key = buildKey(userId, accountId, types);
        // On a miss the IDs are built, sorted ascending and stored. The builder's result must be
        // an ArrayList for the cast, and callers get the cached list itself, so changing it
        // changes what later calls with the same key see.
        List<Long> res = cache.get(key);
        if (res == null) {
            res = new UserDomainBuilder(userId, accountId).getUserDomainIDs(types);
            Collections.sort(res);
            cache.put(key, (ArrayList<Long>)res);
        }
        return res;
    }

}
