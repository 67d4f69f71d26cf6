/*
 * Answers organization queries about teams, roles and the departments a member works in, reading
 * teams mostly from the orgInstance cache keyed by account, and once from orgManageDao. Most team
 * lookups start from getCurrentUserAccount(), filter the cached map by type, owner, department,
 * enablement or membership, and sort with CompareSortEntity or CompareTimeEntity. Member and role
 * ID lists are resolved one by one through getMemberById or getRoleById, and IDs that resolve to
 * null are skipped. The private getWorkDepartments variants gather department IDs from a member's
 * main post, secondary posts and concurrent posts, putting the current login account first among
 * concurrent accounts so its departments are added first.
 */
package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.CompareTimeEntity;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.UniqueList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds on OrganizationManagerImpl, whose getDepartmentById, getMemberById, getTeamById,
 * orgInstance, orgManageDao and accountId are used throughout.
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager,CallbackUpdateElement,CallbackDeleteElement,CallbackAddInitialData
{
    private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

    @Override
    public List<V3xOrgRole> getDepartmentRole(Long depId) throws BusinessException
    {
    	V3xOrgDepartment dep = getDepartmentById(depId);
		// An unknown department is an error here, while role IDs on a known department that no
		// longer resolve are dropped without error.
		if(dep == null){
			throw new BusinessException("无法找到指定的部门"+depId);
		}
		List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
		List<Long> deptRoles = dep.getRoles();
		V3xOrgRole role;
		for (Iterator<Long> it = deptRoles.iterator(); it.hasNext();) {
			role = getRoleById(it.next());
			if(role != null)
				roles.add(role);
		}
		return roles;
    }

    @Override
    public List<V3xOrgTeam> getDepartmentTeam(Long depId) throws BusinessException
    {
    	List<V3xOrgTeam> teams = new ArrayList<V3xOrgTeam>();
        // A null or unknown department yields an empty list instead of the exception thrown by the
        // two-argument overload.
        if(depId == null)
        	return teams;
        V3xOrgDepartment dep = this.getDepartmentById(depId);
        if(dep == null)
        	return teams;
    	// Teams are read from the department's own account, not the current user's, and then
    	// matched on depId.
    	Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,dep.getOrgAccountId());
        Iterator<V3xOrgEntity> it = list.values().iterator();
        V3xOrgTeam team;
        while(it.hasNext()){
        	team= (V3xOrgTeam)it.next();
        	if(depId.equals(team.getDepId()))
        		teams.add(team);
        }
        return teams;
    }

    @Override
    public List<V3xOrgTeam> getDepartmentTeam(Long depId,boolean disabledContain) throws BusinessException
    {
    	V3xOrgDepartment dep = getDepartmentById(depId);
		if(dep == null){
			throw new BusinessException("无法找到指定的部门"+depId);
		}
		// With disabledContain set, teams come from orgManageDao by the depId property within the
		// department's account and are returned unsorted; otherwise the cached lookup above is
		// used.
		if(disabledContain){
        	List<V3xOrgEntity> list = orgManageDao.findEntity(V3xOrgTeam.class.getSimpleName(), "depId",depId,dep.getOrgAccountId());
        	List<V3xOrgTeam> teams = new ArrayList<V3xOrgTeam>();
        	for(V3xOrgEntity orgEntity : list){
        		teams.add((V3xOrgTeam)orgEntity);
        	}
            return teams;
        }else
        	return getDepartmentTeam(depId);
    }

    @Override
    public List<V3xOrgTeam> getAllTeams() throws BusinessException
    {
        // Delegates to the account-taking overload with the current user's account.
        return getAllTeams(getCurrentUserAccount());
    }

    public List<V3xOrgTeam> getAllTeams(boolean disabledContain) throws BusinessException
    {
    	Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
    	List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	V3xOrgTeam team;
        while(it.hasNext()){
        	team = (V3xOrgTeam)it.next();
        	// Enabled teams are always kept; disabled ones only when disabledContain is true.
        	if(team.getEnabled() == false && disabledContain == false)
        		continue;
        	teamList.add(team);
        }
        
        Collections.sort(teamList,CompareSortEntity.getInstance());
        return teamList;
    }

    @Override
    public List<V3xOrgTeam> getSysTeams() throws BusinessException
    {	
    	Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
    	List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	V3xOrgTeam team;
        while(it.hasNext()){
        	team = (V3xOrgTeam)it.next();
        	// Only teams whose type code is exactly 2 are kept, whatever their enabled state.
        	if(team.getType() == 2)
        		teamList.add(team);
        }
        Collections.sort(teamList, CompareSortEntity.getInstance());
        return teamList;
    }

    /**
     * 根据指定人的ID得到其所拥有的组列表
     */
    @Override
    public List<V3xOrgTeam> getTeamsByOwner(Long ownerId) throws BusinessException
    {
    	Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
    	List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
    	Iterator<V3xOrgEntity> it = list.values().iterator();
    	V3xOrgTeam team;
        while(it.hasNext()){
        	team = (V3xOrgTeam)it.next();
        	// Type 1 is the personal-team type (see _getTeamsByMember), so only personal teams
        	// owned by ownerId qualify; they are ordered by CompareTimeEntity rather than by sort
        	// order.
        	if(team.getType() == 1 && team.getOwnerId().equals(ownerId))
        		teamList.add(team);
        }
        Collections.sort(teamList, CompareTimeEntity.getInstance());
        return teamList;
    }

    /**
     * 根据组名、部门找到所需要的组
     */
    @Override
    public V3xOrgTeam getTeamByName(String teamName, Long depId) throws BusinessException
    {
    	// teamName and depId must be non-null because equals is called on them; the first matching
    	// team in map iteration order is returned, or null if none matches.
    	Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
    	Iterator<V3xOrgEntity> it = list.values().iterator();
        V3xOrgTeam team;
    	while(it.hasNext()){
    		team = (V3xOrgTeam)it.next();
    		if(teamName.equals(team.getName())){
    			if(depId.equals(team.getDepId())){
    				return team;
    			}
    		}
    	}
    	return null;
    }

    @Override
    public List<V3xOrgTeam> getTeamByType(int type) throws BusinessException
    {
    	Map<Long,V3xOrgEntity> list = orgInstance.getAllEntity(V3xOrgTeam.class,getCurrentUserAccount());
        List<V3xOrgTeam> teams = new ArrayList<V3xOrgTeam>();
        Iterator<V3xOrgEntity> it = list.values().iterator();
    	V3xOrgTeam team;
        while(it.hasNext()){
        	team = (V3xOrgTeam)it.next();
        	// Disabled teams are excluded and the list is left in map iteration order, unsorted.
        	if(team.getType() == type && team.getEnabled())
        		teams.add(team);
        }
        return teams;
    }

    @Override
    public List<V3xOrgMember> getTeamMember(Long teamId, String orgRelType) throws BusinessException
    {
        logger.debug("解析组成员: ID=" + teamId);
    	V3xOrgTeam team = getTeamById(teamId);
        if(team == null){
			throw new BusinessException("无法找到指定的组"+teamId);
		}
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        // The ID list depends on orgRelType; a null list gives an empty result rather than an
        // error.
        List<Long> list = team.getMemberList(orgRelType);
        if(list == null)
            return members;
        // Iteration holds the list's own monitor, so code that modifies the same list while
        // synchronizing on it cannot interleave with this loop.
        synchronized(list){
            V3xOrgMember member;
        	for (Iterator<Long> it = list.iterator(); it.hasNext();) {
        		member = getMemberById(it.next());
        		if(member != null)
        			members.add(member);
        	}
        }
        Collections.sort(members, CompareSortEntity.getInstance());
        logger.debug("解析组成员结果: 组=" + team.getName() + " 人数=" + members.size());
        return members;
    }

    @Override
    public List<V3xOrgTeam> getTeamsByMember(Long memberId) throws BusinessException
    {
         return getTeamsByMember(memberId, getCurrentUserAccount());
    }

    @Override
    public List<V3xOrgTeam> getTeamsByMember(Long memberId, Long accountId) throws BusinessException 
    {
        List<V3xOrgTeam> result;
    	// The virtual account is searched alone; any other account is searched and then the root
    	// account's teams are appended, e.g. a member of account A gets A's teams followed by
    	// root's.
    	if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)){
        	result = _getTeamsByMember(memberId,accountId);
        }else{//当前单位和root都要找一次
        	result = _getTeamsByMember(memberId,accountId);
        	result.addAll(_getTeamsByMember(memberId,this.getRootAccount().getId()));
        }
        return result;
    }
    
    /**
     * True when the member's ID appears in any of the team's member, leader, supervisor or
     * relative lists.
     */
    private boolean isMyTeam(V3xOrgMember m,V3xOrgTeam t)
    {
    	Long mid = m.getId();
    	if(t.getMembers().contains(mid)) return true;
    	if(t.getLeaders().contains(mid)) return true;
    	if(t.getSupervisors().contains(mid)) return true;
    	if(t.getRelatives().contains(mid)) return true;
    	return false;
    }

    private List<V3xOrgTeam> _getTeamsByMember(Long memberId,Long accountId) throws BusinessException
    {
    	V3xOrgMember member = getMemberById(memberId);
    	List<V3xOrgTeam> result = new UniqueList<V3xOrgTeam>();
    	Map<Long,V3xOrgEntity> allTeams = orgInstance.getAllEntity(V3xOrgTeam.class,accountId);
        // In this branch the looked-up member is not used, so these three IDs work even with no
        // matching member record.
        if(memberId.equals(-1L) || memberId.equals(1L) || memberId.equals(0L)){//特定的虚拟ID，返回全部非私人组
        	V3xOrgTeam team;
        	for(V3xOrgEntity ent : allTeams.values()){
	    		team = (V3xOrgTeam)ent;
	    		if(1 != team.getType() && team.isValid())//非私人组
	    		result.add(team);
        	}
        }else{
        	V3xOrgTeam team;
        	for(V3xOrgEntity ent : allTeams.values()){
				team = (V3xOrgTeam)ent;
				// Personal teams are reachable only through ownership, never through the
				// membership checks below, and the continue keeps them out of those checks.
				if(1 == team.getType()){//私人组
					if(memberId.equals(team.getOwnerId()) && team.isValid())
						result.add(team);
					continue;
				}
				// Without a member record only owned personal teams can be returned.
				if(member == null)
					continue;
				
				// For example, a non-private team counts for any internal member even if not
				// listed in it, and a private team counts for an admin whose account equals the
				// team's account; listed members always count, and each case also needs isValid().
				boolean publicTeam4InternalMember = !team.getIsPrivate() && member.getIsInternal();
				boolean privateTeam4LocalAdmin = team.getIsPrivate() && member.getIsAdmin() && member.getOrgAccountId().equals(team.getOrgAccountId());
				if((publicTeam4InternalMember || privateTeam4LocalAdmin || this.isMyTeam(member, team)) && team.isValid()){
					result.add(team);
				}
			}
        }
        Collections.sort(result, CompareSortEntity.getInstance());
        return result;
    }

    /**
     * 得到指定组ID的组成员的人员
     */
    @Override
    public List<V3xOrgMember> getTeamMember(Long teamId) throws BusinessException
    {
        V3xOrgTeam team = getTeamById(teamId);
        if(team == null){
			throw new BusinessException("无法找到指定的组"+teamId);
		}
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        List<Long> list = team.getAllMembers();
        // Relatives are appended only for non-private teams, to the list returned by
        // getAllMembers().
        if(team.getIsPrivate() == false)
        	list.addAll(team.getRelatives());//非私有组要加入相关人
        if(list == null)
            return members;
        synchronized(list){
        	V3xOrgMember member;
            for (Iterator<Long> it = list.iterator(); it.hasNext();) {
            	member = getMemberById(it.next());
            	if(member != null)
            		members.add(member);
            }
        }
        List<V3xOrgMember> resultList = new ArrayList<V3xOrgMember>();
        // Unlike getTeamMember(Long, String), disabled members are filtered out before sorting.
        for(V3xOrgMember mem:members){//过滤停用人员
        	if(mem.getEnabled())
        		resultList.add(mem);
        }
        Collections.sort(resultList, CompareSortEntity.getInstance());
        return resultList;
    }

    @Override
    public List<V3xOrgMember> getTeamRelative(Long teamId) throws BusinessException
    {
        V3xOrgTeam team = getTeamById(teamId);
        if(team == null){
			throw new BusinessException("无法找到指定的组"+teamId);
		}
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        // All relatives are resolved; no enabled filter is applied here.
        List<Long> list = team.getAllRelatives();
        if(list == null)
            return members;
        synchronized(list){
        	V3xOrgMember member;
        	for (Iterator<Long> it = list.iterator(); it.hasNext();) {
        		member = getMemberById(it.next());
        		if(member != null)
        			members.add(member);
        	}
        }
        Collections.sort(members, CompareSortEntity.getInstance());
        return members;
    }

    @Override
    public void updateTeamMember(List<V3xOrgMember> members, Long teamId) throws BusinessException 
    {
    }

    @Override
    public List<V3xOrgRole> getAllRoles() throws BusinessException
    {
        // Uses the inherited accountId field rather than the current user's account.
        return getAllRoles(accountId);
    }
    
    @Override
    public List<V3xOrgRole> getRelativeRoles() throws BusinessException
    {
    	List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
    	V3xOrgRole role;
    	// Builds one new, unsaved role per name in relativeRoleTypes with type 2 and only a name
    	// set, so callers get placeholders rather than stored roles.
    	for(int i=0; i< V3xOrgRole.relativeRoleTypes.size(); i++){
    		role = new V3xOrgRole();
    		role.setName(V3xOrgRole.relativeRoleTypes.get(i));
    		role.setType(2);
    		roles.add(role);
    	}
        return roles;
    }
    
    /**
     * postTypes selects sources by the strings "Post", "Member_Post" and "Concurrent_Post", and
     * none given means all three; a null accountId means departments from any account.
     */
    private List<Long> getWorkDepartments(long memberId,Long accountId,String ...postTypes)throws BusinessException{
    	List<Long> workDeparts = new UniqueList<Long>();
    	V3xOrgMember member = getMemberById(Long.valueOf(memberId));
    	if(member == null)
    		return workDeparts;
    	
    	Set<String> allTypes = new HashSet<String>();
    	if(postTypes == null || postTypes.length < 1){//无指定，默认全取
    		 allTypes.add("Post");
    		 allTypes.add("Member_Post");
    		 allTypes.add("Concurrent_Post");
    	}else{
    		for(int i = 0; i < postTypes.length;i++){
    			allTypes.add(postTypes[i]);
    		}
    	}
    	
    	if(allTypes.contains("Post")){//本职
    		if(null != accountId){
    			// The main department counts only when the member's account equals accountId,
    			// compared by long value.
    			if(null != member.getOrgAccountId() && member.getOrgAccountId().longValue() == accountId.longValue())
    				workDeparts.add(member.getOrgDepartmentId());
    		}else
    			workDeparts.add(member.getOrgDepartmentId());
    	}
    	if(allTypes.contains("Member_Post")){//副岗
    		List<MemberPost> Second_posts = member.getSecond_post();
    		// Each secondary post adds its department when its own account matches accountId, or
    		// always when accountId is null.
    		if (!Strings.isEmpty(Second_posts)) {
    			for (MemberPost memberPost : Second_posts) {
    				if(null != accountId){
    					if (null != memberPost.getOrgAccountId() && memberPost.getOrgAccountId().longValue() == accountId.longValue())
    						workDeparts.add(memberPost.getDepId());
    				}else
    					workDeparts.add(memberPost.getDepId());
    			}
    		}
    	}
    	if(allTypes.contains("Concurrent_Post")){//兼职
    		// Reordering example: accounts [A, B, C] with current account C become [C, A, B], so
    		// the current account's departments are added first; if the current account is absent,
    		// order is unchanged.
    		List<V3xOrgAccount> concurrentAccounts = getConcurrentAccounts(memberId);
    		Long currentUserAccount = getCurrentUserAccount();
    		if (currentUserAccount != null) {
    			for (int i = 0; i < concurrentAccounts.size(); i++) {
    				V3xOrgAccount account = concurrentAccounts.get(i);
    				if (account.getId().equals(currentUserAccount)) {
    					if (i != 0) { // 把当前登录单位移到第一个
    						concurrentAccounts.remove(i);
    						concurrentAccounts.add(0, account);
    					}
    					break;
    				}
    			}
    		}
		
			// For a matching account the helper adds concurrent-post departments, and also main
			// and secondary-post departments when that account is the member's own or the virtual
			// one.
			for (V3xOrgAccount account : concurrentAccounts) {
				if(null != accountId){
					if(null != account.getId() && account.getId().longValue() == accountId.longValue())
							getWorkDepartments(workDeparts, member,account.getId());
				}else
					getWorkDepartments(workDeparts, member,account.getId());
			}
    	}
    	return workDeparts;
    }

    /**
     * A null _accountId walks every account from concurrentAccount(memberId), again with the
     * current account first; any exception is logged and whatever was collected so far is
     * returned.
     */
    private List<Long> getWorkDepartments(long memberId,Long _accountId) {
        List<Long> ds = new UniqueList<Long>(5);
        try{
          V3xOrgMember member = getMemberById(Long.valueOf(memberId));
          if(member == null)
              return ds;
          if(_accountId != null)
              getWorkDepartments(ds, member,_accountId);
          else {
              List<V3xOrgAccount> concurrentAccounts = concurrentAccount(memberId);
              Long currentUserAccount = getCurrentUserAccount();
              if(currentUserAccount != null) {
                  for(int i=0; i<concurrentAccounts.size(); i++) {
                      V3xOrgAccount account = concurrentAccounts.get(i);
                      if(account.getId().equals(currentUserAccount)) {
                          if(i != 0) { // 把当前登录单位移到第一个
                              concurrentAccounts.remove(i);
                              concurrentAccounts.add(0, account);
                          }
                          break;
                      }
                  }
              }
              for (V3xOrgAccount account : concurrentAccounts) {
                  getWorkDepartments(ds, member,account.getId());
              }
          }
        }catch(Exception e){
            logger.error("",e);
        }
        return ds;
    }

    /**
     * Adds to ds in place; the main and secondary-post branch and the concurrent branch both run
     * when accountId is the virtual account.
     */
    private void getWorkDepartments(List<Long> ds, V3xOrgMember member, long accountId) {
		try {
			List<V3xOrgRelationship> cntList = getConcurrentRels(member, accountId);
			// 本职
			if (accountId == member.getOrgAccountId() || accountId == V3xOrgEntity.VIRTUAL_ACCOUNT_ID) {

				V3xOrgDepartment dep = getDepartmentById(member.getOrgDepartmentId());

				// Secondary-post departments are added only if the main department still resolves;
				// they are not checked with getDepartmentById.
				if (dep != null) {
					ds.add(dep.getId());
					// 副岗
					final List<MemberPost> second_post = member.getSecond_post();
					for (MemberPost it : second_post) {
						ds.add(it.getDepId());
					}

				}

			}
			// 兼职
			if ((accountId != member.getOrgAccountId() || accountId == V3xOrgEntity.VIRTUAL_ACCOUNT_ID) && !cntList.isEmpty()) {
				// Each concurrent relationship's objective ID is treated as a department ID and
				// added only if that department resolves.
				for (V3xOrgRelationship rel : cntList) {
					V3xOrgDepartment dep = getDepartmentById(rel.getObjectiveId());
					if (dep != null) {
						ds.add(dep.getId());
					}
				}
			}
		} catch (Exception e) {
		    // Failures are logged and swallowed; IDs already added to ds stay there.
		    logger.error("",e);
		}
	}
}
