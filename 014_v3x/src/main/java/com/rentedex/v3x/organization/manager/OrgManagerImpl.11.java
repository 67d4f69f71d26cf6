package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.CompareTypeEntity;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgRoleDefinition;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.event.AddMemberEvent;
import com.rentedex.v3x.organization.event.DeleteDutyLevelEvent;
import com.rentedex.v3x.organization.event.DeleteLevelEvent;
import com.rentedex.v3x.organization.event.DeleteMemberEvent;
import com.rentedex.v3x.organization.event.MemberAccountChangeEvent;
import com.rentedex.v3x.organization.event.UpdateMemberEvent;
import com.rentedex.v3x.organization.manager.OrganizationMessage.MessageStatus;
import com.rentedex.v3x.util.UniqueList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

/**
 * Organization manager that handles batches: each batch method reports a success or an error per
 * entity in an OrganizationMessage, stores only the accepted entities, and fires one event per
 * stored entity.
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements
		OrgManager, CallbackUpdateElement,CallbackDeleteElement,CallbackAddInitialData {


	private static final Log logger =LogFactory.getLog(OrgManagerImpl.class);
	private Map<String,V3xOrgRoleDefinition> roleDefinitions;

	/**
	 * Wraps the single level in a list so it passes through the same checks as a batch.
	 */
	public OrganizationMessage deleteLevel(V3xOrgLevel level) throws BusinessException {
		if(level==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgLevel> levels=new ArrayList<V3xOrgLevel>(1);
		levels.add(level);
		return deleteLevels(levels);
	}
	

	/**
	 * Two passes: the first pass validates every level and drops rejected ones from a copy, and
	 * only the survivors are deleted. Removing from the copy rather than the list being iterated
	 * avoids a ConcurrentModificationException.
	 */
	public OrganizationMessage deleteLevels(List<V3xOrgLevel> levels) throws BusinessException {
		if(levels==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgLevel> newEnts=new ArrayList<V3xOrgLevel>(levels);
		OrganizationMessage message=new OrganizationMessage();
		for (V3xOrgLevel level : levels) {
			// A level in a group account cannot be deleted while any level under the virtual
			// account points to it through groupLevelId. Any other level cannot be deleted while
			// members hold it.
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
	
	
	public OrganizationMessage deleteDutyLevel(V3xOrgDutyLevel level) throws BusinessException {
		if(level==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgDutyLevel> levels=new ArrayList<V3xOrgDutyLevel>(1);
		levels.add(level);
		return deleteDutyLevels(levels);
	}
	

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
	 * Wraps the single member in a list so it passes through the batch checks, including the
	 * duplicate login name check.
	 */
	public OrganizationMessage addMember(V3xOrgMember member) throws BusinessException {
		if(member==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgMember> members=new ArrayList<V3xOrgMember>(1);
		members.add(member);
		return addMembers(members);
		
	}

	public OrganizationMessage addMembers(List<V3xOrgMember> members) throws BusinessException {
		if(members==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgMember> newEnts=new ArrayList<V3xOrgMember>(members);
		OrganizationMessage message=new OrganizationMessage();
		// Checks run in a fixed order and only the first failure is reported for a member: enabled
		// department, second posts, login name repeated within this batch, then login name or id
		// already known to principalManager.
		for (V3xOrgMember member : members) {
			/**检查部门的可用性*/
			boolean flag=checkEntityEnabled(member.getOrgDepartmentId(), V3xOrgDepartment.class.getSimpleName());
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
		// All accepted members are stored in one call, and add events fire only afterwards.
		addEntitys(newEnts);
		for (V3xOrgMember member : newEnts) {
					
			AddMemberEvent event=new AddMemberEvent(this);
			event.setMember(member);
			EventDispatcher.fireEvent(event);
		}
		return message;
	}

	public OrganizationMessage updateMember(V3xOrgMember member) throws BusinessException {
		if(member==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgMember> members=new ArrayList<V3xOrgMember>(1);
		members.add(member);
		return updateMembers(members);
	}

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
				// A missing member throws before anything in the batch is written, so the whole
				// batch is abandoned rather than partly applied.
				if(oldMember==null) throw new BusinessException("人员不存在！");
				// The login name is checked for duplicates only when it has changed. An unchanged
				// name would otherwise match its own existing principal.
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
					// The snapshot is copied before updateEntitys runs, so listeners receive the
					// values as they were before this update.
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
			member.setChangeOrgInfo(isChangeOrgInfo(memberBeforeUpdate, member));
			UpdateMemberEvent event=new UpdateMemberEvent(this);
			event.setOldMember(memberBeforeUpdate);
			event.setMember(member);
			EventDispatcher.fireEvent(event);
			// The account comparison reads the snapshot taken before the update, so a member moved
			// between accounts gets an UpdateMemberEvent and then a MemberAccountChangeEvent. The
			// longValue() calls compare the numbers, not the Long references.
			Long  srcAccount = memberBeforeUpdate.getOrgAccountId();
			Long  targetAccount = member.getOrgAccountId();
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


	public OrganizationMessage deleteMember(V3xOrgMember member) throws BusinessException {
		if(member==null)throw new BusinessException("实体对象为空！");
		List<V3xOrgMember> members=new ArrayList<V3xOrgMember>(1);
		members.add(member);
		return deleteMembers(members);
	}

	/**
	 * No checks are made here: every member is reported as a success and deleted, with one event
	 * each.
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
	public List<V3xOrgTeam> getTeamsExceptPersonByMember(Long memberId) throws BusinessException {
		// UniqueList keeps a team found through several accessible accounts only once. Teams of
		// type 1 are skipped, and a team counts only if the member is among its members or
		// relatives.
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
	
	public boolean isInDepartment(long memberId, long deptId, boolean includeChild) throws BusinessException{
		List<Long> l = new ArrayList<Long>();
		l.add(deptId);
		return isInDepartment(memberId, l, includeChild);
	}
	
	public boolean isInDepartment(long memberId, List<Long> deptIdList, boolean includeChild) throws BusinessException{
		V3xOrgMember member = this.getMemberById(memberId);
		if(member == null)
			return false;
		Set<Long> rootDeptIdSet = new HashSet<Long>(deptIdList);
		
		long memberDeptId = member.getOrgDepartmentId();
		return isInDepartment(memberDeptId, rootDeptIdSet, includeChild);
	}
	/**
	 * Each string in dept selects a source: "belongDept" is the main department, "SecondPst_Dept"
	 * the second posts and "Concurrent_Dept" the concurrent posts in other accounts. The first
	 * match returns true; with none selected the result is false.
	 */
	public boolean isInDepartment(long memberId, List<String> dept,List<Long> deptIdList, boolean hasChildDep) throws BusinessException{
		V3xOrgMember member = this.getMemberById(memberId);
		List<String> depts = new ArrayList<String>();
		depts = dept;
		if(member == null)
			return false;
		Set<Long> rootDeptIdSet = new HashSet<Long>(deptIdList);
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

	/**
	 * A direct match with a listed department wins first. Only when includeChild is set are the
	 * children of each listed department searched. An empty set always gives false.
	 */
	private boolean isInDepartment(long memberDeptId, Set<Long> rootDeptIdSet, boolean includeChild) throws BusinessException{
	for(Long deptId : rootDeptIdSet){
		// 成员所在部门等于需求部门列表中的任意一个
		if (deptId.longValue() == memberDeptId) {
			return true;
		}
	}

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
	
	

	public V3xOrgMember getAuditAdmin() {
		ConfigItem config = cfgManager.getConfigItem("v3xorg_audit_admin_definition",
				"audit_login_name");
		if(config==null)return null;
		// This sets the login name on the shared AUDIT_ADMIN instance on every call, so every
		// caller sees the last configured value. The result is null when no config item exists.
		AUDIT_ADMIN.setLoginName(config.getConfigValue());
		return AUDIT_ADMIN;
	}

	

	public V3xOrgMember getSystemAdmin() {
		ConfigItem config = cfgManager.getConfigItem("v3xorg_system_admin_definition",
				"system_login_name");
		if(config==null)return null;
		// This sets the login name on the shared SYSTEM_ADMIN instance on every call. The result
		// is null when no config item exists.
		SYSTEM_ADMIN.setLoginName(config.getConfigValue());
		return SYSTEM_ADMIN;
	}


	/**
	 * A role whose plugin is absent reports false whatever is assigned. Otherwise the role must
	 * exist in accountId and accountId must appear among the member's domains for it.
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
	 * A role with no definition, or one with no plugin id, counts as enabled.
	 */
	public boolean isRoleEnabled(String roleName) {
		V3xOrgRoleDefinition def = getRoleDefineByName(roleName);
		if(def==null)return true;
		if(def.getPluginId()==null)return true;
		return SystemEnvironment.hasPlugin(def.getPluginId());
	}
	public List<V3xOrgRole> getMemberRoles(long memberId) throws BusinessException {
		List<V3xOrgRole> l = new ArrayList<V3xOrgRole>();
		List<V3xOrgRelationship> rels = getRolesByMember(memberId);
		for(V3xOrgRelationship rel : rels) {
			// Each relationship carries the role id in its backupId.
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
	public Map<String, V3xOrgRoleDefinition> getRoleDefinitions() {
		// Loaded from the Spring context on first use and cached afterwards. Beans registered
		// later are not seen.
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
	    	// When two beans share an id, a warning is logged and the one met later in iteration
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
		logger.info("开始为单位:"+accountId+"预置职级数据.....");

		try{
			// Templates are the duty levels stored under account id 0. Each copy gets only the
			// listed fields plus the target account, so it is stored as a new entity.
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
		// The virtual account is replaced by null, the same value getAllAccountShortNames passes
		// for its lookup.
		if(accountId==V3xOrgEntity.VIRTUAL_ACCOUNT_ID){
			id=null;
		}
		return orgManageDao.findEntityProperty(V3xOrgMember.class, "name", id);
	}
	
	public Map<Long, String> getAllAccountShortNames()throws BusinessException {
		return orgManageDao.findEntityProperty(V3xOrgAccount.class, "shortname", null);
	}
	
	private Object getEntityProperty(V3xOrgEntity entity,String property) throws Exception{
		return OrgHelper.getProperty(entity, property);
	}

}
