/*
 * Keeps the organization model (accounts and, inside each account, its members, departments,
 * posts, roles, teams and relationships) in static in-memory maps and answers lookups from them.
 * loadOrganizationModel fills the maps from OrgCommonDao and AccountDaoBean, then links
 * relationships. addEntity, updateEntity and removeEntity patch single entities, and
 * reloadAccountData rebuilds one account. Each mutating call first sends a NotificationManager
 * message and finishes by stamping a modification time per entity type and account, which
 * getModifiedTimeStamp and isModified read back. notifyOrgUpdate queues account ids that run later
 * reloads in the background.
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
 * 组织模型全局对象
 * 
 *
 */
public class OrganizationCacheImpl implements OrganizationCache, ExecutableTask, com.rentedex.ctp.organization.dao.OrgCache {
	/**
	 * One logger shared by every instance; load and reload timings and swallowed
	 * BusinessExceptions are written here.
	 */
	private static final Log logger = LogFactory.getLog(OrganizationCacheImpl.class);
	
	/**
	 * Read side of the modification stamps: getModifiedTimeStamp and isModified ask this instance,
	 * while updateModifyState writes through OrgModifyState's static method.
	 */
	private static OrgModifyState orgState = new OrgModifyState();
	
	private OrgCommonDao dao;
	//是否更新缓存
	private static Map<Long, Boolean> needUpdate = new ConcurrentHashMap<Long, Boolean>();
	
	/**
	 * Receives the task class in notifyOrgUpdate so that run drains the pending-update map later.
	 */
	private TaskManager taskManager = null;
	
	private AccountDaoBean accountBean;
	
	private ConfigManager cfgManager;
	//单位列表
	private  static Map<Long, V3xOrgAccount> accounts = new ConcurrentHashMap<Long, V3xOrgAccount>();
	
	//兼职人员单位列表
	private static Map<Long, List<Long>> accessableAccounts = new ConcurrentHashMap<Long, List<Long>>();
	
	/**
	 * Lazily filled by getRootAccount; loadOrganizationModel sets it back to null so the next call
	 * scans the new account objects.
	 */
	private V3xOrgAccount rootAccount = null;
	
	/**
	 * Static, so it applies to every instance; while false, addEntity, updateEntity and
	 * removeEntity return at once and leave the cache unchanged.
	 */
	public static boolean isLoadData = true;
	
	/**
	 * Not taken by any method of this class itself; callers that need several calls to run as one
	 * unit bracket them with lock() and unlock().
	 */
	private Lock lock = new ReentrantLock();
	
	private PrincipalManager principalManager;
	
	public PrincipalManager getPrincipalManager() {
		return principalManager;
	}

	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}

	public boolean isLoadData(){
		return isLoadData;
	}
	
	public void setLoadData(boolean isLoadData){
		// Writes the static flag, so toggling it through one bean changes the behaviour of all
		// instances.
		this.instanceIsLoadData(isLoadData);
	}
	
	public static void instanceIsLoadData(boolean isLoadData){
		OrganizationCacheImpl.isLoadData = isLoadData;
	}
	
	/**
	 * 从数据库中初始所有组织模型
	 */
	public void loadOrganizationModel() throws BusinessException{
		// The notification goes out before any data is read, so it is sent even when the load
		// later fails.
		NotificationManager.getInstance().send(NotificationType.OrganizationReloadModel, "1");
		long startTime = System.currentTimeMillis();
		logger.info("开始载入组织模型 ");
		try {
			// putAll merges into the existing map without clearing it, so accounts still cached
			// but no longer returned by the DAO stay in place.
			accounts.putAll(dao.findAllOrgaccounts());

			//初始化集团下边所有单位信息
			if(accounts.size()>0){
				//初始化单位
				Set<Long> accountIds = accounts.keySet();
				// Remembers the root account so it can be loaded after every other account.
				Object rootKey = null;
				for(Object key : accountIds){
					V3xOrgAccount account = accounts.get(key);
					if(account.getIsRoot()){
						// A root whose superior is its own id gets -1 instead, so getFatherAccount
						// and getChildAccount do not treat the root as its own parent or child.
						if(account.getId().equals(account.getSuperior())){
							account.setSuperior(-1L);
						}
						rootKey = key;
						continue;
					}
					accountBean.loadAccountData(account);
				}
				// Loading the root last means every other account already holds its data when the
				// root's data is loaded.
				if(rootKey != null){
					V3xOrgAccount account = accounts.get(rootKey);
					accountBean.loadAccountData(account);
				}
				//初始化外部成员属性
				Map<Long, List<V3xOrgProperty>> allProperties = dao.findAllProperties(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
				// Relationships are assigned only after every account is loaded, because
				// getEntityById may fall back to searching other accounts for a department, post
				// or member.
				for(V3xOrgAccount account : accounts.values()){
					assignRelationship(account);
					account.initProperties(allProperties);
					//初始化修改标记为当前时间
					updateModifyState(account.getEntityType(), account.getId());
				}
				
			}
			
		} catch (RuntimeException e) {
			// Only RuntimeExceptions are wrapped here; a BusinessException from loadAccountData or
			// assignRelationship propagates unchanged and skips the relation rebuild below.
			logger.error("载入组织模型失败！！！ ", e);
			throw new BusinessException("载入组织模型失败 " + e.getMessage());
		}
		
		// Parent and child links between accounts are rebuilt from the whole map once all accounts
		// are present.
		AccountHelper.constructAccountRelation(accounts);
		rootAccount = null;
		//重新加载权限信息
		reloadPrincipal();
		
		logger.info("载入组织模型结束 耗时："+(System.currentTimeMillis()- startTime) +" MS");
	}
	
	/**
	 * 重新加载组织模型
	 */
	public void reloadOrganizationModel() throws BusinessException{
	    loadOrganizationModel();
	}

	/**
	 * 重新加载单位数据
	 */
	public void reloadAccountData(Long accountId) throws BusinessException {

		// The stale account is dropped from the map and cleared before the DAO read, so lookups
		// during the reload see no account for this id; if the DAO returns null the account stays
		// removed.
		NotificationManager.getInstance().send(NotificationType.OrganizationReloadModel, accountId);

		logger.info("开始载入单位 " + accountId);
		V3xOrgAccount account = accounts.get(accountId);
		if(account != null){
			accounts.remove(accountId);
			account.clearData();
			updateModifyState(account.getEntityType(), account.getId());
		}
		
		//从数据库中读取单位数据
		account = dao.findOrgaccountById(accountId);
		if(account != null){
			accounts.put(account.getId(), account);
			
			Map<Long, List<V3xOrgProperty>> properties = dao.findAllProperties(account.getId());
			
			try {
				// A BusinessException while loading or linking is only logged; the account stays
				// in the map in whatever state it reached, and the relation rebuild and stamp
				// still run.
				accountBean.loadAccountData(account);
				assignRelationship(account);
				account.initProperties(properties);
			} catch (BusinessException e) {
				logger.error(e);
			}
	
			//修改集团和单位关系
			AccountHelper.constructAccountRelation(accounts);
			reloadPrincipal();
			//更新修改时间
			updateModifyState(account.getEntityType(), account.getId());
			// Only a root account refreshes rootAccount; for other accounts the cached root is
			// left as it was.
			if(account.getIsRoot()){
				rootAccount = account;	
			}
		}
	
	}
	
	/**
	 * 增加单位ID到更新队列
	 * 
	 * @param accId
	 */
	public void notifyOrgUpdate(Long accId){
		// Ids are map keys, so several notifications for one account before run executes collapse
		// into a single reload.
		NotificationManager.getInstance().send(NotificationType.OrganizationNotifyOrgUpdate, accId);

		needUpdate.put(accId, true);
		
		try {
			// The queued item is the class, not the id; run reads the ids from the shared static
			// map.
			taskManager.sendTaskToQueue(OrganizationCacheImpl.class);
		} catch (BusinessException e) {
			logger.error(e);
		}
	}

	/**
	 * Takes one pending id at a time and removes it before reloading, so an id notified again
	 * during its reload is reloaded once more. The reload goes through the "Organization" bean
	 * from the application context rather than this object, and a failed reload is logged and the
	 * loop continues; the method always returns true.
	 */
	public boolean run(Object parameter) {

		while (needUpdate.size() > 0) {
			Long accountId = needUpdate.keySet().iterator().next();
			needUpdate.remove(accountId);
			
			try {
				OrganizationCache orgInstance = (OrganizationCache) ApplicationContextHolder.getBean("Organization");
				if(orgInstance != null){
					orgInstance.reloadAccountData(accountId);
				}
			} catch (BusinessException e) {
				logger.error("error find account!", e);
			}
		}
		return true;
	}
	
	public void loadEntityProperty(V3xOrgEntity ent) throws BusinessException {
		// Delegates to the DAO and ignores any return value; whatever happens to the entity is up
		// to findOrgpropertyByEntity.
		dao.findOrgpropertyByEntity(ent);
	}

	/**
	 * 对已经在单位中初始化所有组织实体对象执行关系关联
	 * 
	 * @param account 
	 */
	private void assignRelationship(V3xOrgAccount account) throws BusinessException {
		// Order matters: explicit relationships are applied first, then roles with bond 2 are
		// copied onto every department.
		doAssignRelationship(account);
		assignDepRole(account);
	}

	/**
	 * 删除单位
	 */
	private void removeAccount(Long accountId) throws BusinessException {
		// Members are read before the account leaves the map, because getAllEntity looks the
		// account up there; each member and the account's admin are then forced offline.
		Map<Long, V3xOrgEntity> members = getAllEntity(V3xOrgMember.class, accountId);
		for (Iterator it = members.values().iterator(); it.hasNext();) {
			V3xOrgMember member = (V3xOrgMember) it.next();
			OnlineRecorder.moveToOffline(member.getLoginName(),Constants.LoginOfflineOperation.adminKickoff);
		}

		V3xOrgAccount acc = getAccountById(accountId);
		if(acc!=null){
			OnlineRecorder.moveToOffline(acc.getAdminName(),Constants.LoginOfflineOperation.adminKickoff);
		}
		accounts.remove(accountId);

		AccountHelper.constructAccountRelation(accounts);
	}

	/**
	 * Linear scan over all accounts comparing names exactly; with duplicate names, which one is
	 * returned depends on map iteration order.
	 */
	public V3xOrgAccount getAccountByName(String accountName) throws BusinessException {
		for (Iterator<Long> it = accounts.keySet().iterator(); it.hasNext();) {
			V3xOrgAccount account = accounts.get(it.next());
			if (accountName.equals(account.getName()))
				return account;
		}
		return null;
	}

	public V3xOrgAccount getAccountByLoginName(String loginName) throws BusinessException{
		if (loginName == null) return null;
		
		ConfigItem sysLoginNameCfg = cfgManager.getConfigItem("v3xorg_system_admin_definition", "system_login_name");
		ConfigItem auditLoginNameCfg = cfgManager.getConfigItem("v3xorg_audit_admin_definition", "audit_login_name");
		ConfigItem secretLoginNameCfg = cfgManager.getConfigItem("v3xorg_secret_admin_definition", "secret_login_name");
		// A login name equal to any of the three configured system, audit or secret admin login
		// names yields a new, otherwise empty account with VIRTUAL_ACCOUNT_ID, not a cached one. A
		// missing config item just skips that comparison.
		if((sysLoginNameCfg != null 
				&& loginName.equals(sysLoginNameCfg.getConfigValue())) 
				|| (auditLoginNameCfg != null 
						&& loginName.equals(auditLoginNameCfg.getConfigValue()))
				|| (secretLoginNameCfg != null 
						&& loginName.equals(secretLoginNameCfg.getConfigValue()))
				){
			V3xOrgAccount account = new V3xOrgAccount();
			account.setId(V3xOrgAccount.VIRTUAL_ACCOUNT_ID);
			return account;
		}
		// Otherwise the member is found by login name through principalManager and its owning
		// account returned; null if either is unknown.
		V3xOrgMember member = getMemberByLoginName(loginName);
		if(member == null) return null;
		
		Long accountId = member.getOrgAccountId();

		if (accountId != null){
			return getAccountById(accountId);
		}
		
		return null;

	}

	public OrgCommonDao getDao() {
		return dao;
	}

	/**
	 * Returns the time last recorded for this entity type and account.
	 */
	public Date getModifiedTimeStamp(String entType, Long accountId) throws BusinessException {
		return orgState.getModifySate(entType, accountId);
	}

	/**
	 * Answers whether the given type and account changed after the given date, as judged by
	 * OrgModifyState.
	 */
	public boolean isModified(String entType, Date date, Long accountId) throws BusinessException {
		return orgState.isModified(entType, date, accountId);
	}

	public void setDao(OrgCommonDao dao) {
		this.dao = dao;
	}

	/**
	 * Builds a new list on each call, sorted with CompareSortEntity, so callers may reorder or
	 * change it without touching the cache.
	 */
	public List<V3xOrgAccount> getAllAccounts() throws BusinessException {
		Collection<V3xOrgAccount> col = accounts.values();
		List<V3xOrgAccount> list = new ArrayList<V3xOrgAccount>();
		 
		for (Iterator it = col.iterator(); it.hasNext();) {
			list.add((V3xOrgAccount)it.next());
		}
		Collections.sort(list, CompareSortEntity.getInstance());
		
		return list;
	}

	public V3xOrgAccount getAccountById(Long id) throws BusinessException {
		
		// The null guard is needed because ConcurrentHashMap.get throws NullPointerException for a
		// null key.
		if(id != null){
			return accounts.get(id);
		}
		return null;
	
	}

	/**
	 * Returns every direct child, with no accessibility filter.
	 */
	public List<V3xOrgAccount> getChildAccount(Long accountId)
			throws BusinessException {
		return getChildAccount(accountId, false, null);
	}

	/**
	 * A child is any account whose superior equals accountId; grandchildren are not included. With
	 * accessable true, only children contained (by equals) in the passed list are kept, so a null
	 * list yields an empty result. The parameter hides the static field of the same name.
	 */
	public List<V3xOrgAccount> getChildAccount(Long accountId, boolean accessable, List<V3xOrgAccount> accessableAccounts) throws BusinessException {
		List<V3xOrgAccount> list = new ArrayList<V3xOrgAccount>();
	
		for (Iterator it = accounts.keySet().iterator(); it.hasNext();) {
			V3xOrgAccount account = accounts.get(it.next());
			if (accountId.equals(account.getSuperior())) {
				if(accessable){
					if(accessableAccounts!=null && accessableAccounts.contains(account)){
						list.add(account);
					}
				}else{
					list.add(account);
				}
			} 
		}
	
		return list;
	}

	/**
	 * Looks up the account's superior id; the root, whose superior was set to -1 at load, normally
	 * gets null.
	 */
	public V3xOrgAccount getFatherAccount(Long accountId) throws BusinessException {
		V3xOrgAccount account = accounts.get(accountId);
		
		if(account != null){
			return accounts.get(account.getSuperior());
		}

		return null;
		
	}

	public AccountDaoBean getAccountBean() {
		return accountBean;
	}

	public void setAccountBean(AccountDaoBean accountBean) {
		this.accountBean = accountBean;
	}

	public V3xOrgEntity addEntity(V3xOrgEntity ent) throws BusinessException {
		// The entity comes back unchanged when loading is off, when it is null, or when isValid is
		// false; nothing is notified or stamped in those cases.
		if(!isLoadData){
			return ent;
		}
		if(ent == null) return ent;
		if(!ent.isValid()){
			return ent;
		}
	    NotificationManager.getInstance().send(NotificationType.OrganizationAddEntity, new NotificationOrgEntity(ent));
		
		Long accountId = ent.getOrgAccountId();
		String entityType = ent.getEntityType();
		//新增单位 ，则需要重新初始化
		if (ent instanceof V3xOrgAccount) {
			// A new account is loaded whole through reloadAccountData, and the virtual account id
			// is also stamped so account-wide lists are seen as changed.
			reloadAccountData(ent.getId());
			updateModifyState(ent.getEntityType(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		}else{
			// Admin members are kept out of the account's entity maps; other entities are added
			// only if the owning account is cached.
			V3xOrgAccount account = accounts.get(accountId);
			if(!isAdminMember(ent) && account!=null){
				account.addEntity(ent);
			}
			if(ent instanceof V3xOrgMember){
				reloadPrincipal();
				if (ent != null) {
				    V3xOrgMember member = (V3xOrgMember)ent;
					// After the member is cached, its password and its account's admin password
					// are overwritten with a fixed literal on the objects held here.
					member.setPassword("~`@%^*#?");
					V3xOrgAccount acc = accounts.get(member.getOrgAccountId());
					if(acc != null){
						acc.setAdminPass("~`@%^*#?");
					}
				}
			}

			// Relationships also go through addRel, which updates department post lists and the
			// account's relationship index.
			if (ent instanceof V3xOrgRelationship) {
				V3xOrgRelationship rel = (V3xOrgRelationship) ent;
				addRel(account,rel);
			}
		}

		updateModifyState(entityType, accountId);
		
		return ent;
	}

	/**
	 * Stamps the current time; every mutation path ends here so readers comparing dates with
	 * isModified see the change.
	 */
	private void updateModifyState(String entityType, Long accountId) {
		OrgModifyState.updateModifyState(entityType, new Date(), accountId);
	}

	/**
	 * 将关系添加到单位中
	 * 
	 * @param account
	 * @param rel
	 */
	private void addRel(V3xOrgAccount account,V3xOrgRelationship rel) throws BusinessException{
		// For Department_Post the objective id is the post, added to the source department found
		// anywhere in the cache; other types go to the account's relationship index.
		if (rel.getType().equals("Department_Post")) {
			account.addEntity(rel);
			V3xOrgDepartment dept = (V3xOrgDepartment) getEntityById(V3xOrgDepartment.class, rel.getSourceId(), rel.getOrgAccountId());
			if (dept != null) {
				dept.addDepPost(rel.getObjectiveId());
			}
		} else {
			if(account != null) account.addRel(rel);
		}
	}

	private void reloadRelationship(V3xOrgAccount account) {
		if(account != null)
		account.setRelationships(dao.findAllOrgrelationships(account.getId()));
	}

	public V3xOrgEntity updateEntity(V3xOrgEntity ent) throws BusinessException {
		if(ent == null) return ent;
		if(!isLoadData){
			return ent;
		}
		// An entity that has become invalid is removed from the cache instead of updated.
		if(!ent.isValid()){
			removeEntity(ent);
			return ent;
		}
	    NotificationManager.getInstance().send(NotificationType.OrganizationUpdateEntity,new NotificationOrgEntity(ent));

		if (ent instanceof V3xOrgAccount) {
			// The inner isLoadData check is always true here, since the method already returned
			// when it was false; accounts are reloaded whole.
			if(isLoadData) reloadAccountData(ent.getId());
			return ent;
		} else if (ent instanceof V3xOrgRelationship) {
			// A relationship is replaced by removing and re-adding it, which sends both a remove
			// and an add notification in addition to the update one.
			removeEntity(ent);
			addEntity(ent);
			
			V3xOrgRelationship cnt = (V3xOrgRelationship) ent;
			//内嵌兼职单位 
			if("Concurrent_Post".equals(cnt.getType())){
				//查询被兼职人员是否还有效，有可能被删除
				V3xOrgEntity mem = getEntityById("Member", cnt.getSourceId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
				if(mem != null && mem.getEnabled()){
					addConcurrentPost((V3xOrgRelationship) ent);
				}
			}
		}else{
		//如果是二级管理员，不需要更新缓存中的信息
			if(isAdminMember(ent)){
				return ent;
			}
			// Only a cached account is updated; a missing one is skipped without error.
			V3xOrgAccount account = accounts.get(ent.getOrgAccountId());
			//防止缓存中没有单位对象
			if(account != null){
				account.updateEntity(ent);
			}
			if(ent instanceof V3xOrgMember){
				reloadPrincipal();
				if (ent != null) {
				    V3xOrgMember member = (V3xOrgMember)ent;
					member.setPassword("~`@%^*#?");
					V3xOrgAccount acc = accounts.get(member.getOrgAccountId());
					if(acc != null){
						acc.setAdminPass("~`@%^*#?");
					}
				}
			}
			
			if (ent instanceof V3xOrgAccount) {
				account.setRelationships(dao.findAllOrgrelationships(account.getId()));
			}
		}
		
		// A team in the root account changes what every account sees, so each account id gets a
		// Team stamp. Example: with a root and two child accounts, three stamps are written and
		// the method returns before the single stamp below.
		if(ent.getEntityType() != null && ent.getEntityType().equals("Team") && getAccountById(ent.getOrgAccountId()) != null && getAccountById(ent.getOrgAccountId()).getIsRoot()){
			for (Iterator<V3xOrgAccount> it = accounts.values().iterator(); it.hasNext();) {
				V3xOrgAccount account = it.next();
				updateModifyState(ent.getEntityType(), account.getId());
			}
			return ent;
		}
		
		updateModifyState(ent.getEntityType(), ent.getOrgAccountId());
		return ent;
	}

	/**
	 * True only for a V3xOrgMember whose getIsAdmin is true; every other entity type gives false.
	 */
	private boolean isAdminMember(V3xOrgEntity ent){
		if(ent instanceof V3xOrgMember){
			if(((V3xOrgMember)ent).getIsAdmin()){
				return true;
			}
		}
		return false;
	}
	private void reloadPrincipal() {
	}

	public void removeEntity(V3xOrgEntity ent) throws BusinessException {
		if(!isLoadData){
			return;
		}
	    NotificationManager.getInstance().send(NotificationType.OrganizationRemoveEntity, new NotificationOrgEntity(ent));

		// Account removal returns early, so no modification stamp is written for it here.
		if (ent instanceof V3xOrgAccount) {
			removeAccount(ent.getId());
			return;
		}else if (ent instanceof V3xOrgRelationship) {
			// Removing a Concurrent_Post drops the account from the member's access list and the
			// relationship from the account, and stamps Department for that account.
			if("Concurrent_Post".equals(((V3xOrgRelationship) ent).getType())){
				removeConcurrentPost((V3xOrgRelationship) ent);
				updateModifyState("Department", ent.getOrgAccountId());
			}
		}else if(ent instanceof V3xOrgMember){
			//如果移动的是成员，则判断如果是团队中的成员，则需要更新团队的修改时间
			Map<Long, V3xOrgEntity> allTeams = getAllEntity(V3xOrgTeam.class, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			// Teams are gathered from every account; the first team holding the member triggers a
			// Team stamp for all accounts, and the scan then stops.
			for (Iterator iterator = allTeams.values().iterator(); iterator.hasNext();) {
				V3xOrgEntity t = (V3xOrgEntity) iterator.next();
				V3xOrgTeam team = (V3xOrgTeam)t;
				if(team.contains((V3xOrgMember)ent)){
					//需要把所有的单位的团队都刷新下，这里比较耗性能
					for (V3xOrgAccount acc : accounts.values()) {
						updateModifyState("Team", acc.getId());
					}
					break;
				}
			}
		}
		//如果实体的组织实体为空，则不进行查找处理
		if(ent.getOrgAccountId() == null) return;

		// The entity is first deleted from the account it names; if that account does not hold it,
		// every account is tried, since an entity may have moved.
		V3xOrgAccount acc = accounts.get(ent.getOrgAccountId());
		
		if (acc != null && acc.deleteEntity(ent)) {
			updateModifyState(ent.getEntityType(), ent.getOrgAccountId());
			return;
		}
		//如果实体被移动到另外的单位，则按遍历的方式删除实体
		for (Iterator<V3xOrgAccount> itr = accounts.values().iterator(); itr.hasNext();) {
			// The stamp uses the entity's own account id, not the id of the account it was deleted
			// from.
			acc = itr.next();
			if (acc.deleteEntity(ent)) {
				updateModifyState(ent.getEntityType(), ent.getOrgAccountId());
				return;
			}
		}

	}

	/**
	 * Returns null when the account is not cached, unlike the Class overload, which returns an
	 * empty map.
	 */
	public Map<Long, V3xOrgEntity> getAllEntity(String entityType, Long accountId) throws BusinessException {
		V3xOrgAccount account = accounts.get(accountId);
		if(account != null){
			return account.getEntityList(entityType);
		}
		
		return null;
	}
	
	public Map<Long, V3xOrgEntity> getAllEntity(Class entityType, Long accountId) throws BusinessException {
		Map<Long, V3xOrgEntity> result = null;
		// For the virtual account id, entity maps of all accounts are merged into a new HashMap;
		// an id present in two accounts keeps the entry from the later account in iteration order.
		if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)){
			result = new HashMap<Long, V3xOrgEntity>();
			for (Iterator<V3xOrgAccount> it = accounts.values().iterator(); it.hasNext();) {
				V3xOrgAccount account = it.next();
				Map entityList = account.getEntityList(entityType);
				if ( entityList!= null)
					result.putAll(entityList);
			}
		}else {
			// The single-account case returns the account's own map, or an immutable empty map
			// when the account is unknown.
			V3xOrgAccount account = accounts.get(accountId);
			if (account != null)
				result = account.getEntityList(entityType);
			else 
				result = Collections.emptyMap();
		}
		return result;
	}

	/**
	 * Accounts are found directly by id. Other types are searched in the given account first, then
	 * in every other account. Example: for VIRTUAL_ACCOUNT_ID no account matches, so the loop
	 * scans all accounts.
	 */
	public V3xOrgEntity getEntityById(Class entityType, Long id, Long accountId) throws BusinessException {
		if(entityType == V3xOrgAccount.class){
			return accounts.get(id);
		}
		V3xOrgAccount acc = getAccountById(accountId);
		if (acc != null) {
			V3xOrgEntity ent = acc.getEntity(entityType, id);
			if (ent != null)
				return ent;
		}
		for (Iterator<V3xOrgAccount> it = accounts.values().iterator(); it.hasNext();) {
			V3xOrgAccount account = it.next();
			if (account != null && !account.getId().equals(accountId)) {
				V3xOrgEntity ent = account.getEntity(entityType, id);
				if (ent != null)
					return ent;
			}
		}
		return null;
	}

	/**
	 * Same search as the Class overload, keyed by type name, with "Account" going straight to the
	 * accounts map.
	 */
	public V3xOrgEntity getEntityById(String entityType, Long id, Long accountId) throws BusinessException {
		if("Account".equals(entityType)){
			return accounts.get(id);
		}
		V3xOrgAccount acc = getAccountById(accountId);
		if (acc != null) {
			V3xOrgEntity ent = acc.getEntity(entityType, id);
			if (ent != null)
				return ent;
		}
		for (Iterator<V3xOrgAccount> it = accounts.values().iterator(); it.hasNext();) {
			V3xOrgAccount account = it.next();
			if (account != null && !account.getId().equals(accountId)) {
				V3xOrgEntity ent = account.getEntity(entityType, id);
				if (ent != null)
					return ent;
			}
		}
		return null;
	}
	
	/**
	 * Scans every account through getAllEntity and returns the first match, without a preferred
	 * account.
	 */
	public V3xOrgEntity getGlobalEntity(String entityType, Long id) throws BusinessException{
		if("Account".equals(entityType)){
			return accounts.get(id);
		}
		for (Iterator<V3xOrgAccount> it = accounts.values().iterator(); it.hasNext();) {
			V3xOrgAccount account = it.next();
			
			Map<Long, V3xOrgEntity> list = getAllEntity(entityType, account.getId());
			
			if (list != null) {

				V3xOrgEntity ent = list.get(id);
				
				if (ent != null)
					return ent;
			}
		}
		
		return null;
		
	}

	/**
	 * Every Department_Post relationship in the account whose post id is missing from this
	 * department's posts is removed through removeEntity, with its notification and stamp.
	 */
	public void updateDepartmentPost(V3xOrgDepartment dep) throws BusinessException {
		V3xOrgAccount account = getAccountById(dep.getOrgAccountId());
		if (account == null)
			throw new BusinessException("单位ID错误");
		
		NotificationManager.getInstance().send(NotificationType.OrganizationUpdateDepartmentPost, new NotificationOrgEntity(dep));

		Map<Long, V3xOrgRelationship> rels = account.getRelationships();
		for (Iterator<V3xOrgRelationship> it = rels.values().iterator(); it.hasNext();) {
			V3xOrgRelationship rel = it.next();
			if ("Department_Post".equals(rel.getType())) {
				Long postKey = rel.getObjectiveId();
				if (!dep.getPosts().contains(postKey)) {
					removeEntity(rel);
				}
			}
		}
	}
	
	/**
	 * Only checks the account and sends the notification; no cached data changes here.
	 */
	public void updateDepartmentRole(V3xOrgDepartment dep) throws BusinessException {
		V3xOrgAccount account = getAccountById(dep.getOrgAccountId());
		if (account == null)
			throw new BusinessException("单位ID错误");
		NotificationManager.getInstance().send(NotificationType.OrganizationUpdateDepartmentRole,new NotificationOrgEntity(dep));

	}
    
	public void updateAccountRole(V3xOrgAccount account)
			throws BusinessException {
		NotificationManager.getInstance().send(NotificationType.OrganizationUpdateAccountRole,new NotificationOrgEntity(account));

		Map<Long, V3xOrgRelationship> rels = account.getRelationships();
		// Only Account_Role relationships that start at this account and point to a role no longer
		// in its role list are removed.
		for (Iterator<V3xOrgRelationship> it = rels.values().iterator(); it.hasNext();) {
			V3xOrgRelationship rel = it.next();
			if ("Account_Role".equals(rel.getType())
					&& account.getId().equals(rel.getSourceId())) {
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

	public List<String> extPropertyNames(String entityType, String accountAlias) throws BusinessException {	
		List<String> res = new ArrayList<String>();
		// The configuration group is the prefix plus the account alias, and the item key is the
		// entity type.
		ConfigItem cfg = cfgManager.getConfigItem("v3xorg_prpprefix_" + accountAlias, entityType);
		if (cfg != null) {
			// The value is split on runs of whitespace. Example: "code  grade" gives ["code",
			// "grade"]; a leading space gives an empty first element, as String.split does.
			String[] cfgs = cfg.getConfigValue().split("\\s+");
			for (int i = 0; i < cfgs.length; i++)
				res.add(cfgs[i]);
			return res;
		} else
			return res;
	}

	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}

	/**
	 * Lists the non-root accounts from the member's concurrent access list, then appends the
	 * member's own account if it is not already included. Example: access list [5, 9] with 9 as
	 * the member's account gives accounts 5 and 9 once each.
	 */
	public List<V3xOrgAccount> getConcurrentAccounts(Long memberId) throws BusinessException {
		List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>();
		List<Long> accountIds = accessableAccounts.get(memberId);
		if(accountIds != null){
			for (Long id : accountIds) {
				V3xOrgAccount account = getAccountById(id);
				if(account != null && !account.getIsRoot()){
					accounts.add(account);
				}
			}
		}
		// The member is searched across all accounts; an unknown member leaves only the concurrent
		// accounts.
		V3xOrgMember member = (V3xOrgMember)getEntityById("Member", memberId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		if(member != null){
			V3xOrgAccount account = getAccountById(member.getOrgAccountId());
			if(account != null && !accounts.contains(account)){
				accounts.add(account);
			}
		}
		return accounts;
	}
	
	private void removeConcurrentPost(V3xOrgRelationship rel){
		if("Concurrent_Post".equals(rel.getType())){
			Long memberId = rel.getSourceId();
			Long accountId = rel.getOrgAccountId();
			List<Long> accounts = accessableAccounts.get(memberId);
			if(accounts != null && accounts.contains(accountId)){
				// accountId is a Long, so List.remove(Object) removes the first matching element
				// rather than removing by index.
				accounts.remove(accountId);
			}
			//移除单位中的兼职成员和单位的对应关系
			try {
				V3xOrgAccount account = getAccountById(rel.getOrgAccountId());
				if(account != null){
					account.removeRel(rel);
				}
			} catch (BusinessException e) {
				logger.error("error remove cntPost!", e);
			}
		}
	}
	
	/**
	 * Creates the member's list on first use and adds the account id only once, so replaying the
	 * same relationship leaves one entry.
	 */
	private void addConcurrentPost(V3xOrgRelationship rel){
		Long memberId = rel.getSourceId();
		Long accountId = rel.getOrgAccountId();
		List<Long> accounts = accessableAccounts.get(memberId);
		if(accounts == null){
			accounts = new ArrayList<Long>();
			accessableAccounts.put(memberId, accounts);
		}
		if(!accounts.contains(accountId)){
			accounts.add(accountId);
		}
	}

	/**
	 * Member lookups by login name are answered from the cache via getMemberByLoginName; every
	 * other query goes to the DAO.
	 */
	public List<V3xOrgEntity> getEntity(String entityClassName, String property, Object value, Long accountId) throws BusinessException {
		if(V3xOrgMember.class.getSimpleName().equals(entityClassName) && "loginName".equals(property)){
			List<V3xOrgEntity> l = new ArrayList<V3xOrgEntity>();
			V3xOrgMember member = getMemberByLoginName((String)value);
			if(member != null){
				l.add(member);
			}
			return l;
		}
		
		return dao.findEntity(entityClassName, property, value, accountId);
	}
	
	/**
	 * Property values are compared as strings via String.valueOf, so a null property matches the
	 * value "null". Results go into a UniqueList.
	 */
	public List<V3xOrgEntity> getEntityByProperty(String entityClassName, String property, String value, Long accountId) throws BusinessException {
		List<V3xOrgEntity> list = new UniqueList<V3xOrgEntity>();
		V3xOrgAccount account;
		Map<Long, V3xOrgEntity> entMap;
		V3xOrgEntity ent;
		Iterator it;
		String proValue;
		Iterator entIt;
		String defAccSimpName = V3xOrgAccount.class.getSimpleName();
		try{
			// For the account class name only accounts are searched, whatever accountId is.
			if(defAccSimpName.equals(entityClassName)){
				for (it = accounts.values().iterator(); it.hasNext();) {
					account = (V3xOrgAccount)it.next();
					proValue = String.valueOf(OrgHelper.getProperty(account, property));
					if(proValue.equals(value)){
						list.add(account);
					}
				}
				return list;
			}
			
			// The virtual account id searches the entities of the given type in every account.
			if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)){
				for (it = accounts.values().iterator(); it.hasNext();) {
					account = (V3xOrgAccount)it.next();
					entMap = account.getEntityList(OrgHelper.getEntityTypeBySimpleName(entityClassName));
					for (entIt = entMap.values().iterator(); entIt.hasNext();) {
						ent = (V3xOrgEntity)entIt.next();
						proValue = String.valueOf(OrgHelper.getProperty(ent, property));
						if(proValue.equals(value)){
							list.add(ent);
						}
					}
				}
				return list;
			}
			
			// Any exception here, such as for an account id not in the cache, is caught below,
			// logged, and the list built so far is returned.
			account = accounts.get(accountId);
				entMap = account.getEntityList(OrgHelper.getEntityTypeBySimpleName(entityClassName));
				for (entIt = entMap.values().iterator(); entIt.hasNext();) {
					ent = (V3xOrgEntity)entIt.next();
					proValue = String.valueOf(OrgHelper.getProperty(ent, property));
					if(proValue.equals(value)){
						list.add(ent);
					}
				}
			
			return list;
		} catch(Exception ex){
			logger.error("error to find entity properties." , ex);
		}
		return list;
	}

	public List<V3xOrgRelationship> getRelsByType(Long accountId, String type) throws BusinessException {
		List<V3xOrgRelationship> rels = new ArrayList<V3xOrgRelationship>();
		
		// A null account id yields an empty list rather than an error.
		if(accountId == null) return rels;
		//包含内置集团的情况
		if(accountId.equals(V3xOrgEntity.VIRTUAL_ACCOUNT_ID)){
			// For the virtual account id, each account's relationships of this type are appended
			// in sorted account order.
			List<V3xOrgAccount> accounts = getAllAccounts();
			for (V3xOrgAccount account : accounts) {
				List<V3xOrgRelationship> addRels = account.getRels(type);
				if(addRels != null){
					rels.addAll(addRels);
				}
			}
			return rels;
		}
		V3xOrgAccount account = getAccountById(accountId);
		if(account != null){
			rels = account.getRels(type);
		}
		return rels;
	}

	/**
	 * Passes the arguments straight to the DAO's findRelationships.
	 */
	public List<V3xOrgRelationship> getRelationships(Object... args) {
		return dao.findRelationships(args);
	}

	public List<V3xOrgRelationship> getV3xOrgRelationship(com.rentedex.ctp.organization.OrgConstants.RelationshipType type,
			Long sourceId, Long accountId, Map<com.rentedex.ctp.organization.OrgConstants.RelationshipObjectiveName, Object> objectives) {
		// Arguments alternate name and value. Example: type T, source 5, account 7, no objectives
		// gives ["type", "T", "sourceId", 5, "orgAccountId", 7]; only objective0Id is used from
		// the objectives map.
		List<Object> args = new ArrayList<Object>();
		args.add("type");
		args.add(type.name());
		args.add("sourceId");
		args.add(sourceId);
		if (accountId != null) {
			args.add("orgAccountId");
			args.add(accountId);
		}
		if (objectives != null && objectives.containsKey(com.rentedex.ctp.organization.OrgConstants.RelationshipObjectiveName.objective0Id)) {
			args.add("objectiveId");
			args.add(objectives.get(com.rentedex.ctp.organization.OrgConstants.RelationshipObjectiveName.objective0Id));
		}
		return getRelationships(args.toArray());
	}

	public V3xOrgMember getMemberByLoginName(String loginName) {
		if(loginName == null) return null;
		
		long id;
		try {
			//兼容登录名和登录名(单位名称)两种格式的登录名
			id = principalManager.getMemberIdByLoginName(loginName);
			// The id from principalManager is searched across all accounts; a BusinessException
			// from either step is logged at debug level and yields null.
			V3xOrgEntity ent = getEntityById(V3xOrgMember.class, id, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
			if (ent == null)
				return null;
			return (V3xOrgMember) ent;
		} catch (BusinessException e) {
			logger.debug("error find member", e);
		}
		return null;
	}
	
	private void doAssignRelationship(V3xOrgAccount account) throws BusinessException {
		Map<Long, V3xOrgRelationship> rels = account.getRelationships();
		Object[] relArray = rels.values().toArray();
		// Relationships are handled in CompareSortEntity order on a copied array, so the account's
		// map is not iterated while teams, departments and members change.
		Arrays.sort(relArray, new CompareSortEntity());

		for (Object o: relArray) {
			V3xOrgRelationship rel = (V3xOrgRelationship) o;
			if ("Account_Role".equals(rel.getType())) {
				assignAccountRole(account, rel);
			} else if ("Department_Post".equals(rel.getType())) {
				assignDepPost(account, rel);
			} else if("Team_Leader".equals(rel.getType())
					  || "Team_Member".equals(rel.getType())
					  || "Team_SuperVisor".equals(rel.getType())
					  || "Team_Relative".equals(rel.getType()) ){
				
				// A team member id is added only when the team exists and does not already list
				// that id under this relationship type.
				V3xOrgTeam team = (V3xOrgTeam)getEntityById(V3xOrgTeam.class, rel.getSourceId(), account.getId());
				if(team != null && !team.getMemberList(rel.getType()).contains(rel.getObjectiveId())){
					V3xOrgMember mem = (V3xOrgMember)getEntityById(V3xOrgMember.class, rel.getObjectiveId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
					//当前父级单位理论不存在此人员，但存在子单位则采用构造数据的方式
					if(mem == null){
						// If no cached member has the id but principalManager reports it as
						// existing, a placeholder member with just the id is used, since only the
						// id is added to the team.
						if(principalManager.isExist(rel.getObjectiveId())){
							mem = new V3xOrgMember();
							mem.setId(rel.getObjectiveId());
						}
					}
					// Only the member's id goes into the team, as a one-element list for
					// addTeamMember.
					if(mem != null){
						List<Long> list = team.getMemberList(rel.getType());
						if(list != null){
							List<Long> l = new ArrayList<Long>();
							l.add(mem.getId());
							team.addTeamMember(l, rel.getType());
						}
					}
				}
			} else if ("Member_Post".equals(rel.getType())) {
				assignMemberPost(account, rel);
			} else if ("Concurrent_Post".equals(rel.getType())) {
				addConcurrentPost(rel);
				account.addRel(rel);
			}
		}

	}

	/**
	 * Adds the department and post from a Member_Post relationship as a secondary post unless the
	 * member already lists that pair. Nothing is added when the member's list is null or when the
	 * department or post is not found.
	 */
	private void assignMemberPost(V3xOrgAccount account, V3xOrgRelationship rel) throws BusinessException {
		V3xOrgMember member = (V3xOrgMember)getEntityById(V3xOrgMember.class, rel.getSourceId(), account.getId());

		if (member != null) {
		//先看部门/岗位兼职是否已经被成员列为兼职了，如果没有，则再添加兼职
			List<MemberPost> second_post = member.getSecond_post();
			if(second_post != null){
				boolean isContain = false;
				for (MemberPost memberPost : second_post) {
					// A pair matches when the department equals the objective id and the post
					// equals the backup id.
					if(memberPost.getDepId().equals(rel.getObjectiveId())
					   && memberPost.getPostId().equals(rel.getBackupId())){
						isContain = true;
						break;
					}
				}
				if(!isContain){
					V3xOrgDepartment dep = (V3xOrgDepartment)getEntityById(V3xOrgDepartment.class, rel.getObjectiveId(), account.getId());
					V3xOrgPost post = (V3xOrgPost)getEntityById(V3xOrgPost.class, rel.getBackupId(), account.getId());
					if(dep != null && post != null){
						member.addSecondPost(dep.getId(), post.getId());
					}
				}
			}
		}

	}

	/*
	 * 绑定类型为2的单位角色都向部门赋一次
	 */
	private void assignDepRole(V3xOrgAccount account)
			throws BusinessException {
		// Roles with bond 2 are collected first, then each is given to every department of the
		// account.
		Collection<V3xOrgRole> accountRoles = account.getRoles().values();
		List<Long> roles = new ArrayList<Long>();

		for (Iterator<V3xOrgRole> it = accountRoles.iterator(); it.hasNext();) {
			V3xOrgRole role = it.next();
			if (role.getBond()==2) {
				roles.add(role.getId());
			}
		}
		Collection<V3xOrgDepartment> accountDepts = account.getDepartments().values();
		for (Iterator<V3xOrgDepartment> it = accountDepts.iterator(); it.hasNext();) {
			V3xOrgDepartment dep = it.next();
			if(dep != null){
				for (Iterator<Long> it1 = roles.iterator(); it1.hasNext();) {
					Long id = it1.next();
					dep.addDepRole(id);
				}
			}
		}
	}

	/**
	 * Adds the post to the source department once; a department or post not found anywhere in the
	 * cache is skipped.
	 */
	private void assignDepPost(V3xOrgAccount account, V3xOrgRelationship rel)
			throws BusinessException {
		V3xOrgDepartment dep = (V3xOrgDepartment)getEntityById(V3xOrgDepartment.class, rel.getSourceId(), account.getId());
		if(dep != null && !dep.getPosts().contains(rel.getObjectiveId())){
			V3xOrgPost post = (V3xOrgPost)getEntityById(V3xOrgPost.class, rel.getObjectiveId(), account.getId());
			if(post != null){
				dep.addDepPost(post.getId());
			}
		}
	}

	/**
	 * The role is added to the account's role list only if not already present and only if it can
	 * be found in the cache.
	 */
	private void assignAccountRole(V3xOrgAccount account,V3xOrgRelationship rel) throws BusinessException {
		if (!account.getAccountroles().contains(rel.getObjectiveId())) {
			V3xOrgRole role = (V3xOrgRole)getEntityById(V3xOrgRole.class, rel.getObjectiveId(), account.getId());
			if (role != null) {
				account.addAccountRole(role.getId());
			}
		}
	}

	/**
	 * Wraps doAssignRelationship for one account as a Callable; as an inner class it works on the
	 * enclosing instance and returns null.
	 */
	class RelationshipAssigner implements Callable {
		private V3xOrgAccount account;

		public RelationshipAssigner(V3xOrgAccount account) {
			this.account = account;
		}

		public Object call() throws Exception {
			doAssignRelationship(account);
			return null;
		}

	}

	/**
	 * Each lock() must be matched by unlock() on the same thread; ReentrantLock allows nested
	 * calls by the holder.
	 */
	public void lock() {
		lock.lock();
	}

	/**
	 * Throws IllegalMonitorStateException if the calling thread does not hold the lock, as
	 * ReentrantLock does.
	 */
	public void unlock() {
		lock.unlock();		
	}

	/**
	 * Scans for the first account flagged as root only while the cached value is null; until a
	 * reload clears it, later calls return the same object.
	 */
	public V3xOrgAccount getRootAccount() {
		if(rootAccount == null){
			for (V3xOrgAccount account : accounts.values()) {
				if(account.getIsRoot()){
					rootAccount = account;
					break;
				}
			}
		}
		return rootAccount;
	}
}
