/*
 * Keeps organization members, relationships and cached entities in step, writing through
 * orgManageDao and mirroring each change into the in-memory orgInstance. A member update is saved
 * first and then compared against the cached copy. That comparison decides whether the department
 * gains a post, refreshes the login principal and rebuilds the member's secondary-post
 * relationships. The private relationship add and delete helpers do the paired database and cache
 * work. Lookups resolve entities by class, type name or "Type|id" strings, and global lookups fall
 * back to invalidDao. The administrator checks decide admin kinds from login names, configuration
 * items and account data.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.cluster.beans.NotificationOrgEntity;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.util.Strings;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgManagerImpl extends OrganizationManagerImpl implements 
		OrgManager, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {

	private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

	/**
	 * 修改人员，同时维护部门岗位、登录账号以及副岗关系表中的数据。
	 */
	private void updateOrgMember(List<V3xOrgMember> ents) throws BusinessException{
		// The comparisons below read each member back from orgInstance, so they depend on the
		// cache still holding the state from before this save.
		orgManageDao.updateEntitys(ents);
		// Collects departments that gain a post from this batch; they are saved together by
		// updateEntitys at the very end.
		List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>();
		for (int i = 0; i < ents.size(); i++) {
			V3xOrgMember member = ents.get(i);
			V3xOrgEntity ent = orgInstance
					.getEntityById(V3xOrgMember.class, member.getId(),
							member.getOrgAccountId());
			V3xOrgMember memberOrg = (ent == null ? null : (V3xOrgMember) ent);
			// A member missing from the cache is treated as new, so any post it carries counts as
			// changed.
			boolean isNew = (memberOrg == null);
			// A post id of -1 means the member has no main post.
			boolean hasPost = (member.getOrgPostId().longValue() != -1);
			boolean isPostChanged = isNew;
			boolean isDepartmentChanged = false;
			if(!isNew){
				isPostChanged = !(member.getOrgPostId().equals(memberOrg.getOrgPostId()));
				isDepartmentChanged = !(member.getOrgDepartmentId().equals(memberOrg.getOrgDepartmentId()));
			}
			// Parsed as (hasPost && isPostChanged) || isDepartmentChanged. A new member with post
			// 5 enters through the first part. A department move enters even when the post is -1,
			// but the post lookup then finds nothing, so no post is added.
			if(hasPost && isPostChanged || isDepartmentChanged){
				try{
					ent = this.orgInstance.getEntityById(V3xOrgPost.class, member.getOrgPostId(), member.getOrgAccountId());
					V3xOrgPost post = (ent == null ? null : (V3xOrgPost)ent);
					
					// The department is read from the DAO, not the cache, and is then modified and
					// queued in deps.
					ent = orgManageDao.findEntityById(member.getOrgDepartmentId(), V3xOrgDepartment.class.getSimpleName());
					V3xOrgDepartment dep = (ent == null ? null : (V3xOrgDepartment) ent);
					
			    	if(dep != null && post != null){
			    		dep.addDepPost(post.getId());
			    		deps.add(dep);
			    	}
				}catch(BusinessException e){
					// A failed post or department lookup is only logged, and the rest of this
					// member's update continues.
					logger.error(e);
				}
			}

			// The principal is updated only when both login name and password are set and a
			// principal already exists for the member; none is created here.
			if (null != member.getLoginName() && null != member.getPassword()) {
				boolean isExist = principalManager.isExist(member.getId()
						.longValue());
				if (isExist) {
					
					principalManager.update(member.getId(),
							member.getLoginName(), member.getPassword(), member
									.isValid());
				}
			}
			
			ent = orgInstance.getEntityById(V3xOrgMember.class,member.getId(), member.getOrgAccountId());
			V3xOrgMember memoryOrg = (ent == null ? null : (V3xOrgMember)ent);
			
			
			// All cached secondary posts are removed and all submitted ones re-added, a full
			// replace rather than a diff. For example, cached {(d1,p1)} and new {(d1,p1),(d2,p2)}
			// gives one delete and two inserts.
			List<MemberPost> toRemove = new ArrayList<MemberPost>();
			List<MemberPost> posts = member.getSecond_post();
			if(memoryOrg != null){
				toRemove = memoryOrg.getSecond_post();
			}
			List<MemberPost> toAdd = posts;
			
			List<V3xOrgRelationship> relsList = new ArrayList<V3xOrgRelationship>(toRemove.size());
			for (MemberPost memberPost : toRemove) {
				Long depId = memberPost.getDepId();
				List<V3xOrgRelationship> rels = orgManageDao.findRelationships(
						"type", "Member_Post",
						"sourceId", member.getId(), "objectiveId", depId,
						"backupId", memberPost.getPostId(),"orgAccountId",member.getOrgAccountId());
				relsList.addAll(rels);
			}
			// Deleting before adding means a relationship submitted again unchanged is first
			// removed and then re-inserted, ending up in both the database and the cache.
			deleteOrgRelationships(relsList);
			
			relsList = new ArrayList<V3xOrgRelationship>(toAdd.size());
			for (int j = 0; j < toAdd.size(); j++ ) {
				MemberPost memberPost = toAdd.get(j);
				V3xOrgRelationship rel = new V3xOrgRelationship();
				Long depId = memberPost.getDepId();
				rel.setSourceId(member.getId());
				rel.setObjectiveId(depId);
				rel.setBackupId(memberPost.getPostId());
				rel.setType("Member_Post");
				rel.setOrgAccountId(member.getOrgAccountId());
				// The list position becomes sortId, so the submitted order of secondary posts is
				// kept.
				rel.setSortId(j);
				relsList.add(rel);
			}
			addOrgRelationships(relsList);
		}
		updateEntitys(deps);
	}
	
	/**
	 * 增加一些未储存 关系
	 * @param rels
	 * @throws BusinessException
	 */
	private void addOrgRelationships(List<V3xOrgRelationship> rels)throws BusinessException {
		orgManageDao.addEntitys(rels);
		// Each stored relationship replaces any cached entry for itself.
		for (V3xOrgEntity rel : rels) {
			orgInstance.removeEntity(rel);
			orgInstance.addEntity(rel);
		}
	}
	/**
	 * 删除一些关系，同时从缓存中移除
	 * @param rels
	 * @throws BusinessException
	 */
	private void deleteOrgRelationships(List<V3xOrgRelationship> rels)throws BusinessException {
		for (V3xOrgEntity ent : rels) {
			V3xOrgRelationship relOld = (V3xOrgRelationship) ent;
			Object[] criteria = { "type", relOld.getType(), "sourceId",
					relOld.getSourceId(), "objectiveId",
					relOld.getObjectiveId(), "orgAccountId", relOld.getOrgAccountId()};
			// With a null backupId the criterion is left out, so the delete matches every backupId
			// for that type, source, objective and account.
			if (relOld.getBackupId() != null) {
				criteria = new Object[] { "type", relOld.getType(), "sourceId",
						relOld.getSourceId(), "objectiveId",
						relOld.getObjectiveId(), "orgAccountId", relOld.getOrgAccountId() ,
						"backupId", relOld.getBackupId() };
			}
			// Matching rows are fetched before deletion so exactly those rows can then be evicted
			// from the cache.
			List<V3xOrgRelationship> rels2Bdel = orgManageDao.findRelationships(criteria);
			orgManageDao.removeRelationships(criteria);
			for (V3xOrgEntity removed : rels2Bdel) {
				orgInstance.removeEntity(removed);
			}
		}
	}
	
	
	/**
	 * 对关系表进行操作：先找出要删除和要增加的id，
	 *     把找出的元素放到新的List中去，然后分别进行删除和增加操作
	 * 
	 * @param memeryEntity  缓存中的id列表，根据它算出要删除的list
	 * @param currentEntity  当前的id列表，根据它算出要增加的list
	 * @param EntityType 关系的type类型
	 * @param team 队伍实例
	 * @throws BusinessException  抛出异常
	 */
	private void opeRelationShipEntity(List<Long> memeryEntity, List<Long> currentEntity, String EntityType, V3xOrgEntity team) throws BusinessException{ 
		
		// Builds two set differences by nested scans. For memory [1,2,3] and current [2,3,4],
		// toRemove is [1] and toAdd is [4]. A value repeated in current and absent from memory is
		// added twice.
		List<Long> toAdd = new ArrayList<Long>();
		List<Long> toRemove = new ArrayList<Long>();

		for(Long memoryItem : memeryEntity){
			boolean flag = true;
			for(Long currentItem : currentEntity){
				if(memoryItem.equals(currentItem)){
					flag = false;
					break;
				}
			}
			if(flag){
				toRemove.add(memoryItem);
			}
		}

		for(Long currentItem : currentEntity){
			boolean flag = true;
			for(Long memoryItem : memeryEntity){
				if(currentItem.equals(memoryItem)){
					flag = false;
					break;
				}
			}
			if(flag){
				toAdd.add(currentItem);
			}
		}
		
		// Removal targets every relationship of this type from the team to a removed id within the
		// team's account.
		List<V3xOrgRelationship> relsList = new ArrayList<V3xOrgRelationship>(toRemove.size());
		Iterator<Long> it = toRemove.iterator();
		while(it.hasNext()){
			List<V3xOrgRelationship> rels = orgManageDao.findRelationships(
					"type", EntityType,
					"sourceId", team.getId(), "objectiveId", it.next(),
					"orgAccountId", team.getOrgAccountId());
			relsList.addAll(rels);
		}
		deleteOrgRelationships(relsList);
		
		// New relationships carry no backupId or sortId, only source, objective, type and account.
		relsList = new ArrayList<V3xOrgRelationship>(toAdd.size());
		Iterator<Long> addIt = toAdd.iterator();
		while(addIt.hasNext()){
			V3xOrgRelationship rel = new V3xOrgRelationship();
			rel.setSourceId(team.getId());
			rel.setObjectiveId(addIt.next());
			rel.setType(EntityType);
			rel.setOrgAccountId(team.getOrgAccountId());
			relsList.add(rel);
		}
		addOrgRelationships(relsList);
	}
	

	private boolean isDepLeader(Long roleId) {
		// Any failure while loading the role yields false, the same as a role with another name.
		try {
			V3xOrgRole role = this.getRoleById(roleId);
			if (role != null && "DepLeader".equals(role.getName()))
				return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	/** 判断用户是否是本部门, 包含兼职 */
	public boolean isInDepartment(Long memberId, Long deptId) throws BusinessException {
		//部门路径包含
		V3xOrgDepartment dept = getDepartmentById(deptId);
		// deptId must name an existing department. A member department whose path starts with this
		// path also counts, which lets sub-departments match.
		String path = dept.getPath();
		List<V3xOrgDepartment> memberDepartments = getDepartmentsByUser(memberId);
		for(V3xOrgDepartment md : memberDepartments){ 
			// A direct id match succeeds before the path check.
			if(deptId.equals(md.getId())){
				return true;
			}
			if(md.getPath().startsWith(path)) return true;
		}
		return false;
	}

	@Override
	public void updateEntitys(List<? extends V3xOrgEntity> ents,
			Map<String, Object> propertyValuePair) throws BusinessException {
		// Delegates the bulk property update straight to the DAO with no cache change.
		orgManageDao.updateEntitys(ents, propertyValuePair);
		
	}

	@Override
	public List<V3xOrgRelationship> getRelationships(Object... args)
			throws BusinessException {
		// Arguments are passed unchanged to the DAO as criteria pairs.
		return orgManageDao.findRelationships(args);
	}

	/**
	 * 修改或添加实体到缓存中去
	 */
	private void updateCacheEntity(V3xOrgEntity ent) throws BusinessException {
		// Four cases. If the entity is absent from the cache and valid, it is added; if absent and
		// invalid, nothing happens. If it is present and valid, the cached entry is updated in
		// place, or moved when the account changed. If it is present and invalid, it is removed.
		V3xOrgEntity memoryEnt = orgInstance.getEntityById(OrgHelper
				.getEntityType(ent), ent.getId(), ent.getOrgAccountId());
		boolean isValid = ent.isValid();
		if (memoryEnt == null) {
			if (isValid) {
				orgInstance.addEntity(ent);
			}
		} else {
			if (isValid) {
				boolean isAccountChanged = !memoryEnt.getOrgAccountId().equals(
						ent.getOrgAccountId());
				if (!isAccountChanged) {
					orgInstance.updateEntity(ent);
				} else {
					// The cached copy is looked up by the new account id, so the old entry is
					// removed before the entity is added under its new account.
					orgInstance.removeEntity(memoryEnt);
					orgInstance.addEntity(ent);
				}
			} else {
				orgInstance.removeEntity(ent);
			}
		}
	}
	
	
	

	/**
	 * 移除实体立即生效 删除的缓存
	 * @param ent
	 * @throws BusinessException
	 */
	private void removeEntity(V3xOrgEntity ent) throws BusinessException {
		removeCacheEntity(ent);
	}

	/**
	 * 从缓存中移除实体
	 */
	private void removeCacheEntity(V3xOrgEntity ent) throws BusinessException {
		// Null input is ignored.
		if (ent == null)
			return;
		V3xOrgEntity memoryEnt = orgInstance.getEntityById(OrgHelper.getEntityType(ent), ent.getId(), ent.getOrgAccountId());
		if (memoryEnt != null) {
			if (ent instanceof V3xOrgDepartment) {
				// Each child department goes through removeEntity and so through this method,
				// leaving the cache before its parent.
				List<V3xOrgDepartment> deps = this.getChildDepartments(ent.getId(), true);
				for(V3xOrgDepartment dep : deps){
					this.removeEntity(dep);
				}
			}
			orgInstance.removeEntity(ent);
		}
		else{
			// A member already absent from the cache still triggers a removal notification; other
			// entity types do not.
			if(ent instanceof V3xOrgMember) {
				NotificationManager.getInstance().send(NotificationType.OrganizationRemoveEntity, new NotificationOrgEntity(ent));				
			}
		}
	}
	
	@Override
	public V3xOrgEntity getEntity(Class<? extends V3xOrgEntity> entityClass, Long id) throws BusinessException{
		// The account comes from the current user, so results are scoped to that account.
		return getEntityById(entityClass, id, getCurrentUserAccount());
	}
	
	@Override
	public V3xOrgEntity getEntity(String entityType, Long id) throws BusinessException{
		return getEntity(OrgHelper.getEntityType(entityType), id);
	}
	
	@Override
	public Date getModifiedTimeStamp(String entType, Long accountId) throws BusinessException {
		return orgInstance.getModifiedTimeStamp(entType, accountId);
	}
	
	@Override
	public boolean isModified(String entType, Date date, Long accountId) throws BusinessException {
		return orgInstance.isModified(entType, date, accountId);
	}

	@Override
	public V3xOrgEntity getEntity(String typeAndId) throws BusinessException {
		if (Strings.isBlank(typeAndId)) {
			return null;
		}
		
		// The bracket makes the pipe literal. "Member|42" splits into "Member" and "42"; "a|b|c"
		// or a string with no pipe throws BusinessException.
		String[] data = typeAndId.split("[|]");
		if (data != null && data.length == 2) {
			// A non-numeric id raises NumberFormatException from Long.valueOf.
			return getEntity(data[0], Long.valueOf(data[1]));
		}
		else {
			throw new BusinessException("参数格式不正确 ["+typeAndId+"]; 正确的格式应该为 [Member|5129341885565]");
		}
	}
	
	@Override
	public V3xOrgEntity getEntityNoRelation(String entityClassName, String property, Object value,
			Long accountId) throws BusinessException {
		List<V3xOrgEntity> ents = orgManageDao.findEntityNoRelation(entityClassName, property, value, accountId);
		// Only the first match is returned, or null when nothing matches.
		if(ents != null && ents.size()>0){
			return  ents.get(0);
		}
		return null;
	}
	
	@Override
	public List<V3xOrgEntity> getEntities(String typeAndIds)throws BusinessException
	{
		if (Strings.isBlank(typeAndIds)) {
			// Blank input returns null, not an empty list.
			return null;
		}
		List<V3xOrgEntity> list = new ArrayList<V3xOrgEntity>();
		// Each comma-separated item must be a valid "Type|id"; one malformed item makes the whole
		// call throw. Items that resolve to null are dropped.
		String[] items = typeAndIds.split(",");
		for(String item : items){
			V3xOrgEntity entity = getEntity(item);
			if(entity!=null)
				list.add(entity);
		}
		return list;
	}
	
	@Override
	public List<V3xOrgEntity> getEntityList(String entityClassName, String property, Object value,
			Long accountId) throws BusinessException {
		// This overload never paginates.
		return getEntityList(entityClassName,property,value,accountId,false);
	}
	@Override
	public List<V3xOrgEntity> getEntityList(String entityClassName, String property, Object value,
			Long accountId,boolean isPaginate) {
		return orgManageDao.findEntity(entityClassName, property, value, accountId,isPaginate);
	}
	
	@Override
	public List<V3xOrgEntity> getEntityList(String entityClassName, String property, String value, Long accountId) throws BusinessException {
		try {
			// The declared property type is read from a fresh instance of the entity class, so the
			// string is converted before querying. For example, a Long property with "42" is
			// queried as 42L.
			Class<?> pType = PropertyUtils.getPropertyType(OrgHelper.getEntityTypeBySimpleName(entityClassName).newInstance(), property);
			
			if(pType.equals(Long.class)){
				return orgManageDao.findEntity(entityClassName, property, Long.parseLong(value), accountId);
			}else if(pType.equals(String.class)){
				return orgManageDao.findEntity(entityClassName, property, value, accountId);
			}else if(pType.equals(Boolean.class)){
				return orgManageDao.findEntity(entityClassName, property, Boolean.parseBoolean(value), accountId);
			}else if(pType.equals(Integer.class)){
				return orgManageDao.findEntity(entityClassName, property, Integer.parseInt(value), accountId);
			}else if(pType.equals(Byte.class)){
				return orgManageDao.findEntity(entityClassName, property, Byte.parseByte(value), accountId);
			}else if(pType.equals(Date.class)){
				// Date.parse returns epoch milliseconds, so a Date property is queried with a long
				// value.
				return orgManageDao.findEntity(entityClassName, property, Date.parse(value), accountId);
			}
		} catch (IllegalAccessException e) {
			logger.error(e);
		} catch (InvocationTargetException e) {
			logger.error(e);
		} catch (NoSuchMethodException e) {
			logger.error(e);
		} catch (InstantiationException e) {
			logger.error(e);
		}
		// Types not listed above and reflection failures fall back to querying with the raw
		// string.
		return this.getEntityList(entityClassName, property, (Object) value, accountId);
	}

	@Override
	public V3xOrgEntity getGlobalEntity(String entityType, Long id) throws BusinessException {
		// Members are resolved through getMemberById rather than the global cache.
		if("Member".equals(entityType)) return this.getMemberById(id);
		
		V3xOrgEntity entity = orgInstance.getGlobalEntity(entityType, id);
		if(entity != null) return entity;
		
		V3xOrgEntity invalidEntity = null;
		try {
			// The class name is built from the entity package, so "Department" resolves to
			// V3xOrgDepartment. An unknown type is only logged, and null is returned.
			Class entityClass = Class.forName(V3xOrgEntity.class.getPackage().getName() +".V3xOrg" + entityType);
			invalidEntity = invalidDao.findEntityById(entityClass, id);
			if(invalidEntity instanceof V3xOrgMember) {
				V3xOrgMember mem = (V3xOrgMember)invalidEntity;
				// For an invalid member with a principal, the login name is loaded and the
				// password field is set to a fixed literal. A missing principal leaves loginName
				// null.
				if (principalManager.isExist(mem.getId()
						.longValue())) {
					String loginName = null;
					try {
						loginName = principalManager.getLoginNameByMemberId(mem.getId());
					} catch (NoSuchPrincipalException e) {
						
					}
					mem.setLoginName(loginName);
					mem.setPassword("~`@%^*#?");
				}
			} else if(invalidEntity instanceof V3xOrgAccount) {
				V3xOrgAccount account = (V3xOrgAccount)invalidEntity; 
				// Account admin passwords from the invalid store are replaced by the same fixed
				// literal.
				account.setAdminPass("~`@%^*#?");
			}
		} catch (ClassNotFoundException e) {
			logger.error(e);
		}

		return invalidEntity;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// 管理员判断辅助方法
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public Boolean isAdministrator(String loginName) throws BusinessException{
		if(loginName==null){
			return false; // Sometimes args will be null.
		}
		// The account is derived from the login name, then the full administrator check runs.
		V3xOrgAccount account = getAccountByLoginName(loginName);
		return isAdministrator(loginName, account);
	}
	
	//判断是否为系统管理员
	@Override
	public Boolean isSystemAdmin(String loginName) throws BusinessException{
		if(loginName==null){
			return false; // Sometimes args will be null.
		}
		V3xOrgAccount account = getAccountByLoginName(loginName);
		return isSystemAdmin(loginName, account);
	}
	
	// 判断是否为审计管理员
	@Override
	public Boolean isAuditAdmin(String loginName) throws BusinessException {
		if (loginName == null) {
			return false;
		}
		// The audit administrator is defined by a single configuration value.
		ConfigItem name = cfgManager.getConfigItem(
				"v3xorg_audit_admin_definition",
				"audit_login_name");
		// A missing configuration item means no one is the audit administrator.
		if (name != null && loginName.equals(name.getConfigValue())) {
			return true;
		}
		return false;
	}
	
	//判断是否为集团管理员
	@Override
	public Boolean isGroupAdmin(String loginName) throws BusinessException{
		if(loginName==null){
			return false; // Sometimes args will be null.
		}
		// The account argument is ignored by the two-argument form, so null is passed.
		return isGroupAdmin(loginName, null);
	}
	
	//获取集团管理员
	@Override
	public V3xOrgMember getGroupAdmin() throws BusinessException
	{
		// The group administrator is whoever is named as admin of the root account.
		String loginName = getRootAccount().getAdminName();
		return getMemberByLoginName(loginName);
	}
	
	@Override
	public Boolean isAccountAdmin(String loginName) throws BusinessException{
		if(loginName==null){
			return false; // Sometimes args will be null.
		}
		V3xOrgAccount account = getAccountByLoginName(loginName);
		return isAccountAdmin(loginName, account);
	}
	
	@Override
	public Boolean isAccountAdmin(String loginName, V3xOrgAccount account) throws BusinessException{
		if(loginName==null){
			return false; // Sometimes args will be null.
		}
		if(account==null){
			return false; // Sometimes args will be null.
		}
		// An account administrator is matched only by the account's admin name.
		if(loginName.equals(account.getAdminName())){
			return true;
		}
		return false;
	}
	
	/**
	 * 对于系统管理员的判断，需要考虑到审计管理员
	 */
	@Override
	public Boolean isAdministrator(String loginName, V3xOrgAccount account) throws BusinessException{
		if(loginName==null){
			return false; // Sometimes args will be null.
		}
		
		// Checks run in order: the configured system login, then the audit administrator, then the
		// admin of the given account.
		ConfigItem name = cfgManager.getConfigItem(
				"v3xorg_system_admin_definition",
				"system_login_name");
		if(loginName.equals(name.getConfigValue())){
			return true;
		}
		
		// 对于审计管理员判断
		if (isAuditAdmin(loginName)){
			return true;
		}
		
		return isAccountAdmin(loginName, account);
	}
	
	@Override
	public Boolean isGroupAdmin(String loginName, V3xOrgAccount account) throws BusinessException{
		if(loginName==null){
			return false; // Sometimes args will be null.
		}
		// Compares only against the root account's admin name; the account argument is not used.
		return loginName.equals(getRootAccount().getAdminName());
	}
	
	//判断是否为系统管理员（虚拟单位）
	@Override
	public Boolean isSystemAdmin(String loginName, V3xOrgAccount account) throws BusinessException{
		if(loginName==null){
			return false; // Sometimes args will be null.
		}
		if(account==null){
			return false; // Sometimes args will be null.
		}
		// Only the account id decides the result; the login name is checked just for null.
		if(account.getId().equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)){
			return true;
		}
		return false;
	}

}
