/*
 * Keeps an in-memory model of the organization, keyed by account id, in static maps that every
 * instance shares. loadOrganizationModel fills it from the DAO, loads each account's data through
 * AccountDaoBean, links roles, posts, teams, secondary posts and concurrent posts, and stamps a
 * change time for each entity type and account in the shared OrgModifyState. addEntity,
 * updateEntity and removeEntity change the cached accounts, send a cluster notification and stamp
 * that state, so readers can call isModified. notifyOrgUpdate queues account ids, and run later
 * reloads them. Lookups try the given account first and then scan every account.
 */
package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.cluster.beans.NotificationOrgEntity;
import com.rentedex.v3x.cluster.notification.NotificationManager;
import com.rentedex.v3x.cluster.notification.NotificationType;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.task.ExecutableTask;
import com.rentedex.v3x.common.task.TaskManager;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.v3x.organization.domain.AccountHelper;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.OrgModifyState;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgProperty;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.v3x.util.UniqueList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements ExecutableTask so that the task queue can be handed this class; run drains the ids
 * that notifyOrgUpdate collected.
 */
public class OrganizationCacheImpl implements OrganizationCache, ExecutableTask {

    private static final Log logger = LogFactory.getLog(OrganizationCacheImpl.class);
    /**
     * Static, so all instances record into and read from one table of last-change times per entity
     * type and account.
     */
    private static OrgModifyState orgState = new OrgModifyState();
    private OrgCommonDao dao;
    /**
     * Used as a set of account ids waiting for run; the value is always true, and repeated
     * notifications for one id before run collapse into a single reload.
     */
    private static Map<Long, Boolean> needUpdate = new ConcurrentHashMap<Long, Boolean>();
    private TaskManager taskManager = null;
    private AccountDaoBean accountBean;
    private ConfigManager cfgManager;
    /**
     * Static map of account id to account, shared by all instances; every lookup and mutation in
     * this class goes through it.
     */
    private static Map<Long, V3xOrgAccount> accounts = new ConcurrentHashMap<Long, V3xOrgAccount>();// 在线组织结构信息
    /**
     * Member id to the ids of accounts where that member holds a concurrent post.
     * addConcurrentPost grows it and removeConcurrentPost shrinks it.
     */
    private static Map<Long, List<Long>> accessableAccounts = new ConcurrentHashMap<Long, List<Long>>();
    /**
     * Lazily resolved by getRootAccount. A full load resets it to null and a reload of a root
     * account replaces it.
     */
    private V3xOrgAccount rootAccount = null;
    /**
     * Global switch, static and public. While it is false, addEntity, updateEntity and
     * removeEntity return at once and neither touch the cache nor send notifications.
     */
    public static boolean isLoadData = true;
    /**
     * Only reached through lock and unlock for callers; no method of this class acquires it
     * itself.
     */
    private Lock lock = new ReentrantLock();
    private PrincipalManager principalManager;

    public PrincipalManager getPrincipalManager() {
        return principalManager;
    }

    public void setPrincipalManager(PrincipalManager principalManager) {
        this.principalManager = principalManager;
    }

    public OrganizationCacheImpl() {
        super();
    }

    @Override
    public boolean isLoadData() {
        return isLoadData;
    }

    @Override
    public void setLoadData(boolean isLoadData) {
        instanceIsLoadData(isLoadData);
    }

    /**
     * Static so the flag can be flipped without an instance; because the field is static, the
     * change applies to every instance at once.
     */
    public static void instanceIsLoadData(boolean isLoadData) {
        OrganizationCacheImpl.isLoadData = isLoadData;
    }

    @Override
    public void loadOrganizationModel() throws BusinessException {
        // Sent before the try block, so the reload notification goes out even when loading fails.
        NotificationManager.getInstance().send(NotificationType.OrganizationReloadModel, "1");
        long startTime = System.currentTimeMillis();
        logger.info("开始载入组织模型 ");
        try {
            // putAll merges into the existing map: accounts already cached but missing from the
            // DAO result stay in it.
            accounts.putAll(dao.findAllOrgaccounts());
            if (accounts.size() > 0) {

                Set<Long> accountIds = accounts.keySet();
                Object rootKey = null;
                // Non-root accounts load their data inside this loop, and the root is held back
                // until after it. If several accounts are flagged root, rootKey keeps the last one
                // iterated, and only that one's data is loaded.
                for (Iterator it = accountIds.iterator(); it.hasNext();) {
                    Object key = (Long) it.next();
                    V3xOrgAccount account = accounts.get(key);
                    if (account.getIsRoot()) {
                        // A root whose superior is itself gets -1, so getFatherAccount does not
                        // return the root as its own parent.
                        if (account.getId().equals(account.getSuperior())) {// 避免root上级单位为自己
                            account.setSuperior(Long.valueOf(-1));
                        }
                        rootKey = key;
                    } else {
                        accountBean.loadAccountData(account);
                    }
                }
                //加载root 账号数据
                if (rootKey != null) {
                    V3xOrgAccount account = accounts.get(rootKey);
                    accountBean.loadAccountData(account);
                }

                // Properties are fetched once for every account under the virtual account id, and
                // the whole map is passed to each account's initProperties.
                Map<Long, List<V3xOrgProperty>> allProperties = dao.findAllProperties(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);

                for (V3xOrgAccount account : accounts.values()) {

                    // Relationships are wired in a second pass after every account's data is
                    // loaded, because the lookups during wiring fall back to searching all
                    // accounts (team members are looked up under VIRTUAL_ACCOUNT_ID).
                    assignRelationship(account);
                    account.initProperties(allProperties);

                    updateModifyState(account.getEntityType(), account.getId());
                }

            }

        } catch (RuntimeException e) {
            // Only RuntimeExceptions are wrapped here; a BusinessException from loading or wiring
            // propagates unchanged and skips the steps below.
            logger.error("载入组织模型失败！！！ ", e);
            throw new BusinessException("载入组织模型失败 " + e.getMessage());
        }

        // Runs even when the DAO returned no accounts.
        AccountHelper.constructAccountRelation(accounts);

        // Clearing the cached root makes the next getRootAccount rescan the freshly loaded
        // accounts.
        rootAccount = null;
        reloadPrincipal();

        logger.info("载入组织模型结束 耗时：" + (System.currentTimeMillis() - startTime) + " MS");
    }

    @Override
    public void reloadOrganizationModel() throws BusinessException {
        loadOrganizationModel();
    }

    @Override
    public void reloadAccountData(Long accountId) throws BusinessException {
        NotificationManager.getInstance().send(NotificationType.OrganizationReloadModel, accountId);
        logger.info("开始载入单位 " + accountId);

        // The old instance is removed and cleared before the fetch. If the DAO no longer returns
        // the account, it stays out of the cache, and the stamp on the next line still signals the
        // change.
        V3xOrgAccount account = accounts.get(accountId);
        if (account != null) {
            accounts.remove(accountId);
            account.clearData();
            updateModifyState(account.getEntityType(), account.getId());
        }

        account = dao.findOrgaccountById(accountId);
        if (account != null) {

            accounts.put(account.getId(), account);
            Map<Long, List<V3xOrgProperty>> properties = dao.findAllProperties(account.getId());

            // A failure while loading data or wiring relationships is only logged; the partly
            // built account stays in the map and the steps below still run.
            try {
                accountBean.loadAccountData(account);
                assignRelationship(account);
                account.initProperties(properties);
            } catch (BusinessException e) {
                logger.error(e);
            }

            // Superior/child links are rebuilt over the whole map because the reloaded account may
            // have a different superior.
            AccountHelper.constructAccountRelation(accounts);

            reloadPrincipal();

            updateModifyState(account.getEntityType(), account.getId());

            // rootAccount is replaced only when the reloaded account is the root; otherwise the
            // cached root is left as it was.
            if (account.getIsRoot()) {
                rootAccount = account;
            }
        }

    }

    @Override
    public void notifyOrgUpdate(Long accId) {
        NotificationManager.getInstance().send(NotificationType.OrganizationNotifyOrgUpdate, accId);
        // The id is recorded before the task is queued, so run always finds it once the queue
        // executes the task.
        needUpdate.put(accId, true);
        try {
            taskManager.sendTaskToQueue(OrganizationCacheImpl.class);
        } catch (BusinessException e) {
            logger.error(e);
        }
    }

    @Override
    public boolean run(Object parameter) {
        // Takes one id at a time and removes it before reloading. An id queued again during its
        // own reload is therefore picked up by a later pass, because the loop checks the size
        // again.
        while (needUpdate.size() > 0) {
            Long accountId = needUpdate.keySet().iterator().next();
            needUpdate.remove(accountId);
            try {
                // Reloads through the "Organization" bean from the application context rather than
                // through this instance. If that bean is absent, the id is dropped without a
                // reload.
                OrganizationCache orgInstance = (OrganizationCache)ApplicationContextHolder.getBean("Organization");
                if(orgInstance!=null) {
                    orgInstance.reloadAccountData(accountId);
                }
            } catch (BusinessException e) {
                logger.error("error find account!", e);
            }
        }
        // Always returns true, whether or not any reload failed.
        return true;
    }

    @Override
    public void loadEntityProperty(V3xOrgEntity ent) throws BusinessException {
        dao.findOrgpropertyByEntity(ent);
    }

    /**
     * 组装内部关联关系
     * 
     * @param account
     */
    private void assignRelationship(V3xOrgAccount account) throws BusinessException {
        // Relationships are assigned first, then the account's roles are pushed down to its
        // departments.
        doAssignRelationship(account);

        assignDepRole(account);
    }

    /**
     * 移除单位并在线用户踢下线
     * 
     * @param accountId
     * @throws BusinessException
     */
    private void removeAccount(Long accountId) throws BusinessException {

        // Members are collected before the account leaves the map, since afterwards its entity
        // list can no longer be reached. An uncached account yields an empty map, and nothing is
        // kicked off.
        Map<Long, V3xOrgEntity> members = getAllEntity(V3xOrgMember.class, accountId);

        for (Iterator<V3xOrgEntity> it = members.values().iterator(); it.hasNext();) {
            V3xOrgMember member = (V3xOrgMember) it.next();
            OnlineRecorder.moveToOffline(member.getLoginName(), Constants.LoginOfflineOperation.adminKickoff);
        }
        V3xOrgAccount acc = getAccountById(accountId);
        if (acc != null) {
            // The account's admin login is kicked off separately from its members.
            OnlineRecorder.moveToOffline(acc.getAdminName(), Constants.LoginOfflineOperation.adminKickoff);// 管理员
        }
        // Account links are rebuilt after removal so that no other account still points to the
        // removed one as a child.
        accounts.remove(accountId);
        AccountHelper.constructAccountRelation(accounts);
    }

    /**
     * 根据单位名称查找单位
     * 
     * @param accountName 单位名称
     * @return V3xOrgAccount
     * @throws BusinessException
     */
    @Override
    public V3xOrgAccount getAccountByName(String accountName) throws BusinessException {
        // Linear scan that returns the first name match in map iteration order; accountName must
        // be non-null.
        for (Iterator<Long> it = accounts.keySet().iterator(); it.hasNext();) {
            V3xOrgAccount account = accounts.get(it.next());
            if (accountName.equals(account.getName())) {
                return account;
            }
        }
        return null;
    }

    /**
     * 根据登录名查找所属单位
     * 
     * @param loginName 登录名
     * @return V3xOrgAccount
     * @throws BusinessException
     */
    @Override
    public V3xOrgAccount getAccountByLoginName(String loginName) throws BusinessException {
        if (loginName == null) {
            return null;
        }

        // The configured system and audit admin login names do not belong to a member. They
        // resolve to a new, uncached account object that carries only VIRTUAL_ACCOUNT_ID.
        ConfigItem sysLoginNameCfg = cfgManager.getConfigItem("v3xorg_system_admin_definition", "system_login_name");
        ConfigItem auditLoginNameCfg = cfgManager.getConfigItem("v3xorg_audit_admin_definition", "audit_login_name");
        if (((sysLoginNameCfg != null) && loginName.equals(sysLoginNameCfg.getConfigValue()))
                || ((auditLoginNameCfg != null) && loginName.equals(auditLoginNameCfg.getConfigValue()))) {
            V3xOrgAccount account = new V3xOrgAccount();
            account.setId(V3xOrgAccount.VIRTUAL_ACCOUNT_ID);
            return account;
        } else {
            // Any other login name resolves through its member's home account; an unknown login or
            // a member without an account id gives null.
            V3xOrgMember member = getMemberByLoginName(loginName);
            if (member == null) {
                return null;
            } else {
                Long accountId = member.getOrgAccountId();
                return accountId != null ? getAccountById(accountId) : null;
            }
        }
    }

    @Override
    public OrgCommonDao getDao() {
        return dao;
    }

    @Override
    public Date getModifiedTimeStamp(String entType, Long accountId) throws BusinessException {
        return orgState.getModifySate(entType, accountId);
    }

    @Override
    public boolean isModified(String entType, Date date, Long accountId) throws BusinessException {
        return orgState.isModified(entType, date, accountId);
    }

    @Override
    public void setDao(OrgCommonDao dao) {
        this.dao = dao;
    }

    @Override
    public List<V3xOrgAccount> getAllAccounts() throws BusinessException {
        Collection<V3xOrgAccount> col = accounts.values();
        // Copied into a new list so that sorting never touches the shared map; each call returns
        // its own list.
        List<V3xOrgAccount> list = new ArrayList<V3xOrgAccount>();
        Iterator<V3xOrgAccount> it = col.iterator();
        while (it.hasNext()) {
            list.add(it.next());
        }

        Collections.sort(list, CompareSortEntity.getInstance());
        return list;
    }

    /**
     * 按ID返回单位
     * 
     * @param id
     *            单位ID
     * @return V3xOrgAccount
     * @throws BusinessException
     */
    @Override
    public V3xOrgAccount getAccountById(Long id) throws BusinessException {
        if (id != null) {
            return (V3xOrgAccount) accounts.get(id);
        }
        return null;
    }

    /**
     * 按级别返回子单位
     * 
     * @param accountId
     *            单位ID
     * @return V3xOrgAccount
     * @throws BusinessException
     */
    @Override
    public List<V3xOrgAccount> getChildAccount(Long accountId) throws BusinessException {
        // No access filter: every direct child is returned.
        return getChildAccount(accountId, false, null);
    }

    @Override
    public List<V3xOrgAccount> getChildAccount(Long accountId, boolean accessable, List<V3xOrgAccount> accessableAccounts)
            throws BusinessException {
        List<V3xOrgAccount> list = new ArrayList<V3xOrgAccount>();
        // Only direct children, whose superior equals accountId, are returned; grandchildren are
        // not. With accessable set and a null list, the result is empty. accountId must be
        // non-null.
        for (Iterator<Long> it = accounts.keySet().iterator(); it.hasNext();) {
            V3xOrgAccount account = accounts.get(it.next());
            if (accountId.equals(account.getSuperior())) {
                if (!accessable) {
                    list.add(account);
                } else {
                    if (accessableAccounts != null) {
                        if (accessableAccounts.contains(account)) {
                            list.add(account);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取上级单位
     * 
     * @param accountId
     *            单位ID
     * @return V3xOrgAccount
     * @throws BusinessException
     */
    @Override
    public V3xOrgAccount getFatherAccount(Long accountId) throws BusinessException {
        // Null when the account is not cached or its superior is not; for the root, whose superior
        // may be -1, this normally gives null.
        V3xOrgAccount account = accounts.get(accountId);
        if (account != null) {
            return (V3xOrgAccount) accounts.get(account.getSuperior());
        }
        return null;
    }

    public AccountDaoBean getAccountBean() {
        return accountBean;
    }

    public void setAccountBean(AccountDaoBean accountBean) {
        this.accountBean = accountBean;
    }

    @Override
    public V3xOrgEntity addEntity(V3xOrgEntity ent) throws BusinessException {
        // Guards in order: the global switch, null, then validity. An invalid entity is returned
        // unchanged, with no notification.
        if (!isLoadData) {
            return ent;
        }

        if (ent == null) {
            return ent;
        }

        if (!ent.isValid()) {
            return ent;
        }

        NotificationManager.getInstance().send(NotificationType.OrganizationAddEntity, new NotificationOrgEntity(ent));
        Long accountId = ent.getOrgAccountId();
        String entityType = ent.getEntityType();

        // An account is not patched in place; it is reloaded from the DAO. The modify state is
        // also stamped under VIRTUAL_ACCOUNT_ID, so readers of the account list see the change.
        if (ent instanceof V3xOrgAccount) {
            reloadAccountData(ent.getId());
            updateModifyState(entityType, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        } else {
            V3xOrgAccount account = accounts.get(accountId);
            // Admin members are never stored in an account's entity lists, and nothing is stored
            // when the owning account is not cached.
            if (!isAdminMember(ent) && account != null) {
                account.addEntity(ent);
            }
            if (ent instanceof V3xOrgMember) {
                reloadPrincipal();

                if (ent != null) {
                    V3xOrgMember member = (V3xOrgMember) ent;
                    // After caching, the member's password and its account's admin password are
                    // overwritten on the cached objects with a fixed literal.
                    member.setPassword("~`@%^*#?");
                    V3xOrgAccount acc = accounts.get(member.getOrgAccountId());
                    if (acc != null) {
                        acc.setAdminPass("~`@%^*#?");
                    }
                }

            }
            // A relationship has already been added to the account by addEntity above; addRel then
            // also updates the department's post list or the account's relationship index.
            if (ent instanceof V3xOrgRelationship) {
                V3xOrgRelationship rel = (V3xOrgRelationship) ent;
                addRel(account, rel);
            }
        }
        // Stamped under the entity's own account id, which for an account is its superior-side
        // account id, in addition to the VIRTUAL_ACCOUNT_ID stamp above.
        updateModifyState(entityType, accountId);
        return ent;
    }

    private void updateModifyState(String entityType, Long accountId) {
        OrganizationCacheImpl.orgState.updateModifyState(entityType, new Date(), accountId);
    }

    private void addRel(V3xOrgAccount account, V3xOrgRelationship rel) throws BusinessException {
        // A Department_Post link is stored as an entity and also appended to the source
        // department's post list, which requires a cached account. Every other type goes to the
        // account's relationship index, and only when the account is cached.
        if (rel.getType().equals("Department_Post")) {
            account.addEntity(rel);
            V3xOrgDepartment dept = (V3xOrgDepartment) getEntityById(V3xOrgDepartment.class, rel.getSourceId(), rel.getOrgAccountId());
            if (dept != null) {
                dept.addDepPost(rel.getObjectiveId());
            }
        } else if (account != null) {
            account.addRel(rel);
        }
    }

    /**
     * Replaces the account's cached relationships with the DAO's current set; a null account is
     * ignored.
     */
    private void reloadRelationship(V3xOrgAccount account) {
        if (account != null) {
            account.setRelationships(dao.findAllOrgrelationships(account.getId()));
        }
    }

    @Override
    public V3xOrgEntity updateEntity(V3xOrgEntity ent) throws BusinessException {
        // The null check comes before the switch check here, the reverse of addEntity.
        if (ent == null) {
            return ent;
        }

        if (!isLoadData) {
            return ent;
        }
        //级联关系中enabled 和 isvalid 被标为false 时，会有此种情况

        if (!ent.isValid()) {
            // An entity marked invalid (for example when enabled and isvalid are cleared in a
            // cascade) is removed from the cache instead of updated.
            removeEntity(ent);
            return ent;
        }

        NotificationManager.getInstance().send(NotificationType.OrganizationUpdateEntity, new NotificationOrgEntity(ent));
        if (ent instanceof V3xOrgAccount) {
            if (isLoadData) {
                reloadAccountData(ent.getId());
            }
            return ent;
        } else if (ent instanceof V3xOrgRelationship) {

            // A relationship is replaced by removing and re-adding it, so one update sends three
            // notifications: update, remove and add.
            removeEntity(ent);
            addEntity(ent);
            V3xOrgRelationship cnt = (V3xOrgRelationship) ent;
            // Removing a Concurrent_Post dropped its account from the member's accessible list,
            // and addEntity does not restore it. It is put back here, but only when the member is
            // cached and enabled.
            if ("Concurrent_Post".equals(cnt.getType())) {
                V3xOrgEntity mem = (V3xOrgEntity) getEntityById("Member", cnt.getSourceId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                if (mem != null && mem.getEnabled()) {
                    addConcurrentPost((V3xOrgRelationship) ent);
                }
            }
        } else {
            // Admin members return early: they are neither updated nor stamped.
            if (isAdminMember(ent)) {
                return ent;
            }

            V3xOrgAccount account = accounts.get(ent.getOrgAccountId());
            if (account != null) {
                account.updateEntity(ent);
            }

            if (ent instanceof V3xOrgMember) {
                reloadPrincipal();

                if (ent != null) {
                    V3xOrgMember member = (V3xOrgMember) ent;
                    member.setPassword("~`@%^*#?");
                    V3xOrgAccount acc = accounts.get(member.getOrgAccountId());
                    if (acc != null) {
                        acc.setAdminPass("~`@%^*#?");
                    }
                }
            }

            if (ent instanceof V3xOrgAccount) {
                account.setRelationships(dao.findAllOrgrelationships(account.getId()));
            }
        }

        // A Team change in the root account is stamped for every account; any other change only
        // for the entity's own account.
        if (ent.getEntityType() != null && ent.getEntityType().equals("Team") && accounts.get(ent.getOrgAccountId()).getIsRoot()) {
            Iterator<V3xOrgAccount> it = accounts.values().iterator();
            while (it.hasNext()) {
                V3xOrgAccount account = it.next();
                updateModifyState(ent.getEntityType(), account.getId());
            }
        } else {
            updateModifyState(ent.getEntityType(), ent.getOrgAccountId());
        }

        return ent;
    }

    private boolean isAdminMember(V3xOrgEntity ent) {
        return ((ent instanceof V3xOrgMember) && ((V3xOrgMember) ent).getIsAdmin());
    }

    private void reloadPrincipal() {
    }

    @Override
    public void removeEntity(V3xOrgEntity ent) throws BusinessException {
        if (!isLoadData) {
            return;
        }

        // The notification is sent for every entity that reaches this point, before any type
        // checks.
        NotificationManager.getInstance().send(NotificationType.OrganizationRemoveEntity, new NotificationOrgEntity(ent));
        if (ent instanceof V3xOrgAccount) {
            // Removing an account also logs off its members and admin; it returns without stamping
            // the modify state.
            removeAccount(ent.getId());// 同时移除管理员
            return;
        } else if ((ent instanceof V3xOrgRelationship) && "Concurrent_Post".equals(((V3xOrgRelationship) ent).getType())) {

            removeConcurrentPost((V3xOrgRelationship) ent);
            // Removing a concurrent post also stamps Department for that account, besides the
            // stamp below.
            updateModifyState("Department", ent.getOrgAccountId());
        }

        if (ent instanceof V3xOrgMember) {
            // When a removed member belongs to any team in any account, Team is stamped for every
            // account. The scan stops at the first team found.
            Map<Long, V3xOrgEntity> allTeams = getAllEntity(V3xOrgTeam.class, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
            for (Iterator it = allTeams.values().iterator(); it.hasNext();) {
                V3xOrgTeam team = (V3xOrgTeam) ((V3xOrgEntity) it.next());
                if (team.contains((V3xOrgMember) ent)) {
                    for (V3xOrgAccount acc : accounts.values()) {
                        updateModifyState("Team", acc.getId());
                    }
                    break;
                }
            }
        }

        // An entity with no account id skips the deletion below; only the steps above apply to it.
        if (ent.getOrgAccountId() == null) {
            return;
        }
        V3xOrgAccount acc = (V3xOrgAccount) accounts.get(ent.getOrgAccountId());
        if (acc != null && acc.deleteEntity(ent)) {
            updateModifyState(ent.getEntityType(), ent.getOrgAccountId());
            return;
        }

        // 所属帐户中不存在该ENT时，在所有帐户中查找并删除
        for (Iterator<V3xOrgAccount> it = accounts.values().iterator(); it.hasNext();) {
            acc = it.next();
            if (acc.deleteEntity(ent)) {
                updateModifyState(ent.getEntityType(), ent.getOrgAccountId());
                break;
            }
        }
    }

    @Override
    public Map<Long, V3xOrgEntity> getAllEntity(String entityType, Long accountId) throws BusinessException {
        V3xOrgAccount account = accounts.get(accountId);
        if (account != null) {
            return account.getEntityList(entityType);
        }
        return null;
    }

    @Override
    public Map<Long, V3xOrgEntity> getAllEntity(Class entityType, Long accountId) throws BusinessException {
        Map<Long, V3xOrgEntity> result = null;
        // VIRTUAL_ACCOUNT_ID merges every account's entities into a new map, and on an id clash
        // the account iterated later wins. Any other uncached id gives an immutable empty map.
        if (V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
            result = new HashMap<Long, V3xOrgEntity>();
            for (Iterator<V3xOrgAccount> it = accounts.values().iterator(); it.hasNext();) {
                V3xOrgAccount account = (V3xOrgAccount) it.next();
                Map entityList = account.getEntityList(entityType);
                if (entityList != null) {
                    result.putAll(entityList);
                }
            }
        } else {
            V3xOrgAccount account = (V3xOrgAccount) accounts.get(accountId);
            if (account != null) {
                result = account.getEntityList(entityType);
            } else {
                result = Collections.emptyMap();
            }
        }

        return result;
    }

    @Override
    public V3xOrgEntity getEntityById(Class entityType, Long id, Long accountId) throws BusinessException {
        // Accounts are looked up directly by id, and accountId is ignored.
        if (entityType == V3xOrgAccount.class) {
            return accounts.get(id);
        }
        V3xOrgEntity ent;
        V3xOrgAccount accountById = getAccountById(accountId);
        if (accountById != null) {
            ent = accountById.getEntity(entityType, id);
            if (ent != null) {
                return ent;
            }
        }

        // 如果所属帐户为NULL或者所属帐户中不存在该ID的ENT，则搜索所有帐户
        for (Iterator<V3xOrgAccount> it = accounts.values().iterator(); it.hasNext();) {
            V3xOrgAccount account = (V3xOrgAccount) it.next();
            if (account != null && !account.getId().equals(accountId)) {
                ent = (V3xOrgEntity) account.getEntity(entityType, id);
                if (ent != null) {
                    return ent;
                }
            }
        }

        return null;
    }

    @Override
    public V3xOrgEntity getEntityById(String entityType, Long id, Long accountId) throws BusinessException {
        // Same search as the Class overload, keyed by the entity type string, with "Account"
        // handled by a direct map lookup.
        if ("Account".equals(entityType)) {
            return accounts.get(id);
        }
        V3xOrgEntity ent;
        V3xOrgAccount accountById = getAccountById(accountId);
        if (accountById != null) {
            ent = accountById.getEntity(entityType, id);
            if (ent != null) {
                return ent;
            }
        }

        // 如果所属帐户为NULL或者所属帐户中不存在该ID的ENT，则搜索所有帐户
        for (Iterator<V3xOrgAccount> it = accounts.values().iterator(); it.hasNext();) {
            V3xOrgAccount account = (V3xOrgAccount) it.next();
            if (account != null && !account.getId().equals(accountId)) {
                ent = (V3xOrgEntity) account.getEntity(entityType, id);
                if (ent != null) {
                    return ent;
                }
            }
        }

        return null;
    }

    @Override
    public V3xOrgEntity getGlobalEntity(String entityType, Long id) throws BusinessException {
        if ("Account".equals(entityType)) {
            return accounts.get(id);
        }

        // Ignores any home account and returns the first account, in iteration order, whose list
        // for that type holds the id.
        for (Iterator<V3xOrgAccount> it = accounts.values().iterator(); it.hasNext();) {
            V3xOrgAccount account = (V3xOrgAccount) it.next();
            Map<Long, V3xOrgEntity> list = getAllEntity(entityType, account.getId());
            if (list != null) {
                V3xOrgEntity ent = (V3xOrgEntity) list.get(id);
                if (ent != null) {
                    return ent;
                } // 如果所属帐户为NULL或者所属帐户中不存在该ID的ENT，则继续循环
            }
        }
        return null;
    }

    /**
     * The department carries its wanted post ids. Each cached Department_Post link from this
     * department to a post no longer listed is removed through removeEntity; new posts are not
     * added here.
     */
    public void updateDepartmentPost(V3xOrgDepartment dep) throws BusinessException {
        V3xOrgAccount account = getAccountById(dep.getOrgAccountId());
        if (account == null) {
            throw new BusinessException("单位ID错误");
        }
        NotificationManager.getInstance().send(NotificationType.OrganizationUpdateDepartmentPost, new NotificationOrgEntity(dep));

        Map<Long, V3xOrgRelationship> rels = (Map<Long, V3xOrgRelationship>) account.getRelationships();
        for (Iterator<V3xOrgRelationship> it = rels.values().iterator(); it.hasNext();) {
            V3xOrgRelationship rel = it.next();
            if ("Department_Post".equals(rel.getType()) && dep.getId().equals(rel.getSourceId())) {
                Long postKey = rel.getObjectiveId();
                if (!dep.getPosts().contains(postKey)) {
                    removeEntity(rel);
                }
            }
        }
    }

    /**
     * Only checks that the account is cached and sends the notification; the cache itself is not
     * changed.
     */
    public void updateDepartmentRole(V3xOrgDepartment dep) throws BusinessException {
        V3xOrgAccount account = getAccountById(dep.getOrgAccountId());
        if (account == null) {
            throw new BusinessException("单位ID错误");
        }
        NotificationManager.getInstance().send(NotificationType.OrganizationUpdateDepartmentRole, new NotificationOrgEntity(dep));

    }

    public void updateAccountRole(V3xOrgAccount account) throws BusinessException {

        NotificationManager.getInstance().send(NotificationType.OrganizationUpdateAccountRole, new NotificationOrgEntity(account));
        // Same pruning as updateDepartmentPost, for Account_Role links whose role id is no longer
        // in the account's role list.
        Map<Long, V3xOrgRelationship> rels = (Map<Long, V3xOrgRelationship>) account.getRelationships();
        for (Iterator<V3xOrgRelationship> it = rels.values().iterator(); it.hasNext();) {
            V3xOrgRelationship rel = it.next();
            if ("Account_Role".equals(rel.getType()) && account.getId().equals(rel.getSourceId())) {
                Long roleKey = rel.getObjectiveId();
                if (!account.getAccountroles().contains(roleKey)) {
                    removeEntity(rel);
                }
            }
        }
    }
    
    public ConfigManager getCfgManager() {
        return cfgManager;
    }

    public void setCfgManager(ConfigManager cfgManager) {
        this.cfgManager = cfgManager;
    }

    @Override
    public List<String> extPropertyNames(String entityType, String accountAlias) throws BusinessException {
        List<String> res = new ArrayList<String>();
        // The item is looked up in group "v3xorg_prpprefix_" plus the alias, under the entity type
        // as its name. Whitespace separates the names, and with leading whitespace the first
        // element is empty: " a b" gives ["", "a", "b"]. A missing item gives an empty list.
        ConfigItem cfg = cfgManager.getConfigItem("v3xorg_prpprefix_" + accountAlias, entityType);
        if (cfg != null) {
            String[] cfgs = cfg.getConfigValue().split("\\s+");
            for (int i = 0; i < cfgs.length; i++) {
                res.add(cfgs[i]);
            }
        }
        return res;
    }

    public void setTaskManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public List<V3xOrgAccount> getConcurrentAccounts(Long memberId) throws BusinessException {
        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>();
        List<Long> accountIds = accessableAccounts.get(memberId);
        if (accountIds != null) {
            for (Iterator<Long> it = accountIds.iterator(); it.hasNext();) {
                Long id = it.next();
                V3xOrgAccount account = getAccountById(id);
                if (account != null && !account.getIsRoot()) {
                    accounts.add(account);
                }
            }
        }

        V3xOrgMember member = (V3xOrgMember) getEntityById("Member", memberId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        if (member != null) {
            V3xOrgAccount account = getAccountById(member.getOrgAccountId());
            if (account != null) {
                if (!accounts.contains(account)) {
                    accounts.add(account);
                }
            }
        }

        return accounts;
    }

    private void removeConcurrentPost(V3xOrgRelationship rel) {
        if ("Concurrent_Post".equals(rel.getType())) {

            Long memberId = rel.getSourceId();
            Long accountId = rel.getOrgAccountId();

            List<Long> accounts = accessableAccounts.get(memberId);

            if ((accounts != null) && accounts.contains(accountId)) {
                // accountId is a Long, so remove(Object) takes the value out rather than treating
                // it as an index.
                accounts.remove(accountId);
            }
            try {
                // The account is looked up from the relationship's own account id, not from the
                // member's home account.
                V3xOrgAccount account = getAccountById(rel.getOrgAccountId());
                account.removeRel(rel);
            } catch (BusinessException e) {
                logger.error("error remove cntPost!", e);
            }
        }
    }

    private void addConcurrentPost(V3xOrgRelationship rel) {
        Long memberId = rel.getSourceId();
        Long accountId = rel.getOrgAccountId();

        List<Long> accounts = accessableAccounts.get(memberId);
        // The member's list is created on first use and never holds duplicates.
        if (accounts == null) {
            accounts = new ArrayList<Long>();
            accessableAccounts.put(memberId, accounts);
        }

        if (!accounts.contains(accountId)) {
            accounts.add(accountId);
        }
    }

    @Override
    public List<V3xOrgEntity> getEntity(String entityClassName, String property, Object value, Long accountId) throws BusinessException {
        // A member lookup by loginName is answered from the cache through getMemberByLoginName,
        // with zero or one result. Every other query goes straight to the DAO.
        if (V3xOrgMember.class.getSimpleName().equals(entityClassName) && "loginName".equals(property)) {
            List<V3xOrgEntity> l = new ArrayList<V3xOrgEntity>();
            V3xOrgMember member = this.getMemberByLoginName((String) value);
            if (member != null) {
                l.add(member);
            }
            return l;
        }
        return dao.findEntity(entityClassName, property, value, accountId);
    }
    
    @Override
    public List<V3xOrgEntity> getEntityByProperty(String entityClassName, String property, String value, Long accountId) throws BusinessException{
        // Property values are compared as String.valueOf(...), so a null property equals the text
        // "null". Any exception, including an uncached accountId in the last branch, is logged,
        // and the matches found so far are returned.
        List<V3xOrgEntity> list = new UniqueList<V3xOrgEntity>();
        try{
            // For accounts, every cached account is scanned and accountId is ignored.
            if(V3xOrgAccount.class.getSimpleName().equals(entityClassName)){
                for(Iterator it = accounts.values().iterator(); it.hasNext();){
                    V3xOrgAccount account = (V3xOrgAccount) it.next();
                    String proValue = String.valueOf(OrgHelper.getProperty(account, property));
                    if(proValue.equals(value)){
                        list.add(account);
                    }
                }
            }else if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)){
                for(Iterator it = accounts.values().iterator(); it.hasNext();){
                    V3xOrgAccount account = (V3xOrgAccount) it.next();
                    Map<Long, V3xOrgEntity> entMap = account.getEntityList(OrgHelper.getEntityTypeBySimpleName(entityClassName));
                    for(Iterator entIt = entMap.values().iterator(); entIt.hasNext();){
                        V3xOrgEntity ent = (V3xOrgEntity) entIt.next();
                        String proValue = String.valueOf(OrgHelper.getProperty(ent, property));
                        if(proValue.equals(value)){
                            list.add(ent);
                        }
                    }
                }
            }else{
                V3xOrgAccount account = accounts.get(accountId);
                Map<Long, V3xOrgEntity> entMap = account.getEntityList(OrgHelper.getEntityTypeBySimpleName(entityClassName));
                for(Iterator entIt = entMap.values().iterator(); entIt.hasNext();){
                    V3xOrgEntity ent = (V3xOrgEntity) entIt.next();
                    String proValue = String.valueOf(OrgHelper.getProperty(ent, property));
                    if(proValue.equals(value)){
                        list.add(ent);
                    }
                }
            }
        }catch(Exception ex){
            logger.error("error to find entity properties.", ex);
        }
        return list;
    }

    @Override
    public List<V3xOrgRelationship> getRelsByType(Long accountId, String type) throws BusinessException {
        List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
        // A null id gives an empty list. VIRTUAL_ACCOUNT_ID concatenates every account's links of
        // that type in getAllAccounts sort order; an uncached account id also gives an empty list.
        if (accountId == null) {
            return rels;
        }
        if (accountId.equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)) {
            List<V3xOrgAccount> accounts = getAllAccounts();
            for (V3xOrgAccount account : accounts) {
                List<V3xOrgRelationship> addRels = account.getRels(type);
                if (addRels != null) {
                    rels.addAll(addRels);
                }
            }
        } else {
            V3xOrgAccount account = getAccountById(accountId);
            if (account != null) {
                // A single account's list is returned as getRels gives it, not copied.
                rels = account.getRels(type);
            }
        }

        return rels;
    }

    @Override
    public List<V3xOrgRelationship> getRelationships(Object... args) {
        // Queries the DAO directly; the cache is not consulted.
        return dao.findRelationships(args);
    }

    @Override
    public V3xOrgMember getMemberByLoginName(String loginName) {

        if (loginName == null) {
            return null;
        }

        try {
        	// The principal manager maps the login name to an id, and the member is then searched
        	// across all accounts. A BusinessException is logged at debug level and gives null.
        	long id = principalManager.getMemberIdByLoginName(loginName);
            V3xOrgEntity ent = getEntityById(V3xOrgMember.class, id, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
            if (ent == null) {
                return null;
            }
            V3xOrgMember member = (V3xOrgMember) ent;
            return member;
        } catch (BusinessException e) {
            logger.debug("error find member", e);
            return null;
        }

    }

    private void doAssignRelationship(V3xOrgAccount account) throws BusinessException {

        Map<Long, V3xOrgRelationship> rels = account.getRelationships();

        // Copied into an array so that sorting with CompareSortEntity fixes the processing order
        // without reordering the account's map.
        Object[] relArray = rels.values().toArray();
        Arrays.sort(relArray, new CompareSortEntity());

        for (Object o : relArray) {
            V3xOrgRelationship rel = (V3xOrgRelationship) o;

            // 单位关联关系
            if ("Account_Role".equals(rel.getType())) {
                assignAccountRole(account, rel);
            }

            // 部门关联关系
            else if ("Department_Post".equals(rel.getType())) {
                assignDepPost(account, rel);
            }

            // 组合关联关系
            else if ("Team_Leader".equals(rel.getType())
                    || "Team_Member".equals(rel.getType())
                    || "Team_SuperVisor".equals(rel.getType())
                    || "Team_Relative".equals(rel.getType())) {
                V3xOrgTeam team = (V3xOrgTeam) getEntityById(V3xOrgTeam.class, rel.getSourceId(), account.getId());
                // A team link is skipped when the member id is already in that team's list for the
                // link type. The member is searched across all accounts.
                if (team != null && !team.getMemberList(rel.getType()).contains(rel.getObjectiveId())) {
                    V3xOrgMember mem = (V3xOrgMember) getEntityById(V3xOrgMember.class, rel.getObjectiveId(),
                            V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                    if (mem == null) {
                        // A member not in the cache but known to the principal manager is
                        // represented by a bare V3xOrgMember that carries only its id.
                        boolean isExist = principalManager.isExist(rel.getObjectiveId());
                        if (isExist) {
                            mem = new V3xOrgMember();
                            mem.setId(rel.getObjectiveId());
                        }
                    }
                    if (mem != null) {
                        List<Long> list = team.getMemberList(rel.getType());
                        if (list != null) {
                            List<Long> l = new ArrayList<Long>();
                            l.add(mem.getId());
                            team.addTeamMember(l, rel.getType());
                        }
                    }
                }
            }

            // 副岗关联关系
            else if ("Member_Post".equals(rel.getType())) {
                assignMemberPost(account, rel);
            }

            // 兼职关联关系
            else if ("Concurrent_Post".equals(rel.getType())) {
                // Concurrent posts are recorded in the static accessible-account map as well as in
                // this account's relationship index.
                addConcurrentPost(rel);
                account.addRel(rel);
            }
        }
    }

    private void assignMemberPost(V3xOrgAccount account, V3xOrgRelationship rel) throws BusinessException {
        // The link's source is the member, its objective the department and its backup id the
        // post. A member whose secondary-post list is null gets nothing.
        V3xOrgMember member = (V3xOrgMember) getEntityById(V3xOrgMember.class, rel.getSourceId(), account.getId());
        if (member != null) {
            List<MemberPost> second_post = member.getSecond_post();
            if (second_post != null) {
		        boolean isContain = false;
		        for (MemberPost mp : second_post) {
		            // A department/post pair already present is not added again. A new pair is
		            // added only when both the department and the post are found.
		            if (mp.getDepId().equals(rel.getObjectiveId()) && mp.getPostId().equals(rel.getBackupId())) {
		                isContain = true;
		            }
		        }
            	
                if (!isContain) {
                    V3xOrgDepartment dep = (V3xOrgDepartment) getEntityById(V3xOrgDepartment.class, rel.getObjectiveId(), account.getId());
                    V3xOrgPost post = (V3xOrgPost) getEntityById(V3xOrgPost.class, rel.getBackupId(), account.getId());
                    if (dep != null && post != null) {
                        member.addSecondPost(dep.getId(), post.getId());
                    }
                }
            }    
        }        

    }

    /**
     * 把单位的角色降到部门中
     * 
     * @param account
     * @throws BusinessException
     */
    private void assignDepRole(V3xOrgAccount account) throws BusinessException {
        Collection<V3xOrgRole> accountRoles = account.getRoles().values();
        List<Long> roles = new ArrayList<Long>();
        for (V3xOrgRole role : accountRoles) {
            // Only account roles whose bond equals 2 are copied onto every department of the
            // account; other roles stay at account level.
            if (role.getBond() == 2) {
                roles.add(role.getId());
            }
        }

        // 角色附在部门上
        Collection<V3xOrgDepartment> accountDepts = account.getDepartments().values();
        for (V3xOrgDepartment dep : accountDepts) {
            if (dep != null) {
                for (Long id : roles) {
                    dep.addDepRole(id);
                }
            }
        }
    }

    private void assignDepPost(V3xOrgAccount account, V3xOrgRelationship rel) throws BusinessException {
        V3xOrgDepartment dep = (V3xOrgDepartment) getEntityById(V3xOrgDepartment.class, rel.getSourceId(), account.getId());
        // A post id already on the department is skipped, and a post that is not found is not
        // added.
        if (dep != null && !dep.getPosts().contains(rel.getObjectiveId())) {
            V3xOrgPost post = (V3xOrgPost) getEntityById(V3xOrgPost.class, rel.getObjectiveId(), account.getId());
            if (post != null) {
                dep.addDepPost(post.getId());
            }
        }
    }

    private void assignAccountRole(V3xOrgAccount account, V3xOrgRelationship rel) throws BusinessException {
        // A role already in the account's role list is skipped, and a role that is not found is
        // not added.
        if (!account.getAccountroles().contains(rel.getObjectiveId())) {
            V3xOrgRole role = (V3xOrgRole) getEntityById(V3xOrgRole.class, rel.getObjectiveId(), account.getId());
            if (role != null) {
                account.addAccountRole(role.getId());
            }
        }
    }

    /**
     * Callable that runs doAssignRelationship for one account and returns null. As an inner class
     * it works on the enclosing instance's cache.
     */
    class RelationshipAssigner implements Callable {

        private V3xOrgAccount account;

        public RelationshipAssigner(V3xOrgAccount account) {
            this.account = account;
        }

        @Override
        public Object call() throws Exception {
            doAssignRelationship(account);
            return null;
        }
    }

    @Override
    public void lock() {
        // Callers must pair this with unlock; the ReentrantLock lets the same thread acquire it
        // again, and unlock from a thread that does not hold it throws
        // IllegalMonitorStateException.
        lock.lock();
    }

    @Override
    public void unlock() {
        lock.unlock();
    }

    @Override
    public V3xOrgAccount getRootAccount() {
        // Scans once and caches the first root found in iteration order. When no account is the
        // root, it returns null and scans again on the next call.
        if (rootAccount == null) {
            for (V3xOrgAccount account : accounts.values()) {
                if (account.getIsRoot()) {
                    rootAccount = account;
                    return account;
                }
            }
        }
        return rootAccount;
    }
}
