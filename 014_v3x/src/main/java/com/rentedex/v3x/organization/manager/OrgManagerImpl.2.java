package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.CompareTimeEntity;
import com.rentedex.v3x.organization.domain.MemberHelper;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.UniqueList;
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
 * 组织模型管理类，提供系统使用的组织模型的读取访问接口，主要包括部门、人员、组、角色等信息。
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager,CallbackUpdateElement,CallbackDeleteElement,CallbackAddInitialData{
    private final static Log logger = LogFactory.getLog(OrgManagerImpl.class);

	@Override
	public List<V3xOrgTeam> getDepartmentTeam(Long depId)throws BusinessException{
		List<V3xOrgTeam> teams = new ArrayList<V3xOrgTeam>();
		if(depId == null)return teams;
		// depId must name an existing department, since that department's account id selects which
		// teams are scanned.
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
	
	@Override
	public List<V3xOrgTeam> getDepartmentTeam(Long depId, boolean includeDisabled)throws BusinessException{
		V3xOrgDepartment dep = this.getDepartmentById(depId);
		if(dep == null)
			throw new BusinessException("无法找到指定的部门"+depId);
		// When disabled teams are requested, teams are read by depId through orgManageDao rather
		// than from orgInstance.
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
	
	public List<V3xOrgTeam> getAllTeams(boolean includeDisabled) throws BusinessException {
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
		List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			// Disabled teams are skipped unless includeDisabled is set.
			if(!team.getEnabled() && !includeDisabled)
				continue;
			teamList.add(team);
		}
		Collections.sort(teamList, CompareSortEntity.getInstance());
		return teamList;
	}

	@Override
	public List<V3xOrgTeam> getSysTeams() throws BusinessException {
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
		List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			// Only teams of type 2 are returned, sorted by sort number.
			if(team.getType() == 2)
				teamList.add(team);
		}		
		Collections.sort(teamList, CompareSortEntity.getInstance());
		return teamList;
	}

	@Override
	public List<V3xOrgTeam> getTeamsByOwner(Long ownerId) throws BusinessException {
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
		List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			// Only type 1 teams count, and each must have a non-null owner id.
			if(team.getType() == 1 && team.getOwnerId().equals(ownerId))
				teamList.add(team);
		}
		// Personal teams are ordered by time rather than by sort number.
		Collections.sort(teamList, CompareTimeEntity.getInstance());
		return teamList;
	}

	@Override
	public V3xOrgTeam getTeamByName(String teamName, Long depId) throws BusinessException {
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			// teamName and depId must be non-null. If several teams share the name and department,
			// whichever the map yields first is returned.
			if(teamName.equals(team.getName()) && depId.equals(team.getDepId()))
				return team;
		}
		return null;
	}
	@Override
	public List<V3xOrgTeam> getTeamByType(int type) throws BusinessException {
		Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
		List<V3xOrgTeam> teams = new ArrayList<V3xOrgTeam>();
		V3xOrgTeam team;
		for(Iterator<V3xOrgEntity> it = list.values().iterator();it.hasNext();){
			team = (V3xOrgTeam) it.next();
			// Only enabled teams of the given type are returned, and the result is not sorted.
			if(team.getType() == type && team.getEnabled())
				teams.add(team);
		}
		return teams;
	}
	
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
		// Iteration holds the list's own monitor. This only prevents changes during the loop if
		// code that modifies the list locks the same object.
		synchronized(list){
			for(Iterator<Long> it = list.iterator();it.hasNext();){
				V3xOrgMember member = getMemberById((Long)it.next());
				if(member != null)
					members.add(member);
			}
		}
		Collections.sort(members, CompareSortEntity.getInstance());
		logger.debug("解析组成员结果: 组="+team.getName()+" 人数="+members.size());
		return members;
	}
	@Override
	public List<V3xOrgTeam> getTeamsByMember(Long memberId) throws BusinessException{
		return this.getTeamsByMember(memberId, this.getCurrentUserAccount());
	}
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
	 * A member belongs to a team when listed as a member, leader, supervisor or relative.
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
			// For ordinary ids the member must resolve, because its internal and admin flags are
			// read for each non-personal team.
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
				
				// A non-personal team is visible when it is public and the member is internal,
				// when it is private and the member is an admin of the team's account, or when the
				// member holds any place in it. Only valid teams are kept.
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
	
	@Override
	public List<V3xOrgMember> getTeamMember(Long teamId) throws BusinessException{
		V3xOrgTeam team = getTeamById(teamId);
		if(team == null)
			throw new BusinessException("无法找到指定的组"+teamId);
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember> ();
		List<Long> list = team.getAllMembers();
		// Relatives are included only for non-private teams.
		if(!team.getIsPrivate()){
			list.addAll(team.getRelatives());
		}
		if (list == null)
			return members;
		synchronized(list){
			for(Iterator<Long> it = list.iterator();it.hasNext();){
				V3xOrgMember member = getMemberById((Long)it.next());
				if(member != null)
					members.add(member);
			}
		}
		// Unlike getTeamMember(teamId, orgRelType), this method drops disabled members.
		List<V3xOrgMember> resultList=new ArrayList<V3xOrgMember>();
		for (V3xOrgMember mem : members) {
			if(mem.getEnabled())
				resultList.add(mem);
		}
		Collections.sort(resultList, CompareSortEntity.getInstance());
		return resultList;
	}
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
				V3xOrgMember member = getMemberById((Long)it.next());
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
	@Override
	public List<V3xOrgRole> getAllRoles() throws BusinessException{
		return getAllRoles(accountId);
	}
	@Override
	public List<V3xOrgRole> getRelativeRoles()throws BusinessException{
		List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
		V3xOrgRole role;
		// Each role is built fresh with only a name and type 2, so none carries an id.
		for(int i = 0; i < V3xOrgRole.relativeRoleTypes.size(); i ++){
			role = new V3xOrgRole();
			role.setName((String)V3xOrgRole.relativeRoleTypes.get(i));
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
		List<Long> workDeparts = new UniqueList<Long>();
		V3xOrgMember member = this.getMemberById(memberId);
		if(member == null)
			return workDeparts;
		Set<String> allTypes = new HashSet<String>();
		// Null or empty types means all three post kinds. Otherwise only exact matches of "Post",
		// "Member_Post" and "Concurrent_Post" have any effect.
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
			// A null accountId accepts posts in any account.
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
		// The current user's account is moved to the front, so its departments come first: [A, B,
		// C] with current account C becomes [C, A, B]. For the member's own account the helper
		// also adds the main and secondary-post departments.
		if(allTypes.contains("Concurrent_Post")){
			List<V3xOrgAccount> concurrentAccounts = this.getConcurrentAccounts(memberId);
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
	private List<Long> getWorkDepartments(long memberId, Long _accountId){
		List<Long> ds = new UniqueList<Long>(5);
		// Any failure is logged, and whatever departments were gathered so far are returned.
		try {
			V3xOrgMember member = this.getMemberById(memberId);
			if(member == null)
				return ds;
			//未指定单位时取所有兼职单位，当前单位排在最前
			if(_accountId == null){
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
		try {
			List<V3xOrgRelationship> cntList = this.getConcurrentRels(member, accountId);
			
			// The member's home account, or the virtual account, contributes the main department
			// and the departments of secondary posts. Any other account, or the virtual account,
			// contributes concurrent-post departments, so the virtual account gets both.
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
		try {
			V3xOrgDepartment dep = this.getDepartmentById(depId);
			if(dep == null)
				return Collections.emptyList();
			V3xOrgPost post = this.getPostById(postId);
			if(post == null) return Collections.emptyList();

			// Index 0 of the parent list is taken as the root. Every child of it is a candidate,
			// and the path walk below narrows the result.
			long rootDepartId = depId ;
			List<V3xOrgDepartment> allParentDept = this.getAllParentDepartments(depId);
			if (allParentDept != null && !allParentDept.isEmpty()) {
				rootDepartId = allParentDept.get(0).getId();
			}
			
			// This set is shared across all work departments in one call to
			// parseMember4DepartPost. A department that was already resolved yields an empty list
			// instead of adding its members twice.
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
			allDeptsId.add(depId);
			allDeptsId.add(rootDepartId);
			//取得主岗匹配的对象
			List<V3xOrgMember> list = getAllMembers(post.getOrgAccountId());
			Map<String, List<V3xOrgMember>> memberList = new HashMap<String, List<V3xOrgMember>>();
			Iterator<V3xOrgMember> it = list.iterator();
			while(it.hasNext()){
				V3xOrgMember member = it.next();
				if(!postId.equals(member.getOrgPostId())) {
					 
				} else  if(!allDeptsId.contains(member.getOrgDepartmentId())){
					 
				} else {
					V3xOrgDepartment d = this.getDepartmentById(member.getOrgDepartmentId());
					Strings.addToMap(memberList, d.getPath(), member);
				}
				
				// Secondary posts are checked for every member, including those whose main post
				// did not match. One member can therefore be filed under several paths.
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
			// With no parents the department is its own root, and every collected member is
			// returned without path filtering.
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
					String p = entry.getKey();
					List<V3xOrgMember> ms = entry.getValue();
					//有子父部门关系，将子部门的该岗位成员添至父部门该岗位中
					if(p.equals(path) || p.startsWith(path + ".")) {
						result.addAll(ms);
					}
				}
				if(!result.isEmpty()) {
					return result;
				}
			}
		} catch (Exception e) {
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
		Set<Long> hasCheckRootDepartment = new HashSet<Long>();
		List<V3xOrgMember> result = new UniqueList<V3xOrgMember>();
		// A null accountId resolves departments in every concurrent account of the member.
		List<Long> workDepartments = (List<Long>)this.getWorkDepartments(memberId, accountId);
		for(Long depId :  workDepartments){
			List<V3xOrgMember> t = this.getMembersByDepartPostOfUp(depId, postId,hasCheckRootDepartment);
			if(t != null) 
				result.addAll(t);
		}

		//都未解析到时取该岗位的全部成员
		if(result.isEmpty()){
			try {
				// If this lookup fails, the message is logged as a warning and the empty list is
				// returned.
				return this.getMembersByPost(postId);
			} catch (Exception e) {
				logger.warn(e.getMessage());
				return result;
			}
		}
		return result;
	}
}
