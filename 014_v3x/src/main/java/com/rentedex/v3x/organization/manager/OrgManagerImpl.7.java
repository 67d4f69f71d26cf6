package com.rentedex.v3x.organization.manager;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.ldap.config.LDAPConfig;
import com.rentedex.v3x.common.ldap.dao.LdapDao;
import com.rentedex.v3x.common.metadata.MetadataItem;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.usermapper.dao.UserMapperDao;
import com.rentedex.v3x.common.usermapper.domain.V3xOrgUserMapper;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgRoleDefinition;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.product.ProductInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager,
		CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {
	private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

	// 本地缓存角色定义
	private Map<String, V3xOrgRoleDefinition> roleDefinitions = null;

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
			// -1 clears the member's department while keeping the member. All changed members are
			// saved in one batch, and an empty result saves an empty batch.
			member.setOrgDepartmentId(-1l);
			
			memberList.add(member);
		}
		
		updateEntitys(memberList);
	}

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
			// -1 clears the member's level while keeping the member.
			member.setOrgLevelId(-1l);
			
			memberList.add(member);
		}
		
		updateEntitys(memberList);
	}

	@Override
	public void deleteDutyLevelFromMember(V3xOrgDutyLevel dutyLevel)
			throws BusinessException {
		if(dutyLevel == null){
			throw new BusinessException("职级错误");
		}
		
		List<V3xOrgEntity> list = getEntityList(V3xOrgMember.class.getSimpleName(), "orgLevelId", dutyLevel.getId(), 
				V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
		Iterator<V3xOrgEntity> it = list.iterator();
		while(it.hasNext()) {
			V3xOrgMember member = (V3xOrgMember)it.next();
			// -1 clears the member's duty level. Members are selected above by the orgLevelId
			// property.
			member.setOrgDutyLevelId(-1l);
			
			memberList.add(member);
		}
		
		updateEntitys(memberList);
	}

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
			// -1 clears the member's post while keeping the member.
			member.setOrgPostId(-1l);
			
			memberList.add(member);
		}
		
		updateEntitys(memberList);
	}

	@Override
	public void deleteSubDepartment(V3xOrgDepartment dep) throws BusinessException{
		// Children are found by the department path within its account and deleted one at a time.
		// Unlike the other delete methods, a null dep is not checked here.
		List<V3xOrgDepartment> depsList = this.orgManageDao.findChildDepartment(dep.getPath(), dep.getOrgAccountId());
		Iterator<V3xOrgDepartment>it = depsList.iterator();
		while(it.hasNext()){
			V3xOrgDepartment cdep = (V3xOrgDepartment)it.next();
			deleteEntity(cdep);
		}
	}

	@Override
	public void deleteRelationships(V3xOrgEntity ent) throws BusinessException {
		V3xOrgAccount account = getAccountById(ent.getOrgAccountId());
		if(account == null){
			throw new BusinessException("单位ID错误");
		}
		
		Map<Long, V3xOrgRelationship> rels = account.getRelationships();
		List<Long> delRels = new ArrayList<Long>();
		
		// Ids are collected first and deleted in a second loop, so the relationship map is not
		// changed while it is being iterated. Only relationships with ent as source are removed.
		for(V3xOrgRelationship rel : rels.values()){
			if(ent.getId().equals(rel.getSourceId())){
				delRels.add(rel.getId());
			}
		}
		
		for(Long rel : delRels){
			deleteEntity(V3xOrgRelationship.class, rel, account.getId());
		}
	}

	@Override
	public void deleteMemberProperty(V3xOrgMember member)
			throws BusinessException {
		// The account must exist even though only the member id is used for the removal.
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
	
	@Override
	public void addAccountInitialRole(V3xOrgAccount account)
			throws BusinessException {
		List<MetadataItem> roleNames = metadataManager.getMetadataItems(MetadataNameEnum.organization_account_role);
		List<V3xOrgRole> roles = new ArrayList<V3xOrgRole>();
		
		Iterator<MetadataItem> it = roleNames.iterator();
		while(it.hasNext()){
			V3xOrgRole role = new V3xOrgRole();
			MetadataItem mDataIt = (MetadataItem)it.next();
			// Account roles get bond 1 and department roles bond 2. addDepartmentInitialRole later
			// finds the department roles by bond 2.
			role.setBond(1);
			role.setName(mDataIt.getValue());
			role.setSortId(mDataIt.getSort());
			role.setOrgAccountId(account.getId());
			roles.add(role);
			
			// Only bond 1 roles and type 1 definitions are registered on the account. Ids are read
			// here, before the whole batch is saved at the end.
			account.addAccountRole(role.getId());
		}
		
		roleNames = metadataManager.getMetadataItems(MetadataNameEnum.organization_department_role);
		it = roleNames.iterator();
		while(it.hasNext()){
			V3xOrgRole role = new V3xOrgRole();
			MetadataItem mDataIt = (MetadataItem)it.next();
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

	@Override
	public void addDepartmentInitialRole(V3xOrgDepartment dep) throws BusinessException {
		// This only registers ids on dep and saves nothing. Roles come from the department's own
		// account.
		List<V3xOrgEntity> roles = this.orgManageDao.findEntity(V3xOrgRole.class.getSimpleName(), "bond", 2, dep.getOrgAccountId());
		Iterator<V3xOrgEntity> it = roles.iterator();
		while(it.hasNext()){
			V3xOrgRole role = (V3xOrgRole)it.next();
			dep.addDepRole(role.getId());
		}
	}

	@Override
	public void addAccountInitialProperty(V3xOrgAccount account)
			throws BusinessException {
		List<ConfigItem> cfgs = cfgManager.listAllConfigByCategory("v3xorg_property_definition");
		// With no definitions returned, nothing is added.
		if(cfgs != null){
			for(int i=0;i<cfgs.size();i++){
				try {
					// Each definition is cloned so that changing its category leaves the listed
					// item as it was. The copy goes into a category made of the prefix plus the
					// account alias.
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

	@Override
	public Integer getMaxSortNum(String entityClassName, Long accountId) throws BusinessException {
		// A null account id is rejected before the store is queried.
		if(accountId == null){
			throw new BusinessException("单位ID错误");
		}
		
		return this.orgManageDao.findMaxSortNum(entityClassName, accountId);
	}
	
	@Override
	public void insertRepeatSortNum(String entityClassName, Long accountId, Integer sortNum) throws BusinessException {
		if(accountId == null){
			throw new BusinessException("单位ID错误");
		}
		
		// The store is shifted first and the cached entities second, so a failing store call
		// leaves the cache untouched.
		this.orgManageDao.insertRepeatSortNum(entityClassName, accountId, sortNum);
		// 同时更新组织模型缓存，重新设置部分排序号
		try {
			Map<Long, V3xOrgEntity> list = this.orgInstance.getAllEntity(
					OrgHelper.getEntityTypeBySimpleName(entityClassName), 
					accountId);
			for (V3xOrgEntity ent : list.values()) {
				// The cache gets the same shift as the store: every sort id at or above sortNum
				// moves up by one. Inserting at 3 turns 3, 4, 5 into 4, 5, 6 and frees slot 3.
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
				// A configured type containing "ldap" selects the ldapDao bean. Any other type
				// selects the adDao bean.
				if(LDAPConfig.getInstance().getType().indexOf("ldap") != -1){
					ldapDao = (LdapDao) ApplicationContextHolder.getBean("ldapDao");
				} else {
					ldapDao = (LdapDao) ApplicationContextHolder.getBean("adDao");
				}
				userMapperDao = (UserMapperDao)ApplicationContextHolder.getBean("userMapperDao");
				List<V3xOrgUserMapper> list = userMapperDao.getExLoginNames(loginName, LDAPConfig.getInstance().getType());
				// Only the first mapped external name is checked. Its result is returned as is,
				// with no fallback to the local password.
				for (V3xOrgUserMapper mapper : list) {
					String dn = mapper.getExUnitCode()+","+LDAPConfig.getInstance().getBaseDn();
					if(StringUtils.isNotBlank(dn)){
						boolean isAuth = ldapDao.auth(dn, oldPwd);
						logger.debug(dn + ":"+isAuth);
						return isAuth;
					}
				}
				// The local password is checked only when no external name is mapped to this login
				// name.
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
	
	@Override
	public void copyGroupLevelToAccount(Long accountId) throws BusinessException {
		List<V3xOrgEntity> rootAccounts = orgManageDao.findEntityNoRelation(V3xOrgAccount.class.getSimpleName(), 
				"isRoot", Boolean.TRUE, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		// Without a root account nothing is copied.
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
	    	// The copy keeps the id of the level it came from as its group level id.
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
		// Duplicates are checked in the scope of the current user, not of an account.
		Long userId = CurrentUser.get().getId();
		return this.orgManageDao.isPropertyDuplicatedTeam(entityClassName,property,value,userId);
	}
	
	// 重复的对象中存在 entId 以外的对象时才算重复
	@Override
	public boolean isPropertyDuplicated(String entityClassName, String property, Object value, Long accountId, Long entId) throws BusinessException {
		// The cheap existence check runs first, and the matching list is loaded only when a
		// duplicate exists.
		if (this.isPropertyDuplicated(entityClassName, property, value, accountId)) {
			List<V3xOrgEntity> entList = this.getEntityListNoRelation(entityClassName, property, value, accountId);
			if (entList != null) {
				for (V3xOrgEntity ent : entList) {
					// A match on entId itself does not count, so an entity being edited does not
					// clash with its own value. With a null entId every match counts.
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
	@Override
	public List<ConcurrentPost> getAllCrossAccountCntPost() throws BusinessException{
		List<V3xOrgRelationship> rels = this.getAllConcurrentPostByAccount(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		List<ConcurrentPost>cntPosts = new ArrayList<ConcurrentPost>();
		Iterator<V3xOrgRelationship>it = rels.iterator();
		while(it.hasNext()){
			V3xOrgRelationship rel = (V3xOrgRelationship)it.next();
			// Each relationship is wrapped in its own ConcurrentPost, keeping the list order.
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
		return orgManageDao.findMembersByProperty(property, value, accountId, isPaginate);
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
	
	@Override
	public List<V3xOrgEntity> getExternalMemberWorkScope(Long memberId, boolean includeDisabled) throws BusinessException{
		List<V3xOrgEntity> ents= new ArrayList<V3xOrgEntity>();
		List<V3xOrgRelationship> rels= this.orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "External_Workscope");
		
		// A null lookup gives an empty list, so callers never get null.
		if(rels==null){
			return ents;
		}
		rels = RelationshipUtil.filterBySource(rels, memberId);
		
		for(V3xOrgRelationship rel : rels){
			// Relationships without extend3 are skipped, because the entity type is read from it.
			if(rel.getExtend3()!=null){
				V3xOrgEntity ent = null;
				// With includeDisabled the lookup goes through this manager. Otherwise it goes
				// through the organization instance.
				if(includeDisabled){
					ent = this.getEntityById(OrgHelper.getEntityType(rel.getExtend3()), rel.getObjectiveId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
				}else{
					ent = this.getOrgInstance().getEntityById(OrgHelper.getEntityType(rel.getExtend3()), rel.getObjectiveId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
				}
				
					// Objectives that are not found are dropped.
					if(ent!=null){
						ents.add(ent);
					}
			}	
		}
		return ents;
	}
	

}
