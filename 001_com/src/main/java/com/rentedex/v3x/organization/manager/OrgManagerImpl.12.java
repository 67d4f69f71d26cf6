/*
 * Adds, updates and deletes organization members in batches: each member is checked, the result
 * goes into an OrganizationMessage, the accepted members are saved through the inherited
 * addEntitys, updateEntitys or deleteEntity, and then one event per member is fired through
 * EventDispatcher. The single-member update and delete methods wrap the member in a one-element
 * list and reuse the batch methods. The class also answers membership queries over departments
 * (including secondary and concurrent posts), teams and roles. It reads the audit and system admin
 * login names from configuration, caches role definitions collected from Spring beans and copies
 * template duty levels to an account.
 */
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
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgRoleDefinition;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.v3x.organization.event.MemberAccountChangeEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.v3x.util.UniqueList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData
{
	private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);
    
	/**
	 * Each member passes four checks in order: enabled department, secondary post, login name
	 * unique within the batch, and login name and id not already used by a principal. The first
	 * check that fails records one error and skips the rest. For example, in a batch of three
	 * where the second member's department is disabled, the message holds two successes and one
	 * error, and addEntitys receives two members.
	 */
	@Override
	public OrganizationMessage addMembers(List<V3xOrgMember> members)
	throws BusinessException {
		if(members == null ){
			throw new BusinessException("实体对象为空！");
		}
		// This copy lets rejected members be removed while the loop still iterates the caller's
		// list.
		List<V3xOrgMember> newEnts = new ArrayList<V3xOrgMember>(members);
		OrganizationMessage message = new OrganizationMessage();
		
		for(V3xOrgMember member : members){
			if(!checkEntityEnabled(member.getOrgDepartmentId(), V3xOrgDepartment.class.getSimpleName())){
				message.addErrorMsg(member, OrganizationMessage.MessageStatus.MEMBER_DEPARTMENT_DISABLED);
				newEnts.remove(member);
				continue;
			}
			
			if(!checkSecondPost(member)){
				//副岗校验未通过，不能添加
				message.addErrorMsg(member, OrganizationMessage.MessageStatus.MEMBER_REPEAT_POST);
				newEnts.remove(member);
				continue;
			}
			
			// The whole batch and the member itself are passed, so the loginName value is checked
			// against the other entries added in this same call.
			boolean isduplicated = isExistRepeatProperty(members, "loginName", member.getLoginName(), member);
			if(isduplicated){
				//登录名称和本次添加的人员的登录名称冲突
				message.addErrorMsg(member, OrganizationMessage.MessageStatus.PRINCIPAL_REPEAT_NAME);
				newEnts.remove(member);
				continue;
			}
			
			// Both the login name and the numeric member id must be unused among existing
			// principals; either clash is reported as PRINCIPAL_REPEAT_NAME.
			if(principalManager.isExist(member.getLoginName()) || principalManager.isExist(member.getId().longValue())){
				//登录名称或人员ID已被占用
				message.addErrorMsg(member, OrganizationMessage.MessageStatus.PRINCIPAL_REPEAT_NAME);
				newEnts.remove(member);
				continue;
			}
			
			//校验通过
			message.addSuccessMsg(member);
		}
		
		// AddMemberEvent is fired only after the accepted members are saved, and once for each of
		// them.
		addEntitys(newEnts);
		
		//触发事件
		for(V3xOrgMember member : newEnts){
			AddMemberEvent event = new AddMemberEvent(this);
			event.setMember(member);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}
	
	@Override
	public OrganizationMessage updateMember(V3xOrgMember member)
	throws BusinessException {
		if(member == null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>(1);
		members.add(member);
		return updateMembers(members);
	}
	
	/**
	 * 批量修改成员
	 */
	@Override
	public OrganizationMessage updateMembers(List<V3xOrgMember> members)
	throws BusinessException {
		if(members == null ){
			throw new BusinessException("实体对象为空！");
		}
		// Members that pass the checks are saved in one updateEntitys call. The map keeps a copy
		// of each member's stored state, keyed by id, for the events fired afterwards.
		List<V3xOrgMember> newEnts = new ArrayList<V3xOrgMember>(members);
		OrganizationMessage message = new OrganizationMessage();
		Map<Long, V3xOrgMember> map = new HashMap<Long, V3xOrgMember>();
		for(V3xOrgMember member : members){
			
			if(!checkSecondPost(member)){
				//副岗校验未通过，不能修改
				message.addErrorMsg(member, OrganizationMessage.MessageStatus.MEMBER_REPEAT_POST);
				newEnts.remove(member);
				continue;
			}
			
			//先校验人员是否存在再做后续动作
			V3xOrgMember oldMember = getMemberById(member.getId());
			// A missing member throws out of the whole call before updateEntitys runs, so no
			// member of the batch is saved, even ones already accepted.
			if(oldMember==null){
				//V3xOrgMember已被删除
				throw new BusinessException("人员不存在！");
			}
			// The login-name checks run only when the stored login name is non-null and differs
			// from the new one, so unchanged names are not reported as clashing with themselves.
			if (oldMember != null
					&& null != oldMember.getLoginName() && !oldMember.getLoginName().equals(member.getLoginName())) {
				boolean isduplicated = isExistRepeatProperty(members, "loginName", member.getLoginName(), member);
				if(isduplicated){
					//登录名称和本次修改的人员的登录名称冲突
					message.addErrorMsg(member, OrganizationMessage.MessageStatus.PRINCIPAL_REPEAT_NAME);
					newEnts.remove(member);
					continue;
				}
				
				if(principalManager.isExist(member.getLoginName())){
					//登录名称已被占用
					message.addErrorMsg(member, OrganizationMessage.MessageStatus.PRINCIPAL_REPEAT_NAME);
					newEnts.remove(member);
					continue;
				}
			}
			
			try {
					// This copy of the stored member is taken before updateEntitys runs, so the
					// events can compare the state before the change with the new values.
					V3xOrgMember memberBeforeUpdate = new V3xOrgMember();
					BeanUtils.copyProperties(memberBeforeUpdate, oldMember);
					map.put(memberBeforeUpdate.getId(), memberBeforeUpdate);
			} catch (Exception e) {
				// If the copy fails, the member is dropped from the update without any entry in
				// the message, neither success nor error.
				logger.error(e.getMessage());
				newEnts.remove(member);
				continue;
			} 
			
			message.addSuccessMsg(member);
		}
		
		updateEntitys(newEnts);
		
		//触发事件
		for(V3xOrgMember member : newEnts){
			V3xOrgMember memberBeforeUpdate = map.get(member.getId());
			// changeOrgInfo is computed by isChangeOrgInfo from the snapshot and the updated
			// member before UpdateMemberEvent is fired.
			member.setChangeOrgInfo(isChangeOrgInfo(memberBeforeUpdate, member));//传入修改前的人员和修改后的人员进行比较
			UpdateMemberEvent event = new UpdateMemberEvent(this);
			event.setOldMember(memberBeforeUpdate);
			event.setMember(member);
			EventDispatcher.fireEvent(event);
			
			Long srcAccount = memberBeforeUpdate.getOrgAccountId();
			Long targetAccount = member.getOrgAccountId();
			// MemberAccountChangeEvent is fired in addition to UpdateMemberEvent only when the
			// account ids differ, for example a member moved from account 100 to account 200.
			if(srcAccount.longValue() != targetAccount.longValue()){
				MemberAccountChangeEvent evt = new MemberAccountChangeEvent(this);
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
	 * 删除一个人员
	 */
	@Override
	public OrganizationMessage deleteMember(V3xOrgMember member)
	throws BusinessException {
		if(member == null){
			throw new BusinessException("实体对象为空！");
		}
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>(1);
		members.add(member);
		return deleteMembers(members);
	}
	
	/**
	 * 删除多个人员
	 */
	@Override
	public OrganizationMessage deleteMembers(List<V3xOrgMember> members)
	throws BusinessException {
		if(members == null ){
			throw new BusinessException("实体对象为空！");
		}
		// No checks run here: every member is first recorded as a success, then deleted one at a
		// time, each deletion followed by its DeleteMemberEvent.
		List<V3xOrgMember> newEnts = new ArrayList<V3xOrgMember>(members);
		OrganizationMessage message = new OrganizationMessage();
		
		for(V3xOrgMember member: members){
			message.addSuccessMsg(member);
		}
		
		for(V3xOrgMember member : newEnts){
			//删除实体
			deleteEntity(member);
			
			//触发事件
			DeleteMemberEvent event = new DeleteMemberEvent(this);
			event.setMember(member);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}
	
	//---------------------------
	//其他
	//---------------------------
	/*
	 * 获取这个用户在其可访问的所有单位中所在的团队，不含个人组
	 */
	@Override
	public List<V3xOrgTeam> getTeamsExceptPersonByMember(Long memberId)throws BusinessException
	{
		// Teams are collected over every account the member can access and gathered into a
		// UniqueList. A team is kept only if the member id appears in its full member list or its
		// relatives list, and the result is sorted with CompareTypeEntity.
		List<V3xOrgTeam> allTeams = new UniqueList<V3xOrgTeam>();
		
		List<V3xOrgAccount> allAccounts = accessableAccounts(memberId);
		for(V3xOrgAccount v3xOrgAccount:allAccounts){
			List<V3xOrgTeam> teams = this.getTeamsByMember(memberId, v3xOrgAccount.getId());
			for(V3xOrgTeam team:teams){
				//查询人员时去除人员组（类型1）
				if(1 != team.getType()){
					if(team.getAllMembers().contains(memberId) || 
							team.getAllRelatives().contains(memberId))
						allTeams.add(team);
				}
			}
		}
		//对所有获得的团队排序
		Collections.sort(allTeams,CompareTypeEntity.getInstance());
		
		return allTeams;
		
	}
	/*
	 * 人员的主部门是否属于这个部门dept（可包含子部门）
	 */
	@Override
	public boolean isInDepartment(long memberId, long deptId, boolean includeChild) throws BusinessException {
		// Wraps the single department id in a list and delegates, so the check covers only the
		// member's main department.
		List<Long> l = new ArrayList<Long>();
		l.add(deptId);
		return isInDepartment(memberId, l, includeChild);
	}
	@Override
	public boolean isInDepartment(long memberId, List<Long> deptIdList, boolean includeChild) throws BusinessException {
		V3xOrgMember member = getMemberById(memberId);
		if(member==null) return false;
		
		Set<Long> rootDeptIdSet = new HashSet<Long>(deptIdList);
		// Only the main department is tested here; secondary and concurrent posts are handled by
		// the overload that takes a list of keys.
		long memberDeptId = member.getOrgDepartmentId();
		return isInDepartment(memberDeptId, rootDeptIdSet, includeChild);
	}

	@Override
	public boolean isInDepartment(long memberId, List<String> dept, List<Long> deptIdList, boolean includeChild) throws BusinessException {
		V3xOrgMember member = getMemberById(memberId);
		List<String> depts = new ArrayList<String>();
		// depts refers to the caller's list, so the new ArrayList is discarded at once.
		depts = dept;
		if(member==null) return false;
		
		Set<Long> rootDeptIdSet = new HashSet<Long>(deptIdList);
		// The keys "belongDept", "SecondPst_Dept" and "Concurrent_Dept" select which departments
		// to test. The sources are tried in that order, and the first match returns true.
		if(depts.contains("belongDept")){
			long memberDeptId = member.getOrgDepartmentId();
			if(isInDepartment(memberDeptId, rootDeptIdSet, includeChild)){
				return true;
			}
		}
		
		if(depts.contains("SecondPst_Dept")){
			List<MemberPost> postList = member.getSecond_post();
			for(int i=0;i<postList.size();i++){
				MemberPost m = postList.get(i);
				if(isInDepartment(m.getDepId().longValue(), rootDeptIdSet, includeChild)){
					return true;
				}
			}
		}
		
		if(depts.contains("Concurrent_Dept")){
			// For each concurrent account, the keys of the map returned by
			// getConcurentPostsByMemberId are treated as department ids and tested against the
			// root set.
			List<V3xOrgAccount> ptActs = concurrentAccount(member.getId());
			for(int i=0;i<ptActs.size();i++){ 
				V3xOrgAccount act = ptActs.get(i);
				Map<Long, List<ConcurrentPost>> map = getConcurentPostsByMemberId(act.getId(), member.getId());
				for(Long l:map.keySet()){
					if(isInDepartment(l.longValue(), rootDeptIdSet, includeChild)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * A direct match with any root id is tried first. Child departments are fetched only when
	 * includeChild is set. For example, with roots {10} and a member in department 12 that is
	 * listed among the children of 10, the result is true only if includeChild is true.
	 */
	private boolean isInDepartment(long memberDeptId,Set<Long> rootDeptIdSet,boolean includeChild)throws BusinessException {
		for(Long dugId:rootDeptIdSet){
			if(dugId.longValue() == memberDeptId){
				return true;
			}
		}
		
		if(includeChild){
			//检查他是否属于子部门
			for(Long dugId:rootDeptIdSet){
				List<V3xOrgDepartment> children = getChildDepartments(dugId, false);
				for( V3xOrgDepartment dep:children ){
					if(dep.getId().longValue() == memberDeptId){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	@Override
	public V3xOrgMember getAuditAdmin() {
		// Returns null when the configuration item is absent. Otherwise the shared AUDIT_ADMIN
		// instance gets its login name overwritten from configuration on every call, so all
		// callers receive the same object.
		ConfigItem config = cfgManager.getConfigItem("v3xorg_audit_admin_definition", "audit_login_name");
		if(config == null) return null;
		
		AUDIT_ADMIN.setLoginName(config.getConfigValue());
		return AUDIT_ADMIN;
	}

	
	@Override
	public V3xOrgMember getSystemAdmin() {
		// Works like getAuditAdmin, using the system admin configuration item and the shared
		// SYSTEM_ADMIN instance.
		ConfigItem config = cfgManager.getConfigItem("v3xorg_system_admin_definition", "system_login_name");
		if(config == null) return null;
		
		SYSTEM_ADMIN.setLoginName(config.getConfigValue());
		return SYSTEM_ADMIN;
	}

	
	/**
	 * 人员是否具有指定单位的指定角色
	 */
	@Override
	public boolean isRole(long memberId, String roleName, long accountId) throws BusinessException {
		//如果该角色对应的插件不存在，则直接返回false
		if(!isRoleEnabled(roleName)) return false;
		
		// The role is looked up by name within accountId. The member holds it only if the domain
		// list of that member for that role contains the same accountId.
		V3xOrgRole role = getRoleByName(roleName, Long.valueOf(accountId));
		if(role!=null){
			List<Long> accountIds = getDomainByRole(role.getId(), memberId);
			if(accountIds!=null) {
				for(Long id : accountIds){
					if(id.longValue() == accountId){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean isRoleEnabled(String roleName) {
		// A role with no definition, or with a definition that has no plugin id, counts as
		// enabled. Otherwise the named plugin must be present in SystemEnvironment.
		V3xOrgRoleDefinition def = getRoleDefineByName(roleName);
		
		if(def == null) return true;
		if(def.getPluginId() == null) return true;
		
		return SystemEnvironment.hasPlugin(def.getPluginId());
	}
	
	
	/*
	 * 获取这个用户下的所有角色
	 */
	@Override
	public List<V3xOrgRole> getMemberRoles(long memberId) throws BusinessException {
		List<V3xOrgRole> l = new ArrayList<V3xOrgRole>();		
		List<V3xOrgRelationship> rels =  getRolesByMember(memberId);
		for(V3xOrgRelationship rel : rels){				
			// Each relationship's backupId is used as the role id for getRoleById.
			l.add(getRoleById(rel.getBackupId()));
		}
		return l;
	}
	
	private List<V3xOrgRoleDefinition> getAllRoleDefinition(){
		return new ArrayList<V3xOrgRoleDefinition>(getRoleDefinitions().values());
	}
	
	private V3xOrgRoleDefinition getRoleDefineByName(String roleName){
		return getRoleDefinitions().get(roleName);
	}
	
	private Map<String,V3xOrgRoleDefinition> roleDefinitions ;
	
	@Override
	public Map<String,V3xOrgRoleDefinition> getRoleDefinitions(){
		// The role definitions are built once from the Spring context on first use, and the same
		// map is returned afterwards.
		if(roleDefinitions==null){
			roleDefinitions = findAllRoleDefinition();
		}
		return roleDefinitions;
	}
	
	private Map<String,V3xOrgRoleDefinition> findAllRoleDefinition(){
		ApplicationContext ctx = ApplicationContextHolder.getApplicationContext();
		Map beans=ctx.getBeansOfType(V3xOrgRoleDefinition.class);
		 
		Map<String,V3xOrgRoleDefinition> map = new HashMap<String,V3xOrgRoleDefinition>();
		for(Object the : beans.values()){
			V3xOrgRoleDefinition def = (V3xOrgRoleDefinition)the;
			// When two beans share an id, a warning is logged and the later one in iteration order
			// replaces the earlier one in the map.
			if(map.containsKey(def.getId())){
				logger.warn("角色"+def.getId()+"已存在，不允许重复定义。");
			}
			map.put(def.getId(), def);
		}
	
		return map;
	}
	//---------------------------------------------------------
	//职级管理 dutyLevel
	//---------------------------------------------------------
	@Override
	public List<V3xOrgDutyLevel> getAllDutyLevels(Long accountID, String type, String value) throws BusinessException {
		
			return orgManageDao.findAllDutyLevels(accountID, true, type, value);
		
	}

	@Override
	public V3xOrgDutyLevel getDutyLevelById(Long id) throws BusinessException {
		return (V3xOrgDutyLevel) this.getEntityById(V3xOrgDutyLevel.class, id);
	}
	
	@Override
	public void generateDutyLevelToAccount(Long accountId) throws BusinessException {
		logger.info("开始为单位:" + accountId + "预置职级数据.....");
		try {
			// Duty levels stored under account 0 serve as the template. Each one is copied field
			// by field into a new object whose account is set to accountId, then saved with
			// addDutyLevel.
			List<V3xOrgDutyLevel> dutyLevelList = orgManageDao.findAllDutyLevels(0L, false);
			if(dutyLevelList != null && dutyLevelList.size()>0){
				for(V3xOrgDutyLevel dutylevel: dutyLevelList){
					V3xOrgDutyLevel v = new V3xOrgDutyLevel();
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
		} catch (Exception e) {
			// Any failure stops the copy at that point. Levels already added stay in place, the
			// error is logged rather than thrown, and the closing log line is still written.
			logger.error(e.getLocalizedMessage(), e);
			logger.info("为单位:" + accountId + "预置职级数据出错。");
		}

		logger.info("为单位:" + accountId + "预置职级数据结束.....");
	}

	@Override
	public Map<Long, String> getAllMemberNames(Long accountId) throws BusinessException {
		Long id = accountId;
		// For the virtual account, null is passed to the DAO in place of the account id, the same
		// argument getAllAccountShortNames passes.
		if(accountId == V3xOrgEntity.VIRTUAL_ACCOUNT_ID){
			id = null;
		}
		
		return orgManageDao.findEntityProperty(V3xOrgMember.class, "name", id);
	}
 
	@Override
	public Map<Long, String> getAllAccountShortNames() throws BusinessException {
		return orgManageDao.findEntityProperty(V3xOrgAccount.class, "shortname", null);
	}

	private Object getEntityProperty(V3xOrgEntity entity, String property) throws Exception{
		return OrgHelper.getProperty(entity, property);
	}
}
