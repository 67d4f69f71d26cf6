package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.cluster.beans.NotificationOrgEntity;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.config.domain.ConfigItem;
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
import com.rentedex.v3x.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.UniqueList;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager,
        CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {
    private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

    // 比较内存中与当前的关联实体，删除多余的关系，添加新增的关系
    private void opeRelationShipEntity(List<Long> memeryEntity, List<Long> currentEntity,
                                       String EntityType, V3xOrgEntity team) throws BusinessException {
        List<Long> toAdd = new ArrayList<Long>();
        List<Long> toRemove = new ArrayList<Long>();
        for (Long oldItem : memeryEntity) {
            boolean flag = true;
            for (Long newItem : currentEntity) {
                if (oldItem.equals(newItem)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                toRemove.add(oldItem);
            }
        }
        for (Long newItem : currentEntity) {
            boolean flag = true;
            for (Long oldItem : memeryEntity) {
                if (newItem.equals(oldItem)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                toAdd.add(newItem);
            }
        }

        List<V3xOrgRelationship> relsList = new ArrayList<V3xOrgRelationship>(toRemove.size());
        for (Iterator it = toRemove.iterator(); it.hasNext();) {
            List<V3xOrgRelationship> rels = orgManageDao.findRelationships("type", EntityType,
                    "sourceId", team.getId(), "objectiveId", (Long) it.next(), "orgAccountId",
                    team.getOrgAccountId());
            relsList.addAll(rels);
        }
        // Stale relations are deleted before new ones are added. Each one is matched on type,
        // source, objective and the team's account.
        deleteOrgRelationships(relsList);

        relsList = new ArrayList<V3xOrgRelationship>(toAdd.size());
        for (Iterator it = toAdd.iterator(); it.hasNext();) {
            V3xOrgRelationship rel = new V3xOrgRelationship();
            rel.setSourceId(team.getId());
            rel.setObjectiveId((Long) it.next());
            rel.setType(EntityType);
            rel.setOrgAccountId(team.getOrgAccountId());
            relsList.add(rel);
        }
        addOrgRelationships(relsList);

    }

    /**
     * True only for a role named exactly "DepLeader". Any lookup failure counts as false.
     */
    private boolean isDepLeader(Long roleId) {
        try {
            V3xOrgRole role = getRoleById(roleId);
            if (role == null || !"DepLeader".equals(role.getName())) {
                return false;
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * True if the member belongs to the department itself, or to any department whose path
     * contains this department's path.
     */
    public boolean isInDepartment(Long memberId, Long deptId) throws BusinessException {
        V3xOrgDepartment dept = getDepartmentById(deptId);
        String path = dept.getPath();
        List<V3xOrgDepartment> memberDepartments = getDepartmentsByUser(memberId);

        for (V3xOrgDepartment md : memberDepartments) {
            if (deptId.equals(md.getId())) {
                return true;
            }
            if (md.getPath().indexOf(path) >= 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void updateEntitys(List<? extends V3xOrgEntity> ents, Map<String, Object> propertyValuePair) throws BusinessException {
    	orgManageDao.updateEntitys(ents, propertyValuePair);
    	
    }
    
    @Override
    public List<V3xOrgRelationship> getRelationships(Object ... args) throws BusinessException {
    	return orgManageDao.findRelationships(args);
    }
    
    /**
     * Syncs one saved entity into the in-memory organization cache.
     */
    private void updateCacheEntity(V3xOrgEntity ent) throws BusinessException {        
        V3xOrgEntity memoryEnt = orgInstance.getEntityById(OrgHelper.getEntityType(ent), ent.getId(),
                ent.getOrgAccountId());

        boolean isValid = ent.isValid();
        boolean isAccountChanged = false;
        
        // An entity not yet cached is added only if it is valid. An invalid one is ignored.
        if (memoryEnt == null) {// 原来内存中没有
            if (isValid) {
                orgInstance.addEntity(ent);
            }
            return;
        } else {
            if (isValid) {
                // The cache is keyed by account. When the account changes, the copy stored under
                // the old account is removed and the entity is re-added under the new one; a plain
                // update would leave the old copy behind.
                isAccountChanged = !memoryEnt.getOrgAccountId()
                        .equals(ent.getOrgAccountId());
                if (!isAccountChanged) {// 单位没有改变
                    orgInstance.updateEntity(ent);
                } else {// 单位改变了
                    orgInstance.removeEntity(memoryEnt);
                    orgInstance.addEntity(ent);
                }
            } else {
                orgInstance.removeEntity(ent);
            }
        }
    }

  
    /**
     * Goes through removeCacheEntity so child departments are removed one by one, recursively.
     */
    private void removeEntity(V3xOrgEntity ent) throws BusinessException {
        removeCacheEntity(ent);
    }

    /**
     * A null entity is a no-op. For a department, every child department returned by
     * getChildDepartments is removed through the same path before the parent.
     */
    @SuppressWarnings("unchecked")
    private void removeCacheEntity(V3xOrgEntity ent) throws BusinessException {
        if (ent == null) {
            return;
        }

        V3xOrgEntity memoryEnt = orgInstance.getEntityById(OrgHelper.getEntityType(ent), ent.getId(), ent.getOrgAccountId());
        if (memoryEnt != null) {
            if (ent instanceof V3xOrgDepartment) {
                List<V3xOrgDepartment> deps = getChildDepartments(ent.getId(), true);
                for (V3xOrgDepartment dep : deps) {
                    removeEntity(dep);
                }
            }
            orgInstance.removeEntity(ent);
        } else {
            // 缓存中已没有该人员时，只发送集群通知
            if (ent instanceof V3xOrgMember) {
                NotificationManager.getInstance().send(NotificationType.OrganizationRemoveEntity, new NotificationOrgEntity(ent));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public V3xOrgEntity getEntity(Class<? extends V3xOrgEntity> entityClass, Long id) throws BusinessException {
        // Lookup is scoped to the current user's account.
        V3xOrgEntity ent = getEntityById(entityClass, id, getCurrentUserAccount());
        
        return ent;
    }

    @Override
    public V3xOrgEntity getEntity(String entityType, Long id) throws BusinessException {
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
        // Expected format is "Type|id", for example "Member|5129341885565". The pipe is bracketed
        // because split takes a regex. A blank input gives null, a wrong field count throws
        // BusinessException, and a non-numeric id throws NumberFormatException.
        if (Strings.isBlank(typeAndId)) {
            return null;
        }
        String[] data = typeAndId.split("[|]");
        if (data == null || data.length != 2) {
            throw new BusinessException("参数格式不正确 [" + typeAndId + "]; "
                    + "正确的格式应该为 [Member|5129341885565]");
        }

        return getEntity(data[0], Long.valueOf(data[1]));
    }
    
    @Override
    public V3xOrgEntity getEntityNoRelation(String entityClassName, String property, Object value, Long accountId) throws BusinessException {
    	 // Only the first match is returned. If nothing matches, the result is null.
    	 List<V3xOrgEntity> ents = orgManageDao.findEntityNoRelation(entityClassName, property, value, accountId);
         if (ents != null && ents.size() > 0)
             return ents.get(0);
         return null;
    }

    @Override
    public List<V3xOrgEntity> getEntities(String typeAndIds) throws BusinessException {
        if (Strings.isBlank(typeAndIds)) {
            return null;
        }
        List<V3xOrgEntity> list = new ArrayList<V3xOrgEntity>();
        for (String item : typeAndIds.split(",")) {
            V3xOrgEntity entity = getEntity(item);
            if (entity != null) {
                list.add(entity);
            }
        }

        return list;
    }

    @Override
    public List<V3xOrgEntity> getEntityList(String entityClassName, String property, Object value,
            Long accountId) throws BusinessException {
        return getEntityList(entityClassName, property, value, accountId, false);
    }
    
	@Override
	public List<V3xOrgEntity> getEntityList(String entityClassName, String property, Object value,
			Long accountId, boolean isPaginate) {
		return orgManageDao.findEntity(entityClassName, property, value,
				accountId, isPaginate);
	}

    /**
     * 组织模型: 根据名称查询的时候，可能输入任意的格式，如果必须输入ID，则用上面的方法
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<V3xOrgEntity> getEntityList(String entityClassName, String property, String value,
            Long accountId) throws BusinessException {
        // The property's Java type is read from a fresh instance of the entity class, and the
        // string is parsed to that type. For a Long property, "12" queries with 12L. Parse errors
        // are not caught here. A reflection failure or an unlisted type falls through to the
        // Object overload with the raw string.
        Class cls;
        try {
            cls = PropertyUtils.getPropertyType(OrgHelper.getEntityTypeBySimpleName(
                    entityClassName).newInstance(), property);
            if (cls.equals(Long.class))
                return orgManageDao.findEntity(entityClassName, property, Long.parseLong(value),
                        accountId);
            else if (cls.equals(String.class))
                return orgManageDao.findEntity(entityClassName, property, value, accountId);
            else if (cls.equals(Boolean.class))
                return orgManageDao
                        .findEntity(entityClassName, property, Boolean.parseBoolean(value), accountId);
            else if (cls.equals(Integer.class))
                return orgManageDao
                        .findEntity(entityClassName, property, Integer.parseInt(value), accountId);
            else if (cls.equals(Byte.class))
                return orgManageDao.findEntity(entityClassName, property, Byte.parseByte(value),
                        accountId);
            else if (cls.equals(Date.class))
                return orgManageDao.findEntity(entityClassName, property, Date.parse(value),
                        accountId);
        }
        catch (IllegalAccessException e) {
            logger.error(e);
        }
        catch (InvocationTargetException e) {
            logger.error(e);
        }
        catch (NoSuchMethodException e) {
            logger.error(e);
        }
        catch (InstantiationException e) {
            logger.error(e);
        }
        return this.getEntityList(entityClassName, property, (Object)value, accountId);
    }

    /*
     * ================================================= 帐号管理部分 =================================================
     */
    @Override
    @SuppressWarnings("unchecked")
    public V3xOrgEntity getGlobalEntity(String entityType, Long id) throws BusinessException {
        if ("Member".equals(entityType)) {
            return getMemberById(id);
        }

        V3xOrgEntity entity = orgInstance.getGlobalEntity(entityType, id);
        if (entity != null) {
            return entity;
        }

        V3xOrgEntity invalidEntity = null;
        try {
            Class entityClass = Class.forName(V3xOrgEntity.class.getPackage().getName()
                    + ".V3xOrg" + entityType);
            invalidEntity = invalidDao.findEntityById(entityClass, id);

            if (invalidEntity instanceof V3xOrgMember) {
                V3xOrgMember mem = (V3xOrgMember)invalidEntity;
                if (principalManager.isExist(mem.getId())) {
                    // If no principal is found, loginName stays null.
                    String loginName = null;
                    try {
                        loginName = principalManager.getLoginNameByMemberId(mem.getId());
                    }
                    catch (NoSuchPrincipalException e) {
                    }
                    mem.setLoginName(loginName);
                    // The stored password is overwritten with a fixed string, so the entity
                    // returned here never carries the real value.
                    mem.setPassword("~`@%^*#?");
                }
            } else if (invalidEntity instanceof V3xOrgAccount) {
                V3xOrgAccount account = (V3xOrgAccount)invalidEntity;
                // The account admin password is overwritten with the same fixed string.
                account.setAdminPass("~`@%^*#?");
            }

        }
        catch (ClassNotFoundException e) {
            logger.error(e);
        }
        return invalidEntity;
    }

    /**
     * 判断是否为系统管理员、审计管理员或单位管理员
     */
    @Override
    public Boolean isAdministrator(String loginName) throws BusinessException {
        // True for the configured system login name, the audit admin, or the admin of the account
        // owning loginName.
        if (loginName == null) {

            return false;
        }
        V3xOrgAccount account = getAccountByLoginName(loginName);

        return isAdministrator(loginName, account);
    }

    @Override
    public Boolean isSystemAdmin(String loginName) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        V3xOrgAccount account = getAccountByLoginName(loginName);
        return isSystemAdmin(loginName, account);
    }

    @Override
    public Boolean isAuditAdmin(String loginName) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        // The audit admin is whoever matches the configured audit login name. If the config item
        // is missing, nobody matches.
        ConfigItem name = this.cfgManager.getConfigItem("v3xorg_audit_admin_definition",
                "audit_login_name");
        if (name != null && loginName.equals(name.getConfigValue())) {
            return true;
        }
        return false;
    }

    @Override
    public Boolean isSecretAdmin(String loginName) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        ConfigItem name = this.cfgManager.getConfigItem("v3xorg_secret_admin_definition",
                "secret_login_name");
        if (name != null && loginName.equals(name.getConfigValue())) {
            return true;
        }
        return false;
    }

    @Override
    public Boolean isGroupAdmin(String loginName) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        return isGroupAdmin(loginName, null);
    }

    @Override
    public V3xOrgMember getGroupAdmin() throws BusinessException {
        String loginName = getRootAccount().getAdminName();
        return getMemberByLoginName(loginName);
    }

    @Override
    public Boolean isAccountAdmin(String loginName) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        V3xOrgAccount account = getAccountByLoginName(loginName);
        return isAccountAdmin(loginName, account);
    }

    @Override
    public Boolean isAccountAdmin(String loginName, V3xOrgAccount account)
            throws BusinessException {
        if (loginName == null) {
            return false;
        }
        if (account == null) {
            return false;
        }
        if (loginName.equals(account.getAdminName())) {
            return true;
        }
        return false;
    }

    @Override
    public Boolean isAdministrator(String loginName, V3xOrgAccount account)
            throws BusinessException {
        if (loginName == null) {
            return false;
        }
        ConfigItem name = this.cfgManager.getConfigItem("v3xorg_system_admin_definition",
                "system_login_name");
        if (loginName.equals(name.getConfigValue())) {
            return true;
        }

        if (isAuditAdmin(loginName)) {
            return true;
        }
        return isAccountAdmin(loginName, account);
    }

    /**
     * The account argument is ignored; only the root account's admin name is compared.
     */
    @Override
    public Boolean isGroupAdmin(String loginName, V3xOrgAccount account) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        return loginName.equals(getRootAccount().getAdminName());
    }

    @Override
    public Boolean isSystemAdmin(String loginName, V3xOrgAccount account) throws BusinessException {
        if (loginName == null) {
            return false;
        }
        if (account == null) {
            return false;
        }
        // A system admin is any login whose account is the virtual account.
        if (account.getId().equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)) {
            return true;
        }
        return false;
    }

    @Override
    public List<V3xOrgAccount> accessableAccounts(Long memberId) throws BusinessException {
        // memberId is used only for ordinary users; the admin branches work from the current
        // user's login. UniqueList removes overlap between accessible and concurrent accounts, and
        // the result is sorted with CompareSortEntity.
        List<V3xOrgAccount> accounts = new UniqueList<V3xOrgAccount>();
        if (isSystemAdmin(CurrentUser.get().getLoginName()) || isAuditAdmin(CurrentUser.get().getLoginName())) {
            // 1、系统管理员和审计管理员 可以获取所有的单位
            accounts.addAll(getAllAccounts());
        } else if (isGroupAdmin(CurrentUser.get().getLoginName())) {
            // 2、集团管理员 可以获取根单位的所有下级单位
            List<V3xOrgAccount> childAccounts = getChildAccount(getRootAccount().getId(), false);
            for (V3xOrgAccount account : childAccounts) {
                accounts.add(account);
            }
        } else if (!isAccountAdmin(CurrentUser.get().getLoginName())) {
            // 3、其他人员：登录单位可访问的单位，加上兼职单位
            V3xOrgAccount account = getAccountById(CurrentUser.get().getLoginAccount());
            if (account != null) {
                accounts.addAll(account.getAccessableAccounts());
            }
            
            List<V3xOrgAccount> cAccounts = concurrentAccount(memberId);
            for (Iterator<V3xOrgAccount> it = cAccounts.iterator(); it.hasNext();) {
                V3xOrgAccount cAccount = (V3xOrgAccount)it.next();
                accounts.add(cAccount);
            }
        } else {
            // 4、单位管理员：登录单位可访问的单位
            V3xOrgAccount account = getAccountById(CurrentUser.get().getLoginAccount());
            if (account != null) {
                accounts.addAll(account.getAccessableAccounts());
            }
        }
        Collections.sort(accounts, CompareSortEntity.getInstance());

        return accounts;
    }

    @Override
    public List<V3xOrgAccount> concurrentAccount(Long memberId) throws BusinessException {
    	return concurrentAccount(memberId, true);
    }

	@Override
	public List<V3xOrgAccount> getConcurrentAccounts(Long memberId)
			throws BusinessException {
		return concurrentAccount(memberId, false);
	}
    
    @SuppressWarnings("unchecked")
	private List<V3xOrgAccount> concurrentAccount(Long memberId, boolean isIncludeCurrentAccount) throws BusinessException {
        // UniqueList drops an account that is both the member's own account and a concurrent one.
        List<V3xOrgAccount> accounts = new UniqueList<V3xOrgAccount>();
        User user = CurrentUser.get();
        String loginName = user.getLoginName();
        
        // 管理员只返回当前用户所在单位；其他人员返回所在单位（可选）及兼职单位
        if ((!isIncludeCurrentAccount || !isSystemAdmin(loginName)) && !isGroupAdmin(loginName) && !isAccountAdmin(loginName)) {
        	if(isIncludeCurrentAccount) {
                V3xOrgMember member = (V3xOrgMember) orgInstance.getEntityById("Member", memberId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                if(member != null){
                	V3xOrgAccount account = orgInstance.getAccountById(member.getOrgAccountId());
                	if(account!=null){
                		accounts.add(account);
                	}
                }
        	}

            // Only Concurrent_Post relations with both an objective id and a backup id count as a
            // concurrent post; the account comes from the relation's orgAccountId.
            List<V3xOrgRelationship> rels = orgInstance.getRelsByType(V3xOrgEntity.VIRTUAL_ACCOUNT_ID, "Concurrent_Post");
            for(V3xOrgRelationship rel : rels) {
                if(rel.getSourceId().equals(memberId) && rel.getObjectiveId() != null && rel.getBackupId() != null){
                	V3xOrgAccount relAccount = orgInstance.getAccountById(rel.getOrgAccountId());
                	if(relAccount !=null){
                		accounts.add(relAccount);
                	}
                	
                }
            }
        }
        else {
            V3xOrgAccount account = orgInstance.getAccountById(user.getAccountId());
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    @Override
    public void deleteEntity(Class<? extends V3xOrgEntity> entityType, Long entId, Long accountId)
            throws BusinessException {
        // The entity is looked up by id only; accountId plays no part in it.
        V3xOrgEntity ent = getEntityById(entityType, entId);

        _deleteEntity(ent);
    }

    /**
     * Order matters: deleteMyself(this) runs the relation cascade through this manager's callbacks
     * before the row itself is removed, and the cache is cleared last, only after every DAO step
     * has succeeded.
     */
    @SuppressWarnings("unchecked")
    private void _deleteEntity(V3xOrgEntity ent) throws BusinessException {

        ent.updateTime();

        // ============>
        // 关联删除====================
        ent.deleteMyself(this);
        Class<? extends V3xOrgEntity> entClass = OrgHelper.getEntityType(ent);

        // ============>
        // 删除数据====================
        if (entClass == V3xOrgPost.class) {
            orgManageDao.removePost((V3xOrgPost)ent);
        } else if (entClass == V3xOrgDepartment.class) {
            orgManageDao.removeDepartment((V3xOrgDepartment)ent);
        } else if (entClass == V3xOrgLevel.class) {
            orgManageDao.removeLevel((V3xOrgLevel)ent);
        } else if (entClass == V3xOrgDutyLevel.class) {//职务级别
            orgManageDao.removeDutyLevel((V3xOrgDutyLevel)ent);
        } else if (entClass == V3xOrgMember.class) {
            // 查找该人员的团队信息，如果存在，则需要从团队的相应列表中删除
            List<V3xOrgTeam> teams = this.getTeamsMemberIn(ent.getId(),
                    V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
            if (teams != null) {
            	List<V3xOrgTeam> teamList = new ArrayList<V3xOrgTeam>();
            	for(V3xOrgTeam team : teams){
            		List<Long> members = team.getMembers();
            		List<Long> leaders = team.getLeaders();
            		List<Long> supervisors = team.getSupervisors();
            		List<Long> relatives = team.getRelatives();
                    // getId() returns a Long, so these calls pick List.remove(Object) and not
                    // remove(int index); each removes only the first occurrence of the member id.
                    leaders.remove(ent.getId());
                    members.remove(ent.getId());
                    supervisors.remove(ent.getId());
                    relatives.remove(ent.getId());
                    team.setMembers(members);
                    team.setLeaders(leaders);
                    team.setSupervisors(supervisors);
                    team.setRelatives(relatives);
                    teamList.add(team);
            	}
            	this.updateEntitys(teamList);
            }

            orgManageDao.removeMember((V3xOrgMember)ent);
            // Also drop the member from invalidMemberCache so later lookups do not return the
            // deleted record.
            invalidMemberCache.remove(ent.getId());
        } else if (entClass == V3xOrgProperty.class) {
            orgManageDao.removeOrgproperty((V3xOrgProperty)ent);
        } else if (entClass == V3xOrgRelationship.class) {
            orgManageDao.removeOrgrelationship((V3xOrgRelationship)ent);
        } else if (entClass == V3xOrgTeam.class) {
            orgManageDao.removeTeam((V3xOrgTeam)ent);
        } else if (entClass == V3xOrgRole.class) {
            orgManageDao.removeRole((V3xOrgRole)ent);
        } else if (entClass == V3xOrgAccount.class) {
            V3xOrgAccount account = (V3xOrgAccount)ent;
            // 结构信息
            orgManageDao.removeAllAccountData(account.getId());
            //删除其他的信息(前缀)
            this.cfgManager.deleteByConfigCategory("v3xorg_prpprefix_" + account.getAlias());
        }

        removeCacheEntity(ent);
    }

    /**
     * 删除实体通用方法
     */
    @Override
    public void deleteEntity(V3xOrgEntity ent) throws BusinessException {
        _deleteEntity(ent);
    }

    /**
     * An unknown type name or a missing entity makes this a silent no-op.
     */
    public void deleteEntity(String entType, Long id) throws BusinessException {
        Class<? extends V3xOrgEntity> clazz = OrgHelper.getEntityType(entType);
        if (clazz == null) {
            return;
        }
        V3xOrgEntity ent = getEntityById(clazz, id);
        if (ent != null) {
            deleteEntity(ent);
        }
    }

}
