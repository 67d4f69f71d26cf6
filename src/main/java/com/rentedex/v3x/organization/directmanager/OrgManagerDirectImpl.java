/*
 * Exposes organization data (accounts, departments, members, posts, levels, roles, teams and
 * relationships) through a layer that hands most calls straight to the injected orgManager. It
 * adds logic of its own in a few places. Single-entity getters pass results through
 * OrgHelper.cloneEntity. Some list methods filter in memory, such as by enabled flag, role bond or
 * department set. It builds department paths when adding or moving departments, computes maximum
 * sort numbers, and checks business-to-group level mappings. The only state is the orgManager
 * field, and some duplicate and role checks also read the current user's login account from
 * CurrentUser.
 */
package com.rentedex.v3x.organization.directmanager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.CompareSortEntity;
import com.rentedex.v3x.organization.domain.MemberHelper;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.domain.secondarypost.ConcurrentPost;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.manager.OrganizationMessage;
import com.rentedex.v3x.util.UniqueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The three callback interfaces are met by casting orgManager to each of them at call time, so
 * those methods throw ClassCastException unless the injected manager also implements the matching
 * interface.
 */
public class OrgManagerDirectImpl implements OrgManagerDirect, CallbackUpdateElement, CallbackDeleteElement, CallbackAddInitialData {
	private static final Log logger = LogFactory.getLog(OrgManagerDirectImpl.class);
	/**
	 * The class's only state; setOrgManager must run before any other method, because nearly every
	 * method dereferences this field.
	 */
	private OrgManager orgManager;

	/**
	 * 取得当前用户登录的单位ID.
	 */
	public Long getCurrentUserAccount() {
		// Returns null when nobody is logged in, when the login account is -1, or when the user's
		// account is the virtual account. Otherwise it returns getAccountId, not the login account
		// that the check also reads.
		User user = CurrentUser.get();
		if (user == null) {
			return null;
		}
		if (user.getLoginAccount()==-1|| user.getAccountId() == V3xOrgEntity.VIRTUAL_ACCOUNT_ID.longValue()) {
			return null;
		}
		return user.getAccountId();
	}
	/**
	 * Walks a flat account list depth-first and collects every descendant of accountId by matching
	 * each account's superior. Example: A with superior -1, B with superior A, C with superior B
	 * gives [B, C] for A, in pre-order. accountId must be non-null because equals is called on it.
	 */
	public List<V3xOrgAccount> getChildAccount(Long accountId, List<V3xOrgAccount> accountList) throws BusinessException {
		List<V3xOrgAccount>  list = new ArrayList<V3xOrgAccount>();
		for(V3xOrgAccount account : accountList) {
			if(accountId.equals(account.getSuperior()))
			{
				list.add(OrgHelper.cloneEntity(account));
				list.addAll(getChildAccount(account.getId() ,accountList));
			}
		}
		return list;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * Single-entity update with no checks; updateAccount and bandBmPost route through here.
	 */
	public void updateEntity(V3xOrgEntity ent) throws BusinessException {
		orgManager.updateEntity(ent);
	}
	
	/**
	 * Updates one entity per call in list order. If a later update throws, the earlier ones have
	 * already been passed to orgManager, because this loop does no rollback.
	 */
	public void updateEntitys(List<? extends V3xOrgEntity> ents) throws BusinessException {
	    for (V3xOrgEntity ent : ents) {
	        orgManager.updateEntity(ent);
	    }
	}	
	
	/**
	 * Unlike the one-argument overload, the list and the property map go to orgManager in a single
	 * call.
	 */
	public void updateEntitys(List<? extends V3xOrgEntity> ents, Map<String,Object> propertyValuePair) throws BusinessException {
	    orgManager.updateEntitys(ents, propertyValuePair);
	}	
	
	
	public List<V3xOrgMember> getAllUnAssignedMembers() throws BusinessException {
		return orgManager.getAllUnAssignedMembers();
	}
	
	public V3xOrgPost addPost(V3xOrgPost post) throws BusinessException {
		return (V3xOrgPost)orgManager.addEntity(post); 
	}
	
	

	/**
	 * The one-argument getAll* overloads in this class default isPaginate to true. Their
	 * two-argument forms always pass a fixed true as orgManager's second argument, and only the
	 * paging flag varies.
	 */
	public List<V3xOrgMember> getAllMembers(Long accountId) throws BusinessException {
		return getAllMembers(accountId, true);
	}
	
	public List<V3xOrgMember> getAllMembers(Long accountId, boolean isPaginate) throws BusinessException{
		return orgManager.getAllMembers(accountId, true, isPaginate);
	}
	
	public List<V3xOrgAccount> getAllAccounts() throws BusinessException{
		return orgManager.getAllAccounts();
	}
	
	public List<V3xOrgLevel> getAllLevels(Long accountID) throws BusinessException{
		return getAllLevels(accountID, true);
	}
	
	public List<V3xOrgLevel> getAllLevels(Long accountID, boolean isPaginate) throws BusinessException{
		return orgManager.getAllLevels(accountID, true, isPaginate);
	}
	
	public List<V3xOrgPost> getAllPosts(Long accountID) throws BusinessException{
		return getAllPosts(accountID, true);
	}
	
	public List<V3xOrgPost> getAllPosts(Long accountID, boolean isPaginate) throws BusinessException{
		return orgManager.getAllPosts(accountID, true, isPaginate);
	}
	
	public List<V3xOrgRole> getAllRoles(Long accountID) throws BusinessException{
		return getAllRoles(accountID, true);
	}
	
	public List<V3xOrgRole> getAllRoles(Long accountID, boolean isPaginate) throws BusinessException{
		return orgManager.getAllRoles(accountID, true, isPaginate);
	}
	
	public List<V3xOrgRole> getDepartmentRolesByAccount(Long accountID) throws BusinessException{
		// Reads the account's roles through the paged one-argument getAllRoles, then keeps only
		// those whose bond matches.
		List<V3xOrgRole> accountRolesList = getAllRoles(accountID);
		List<V3xOrgRole> list = new ArrayList<V3xOrgRole>();
		for(V3xOrgRole role : accountRolesList) {
			// 2 表示部门角色
			if(role.getBond() == 2)
				list.add(role);
		}		
		return list; 
	}
	
	public List<V3xOrgTeam> getAllTeams(Long accountID) throws BusinessException{
		return getAllTeams(accountID, true);
	}
	
	public List<V3xOrgTeam> getAllTeams(Long accountID, boolean isPaginate) throws BusinessException{
		return orgManager.getAllTeams(accountID, true, isPaginate);
	}
	
	public List<V3xOrgDepartment> getAllDepartments(Long accountID) throws BusinessException{
		return getAllDepartments(accountID, true);
	}
	
	public List<V3xOrgDepartment> getAllDepartments(Long accountID, boolean isPaginate) throws BusinessException{
		return orgManager.getAllDepartments(accountID, true, isPaginate);
	}
	
	public V3xOrgMember getMemberByLoginName(String loginName) throws BusinessException{
		return orgManager.getMemberByLoginName(loginName);
	}
	
	public List<V3xOrgMember> getAllUnassignedMember() throws BusinessException{
		return orgManager.getAllUnAssignedMembers();
	}
	
	/**
	 * orgManager receives both the value and the paging flag unchanged; the four-argument overload
	 * below fixes paging at true.
	 */
	public List<V3xOrgEntity> getEntityList(String entityClassName, String property, Object value, Long accountId, boolean isPaginate) throws BusinessException{
		return orgManager.getEntityList(entityClassName, property, value, accountId, isPaginate);		
	}
	
	public List<V3xOrgEntity> getEntityList(String entityClassName, String property, Object value, Long accountId) throws BusinessException{
		return getEntityList(entityClassName, property, value, accountId, true);		
	}
	
	public List<V3xOrgEntity> getEntityListNoRelation(String entityClassName, String property, Object value, Long accountId) throws BusinessException{
		return orgManager.getEntityListNoRelation(entityClassName, property, value, accountId);		
	}
	
	public List<V3xOrgEntity> getEntityListNoRelation(String entityClassName, String property, Object value, Long accountId, boolean isPaginate) throws BusinessException{
		return orgManager.getEntityListNoRelation(entityClassName, property, value, accountId, isPaginate);		
	}
	
	public V3xOrgEntity getEntityNoRelation(String entityClassName, String property, Object value, Long accountId) throws BusinessException{
		return orgManager.getEntityNoRelation(entityClassName, property, value, accountId);		
	}

	/**
	 * Queries orgManager without paging, then keeps entities whose enabled flag equals the enabled
	 * argument; null enabled keeps all. A null property means "all": with accountId 5 it filters
	 * orgAccountId = 5 in account 5. With accountId null it filters isDeleted = FALSE in the
	 * virtual account.
	 */
	public List<V3xOrgEntity> getEntityNoRelationDirect(String entityClassName, String property, Object value, Boolean enabled, Long accountId) {
		List<V3xOrgEntity> result = new ArrayList<V3xOrgEntity>();
		// The scope passed to orgManager falls back to the virtual account id when none is given,
		// while the property default below still tests the original accountId.
		Long account = accountId == null ? V3xOrgEntity.VIRTUAL_ACCOUNT_ID : accountId;
		if (property == null) { // all of them: those of the account, or those not deleted
			property = accountId == null ? "isDeleted" : "orgAccountId";
			value = accountId == null ? (Object) Boolean.FALSE : accountId;
		}
		for (V3xOrgEntity entity : orgManager.getEntityList(entityClassName, property, value, account, false)) {
			// equals is called on the argument, so an entity whose getEnabled is null never
			// matches a non-null filter, and a null filter skips the test entirely.
			if (enabled == null || enabled.equals(entity.getEnabled())) {
				result.add(entity);
			}
		}
		return result;
	}
	
	public List<V3xOrgEntity> getEntityList(String entityClassName, String property, String value, Long accountId) throws BusinessException{
		return orgManager.getEntityList(entityClassName, property, value, accountId);		
	}
	
	/**
	 * Same query as getEntityList with a String value, then keeps only entities whose isValid
	 * returns true, in their original order.
	 */
	public List<V3xOrgEntity> getEntityListForEnabled(String entityClassName, String property, String value, Long accountId) throws BusinessException{
		List<V3xOrgEntity> result = new ArrayList<V3xOrgEntity>();
		List<V3xOrgEntity> ents = orgManager.getEntityList(entityClassName, property, value, accountId);  
		for(V3xOrgEntity e : ents) {
			if(e.isValid())
				result.add(e);
		}
		return result;		
	}

	public V3xOrgEntity getEntityById(String entityClassName, Long id) throws BusinessException{
		// The simple class name is mapped to an entity type by
		// OrgHelper.getEntityTypeBySimpleName. A missing entity returns null, and only a found one
		// goes through cloneEntity.
		V3xOrgEntity ent = orgManager.getEntityById(OrgHelper.getEntityTypeBySimpleName(entityClassName), id);
		if(ent == null)
			return null;
		return OrgHelper.cloneEntity(ent);
	}
	
	/**
	 * Typed lookup shared by the getXxxById methods below; the result is null when orgManager
	 * finds nothing, otherwise the output of OrgHelper.cloneEntity.
	 */
	private <T extends V3xOrgEntity> T getEntityById(Class<T> clazz, Long id) throws BusinessException{
		T ent = orgManager.getEntityById(clazz, id);
		if(ent == null)
			return null;		
		return OrgHelper.cloneEntity(ent);
	}
	
	public V3xOrgMember getMemberById(Long memberId) throws BusinessException {
		return getEntityById(V3xOrgMember.class, memberId);
	}
	
	public V3xOrgTeam getTeamById(Long teamId) throws BusinessException {
		return getEntityById(V3xOrgTeam.class, teamId);
	}	
	
	public V3xOrgDepartment getDepartmentById(Long depId) throws BusinessException{
		V3xOrgEntity dept = getEntityById(V3xOrgDepartment.class, depId);
		return dept!=null?(V3xOrgDepartment)dept:null;
	}	

	public V3xOrgDepartment getParentDepartment(Long depId) throws BusinessException{
		return orgManager.getParentDepartment(depId);
	}
	

	/**
	 * 增加或者更新兼职信息
	 */
	@SuppressWarnings("deprecation")
	public ConcurrentPost addUpdateCrossAccountCntPost(ConcurrentPost cntPost) throws BusinessException {
        // A null argument is ignored and returned as null. Otherwise the relationship built by
        // createRelationship is stored through addEntity, and the method returns the same
        // ConcurrentPost it received, not the stored entity.
        if (cntPost != null) {
            this.orgManager.addEntity(cntPost.createRelationship());
       }
       return cntPost;
	}
	
	/**
	 * 删除兼职信息
	 */
	@SuppressWarnings("deprecation")
	public void deleteConcurrentPost(Long id) throws BusinessException {
		// The id is deleted as a V3xOrgRelationship scoped to the virtual account, whichever
		// account the concurrent post belongs to.
		orgManager.deleteEntity(V3xOrgRelationship.class, id, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
	}
	
	
	/**
	 * 取得指定单位的兼职信息列表
	 */
	public List<V3xOrgRelationship> getAllConcurrentPostByAccount(Long accountId) throws BusinessException {
        return orgManager.getAllConcurrentPostByAccount(accountId);
	}

	 /**
	 * 取得指定单位的外部兼职人员兼职信息列表
	 */
	public List<V3xOrgRelationship> getAllConcurrentPostByOriginalAccount(Long accountId) throws BusinessException {
        return orgManager.getAllConcurrentPostByOriginalAccount(accountId);
	}

	/**
	 * 按人员名称取得兼职信息列表
	 */
	public List<V3xOrgRelationship> getAllConcurrentPostByMname(String name) throws BusinessException {
		return orgManager.getAllConcurrentPostByMname(name);
	}
	
	public List<V3xOrgRelationship> getAllOutConcurrentPostByAccount(Long accountId, Boolean isPagination) throws BusinessException {
		return orgManager.getAllOutConcurrentPostByAccount(accountId, isPagination);
	}

	/**
	 * 取得所有的兼职人员兼职信息列表
	 */
	public List<ConcurrentPost> getAllCrossAccountCntPost() throws BusinessException {
		return orgManager.getAllCrossAccountCntPost();
	}
	
	/**
	 * 取得指定单位的所有兼职信息
	 * 
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */
	public List<V3xOrgRelationship> getAllSidelineByAccount(Long accountId) throws BusinessException {
		return findAllSidelineAccountCntPost(accountId);
	}
	

	/**
	 * Shared by getAllSidelineByAccount, getAllConcurrentPostByMemberId and the Concurrent_Post
	 * branch of getMembersByDepartment.
	 */
	private List<V3xOrgRelationship> findAllSidelineAccountCntPost(Long accountId){
		return orgManager.findAllSidelineAccountCntPost(accountId);
	}
	
	public List<ConcurrentPost> getAllConcurrentPostByMemberId(Long memberId) throws BusinessException{
		// Loads the sideline relationships for the virtual account and filters them by source id
		// in memory. Each match is wrapped in a new ConcurrentPost, and a null memberId matches
		// nothing because equals(null) is false.
		List<V3xOrgRelationship> rels = this.findAllSidelineAccountCntPost(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		List<ConcurrentPost> cntPosts = new ArrayList<ConcurrentPost>();
    	
    	for (Iterator<V3xOrgRelationship> it = rels.iterator(); it.hasNext();) {
    		V3xOrgRelationship rel = it.next();
    		if(rel.getSourceId().equals(memberId)){
    			ConcurrentPost cntpost = new ConcurrentPost(rel);
    			cntPosts.add(cntpost);
    		} 
    	}
		return cntPosts;
	}
	
	/**
	 * 取得指定ID的兼职信息
	 * 
	 * @param id 要取得的兼职信息ID
	 * @return 兼职信息
	 * @throws BusinessException
	 */
	public ConcurrentPost getConcurrentPost(Long id) throws BusinessException{
		// Looks up the id as a relationship and wraps it in a ConcurrentPost; null when no
		// relationship has that id.
		V3xOrgEntity rel = getEntityById(V3xOrgRelationship.class,id);
		if(rel != null){
			return new ConcurrentPost((V3xOrgRelationship)rel);
		} else {
			return null;
		}
	}

	/**
	 * 以帐户的名字取得指定帐户的信息
	 * 
	 * @param accountName 要取得的帐户名字
	 * @return 指定的帐户信息
	 * @throws BusinessException
	 */
	public V3xOrgAccount getAccountByName(String accountName) throws BusinessException{		
		// Searches accounts by exact name in the virtual-account scope and returns the first hit
		// in list order, or null when the result is null or empty.
		List<V3xOrgEntity> list=orgManager.getEntityList(V3xOrgAccount.class.getSimpleName(), "name", accountName,V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		if(list!=null&&list.size()>0)
			return (V3xOrgAccount)list.get(0);
		else
			return null;
	}

	/**
	 * 以帐户的ID取得指定帐户的信息
	 * 
	 * @param accountId 要取得的帐户ID
	 * @return 指定的帐户信息
	 * @throws BusinessException
	 */
	public V3xOrgAccount getAccountById(Long accountId) throws BusinessException{
		return getEntityById(V3xOrgAccount.class,accountId );
	}
	
	public OrganizationMessage addAccount(V3xOrgAccount account, V3xOrgMember admin) throws BusinessException {
		// The admin's login name and password are written onto the passed account object before it
		// is handed to orgManager.addAccount, so the caller's account is changed.
		account.setAdminName(admin.getLoginName());
		account.setAdminPass(admin.getPassword());
		return orgManager.addAccount(account);
	}

	public V3xOrgAccount addAccount(V3xOrgAccount account) throws BusinessException {
		// The exception is logged and rethrown unchanged. On success the argument itself is
		// returned, not addEntity's result.
		try{
			orgManager.addEntity(account);
		} catch (BusinessException e) {
			logger.error("无法添加单位！", e);
			throw e;
		}		
		return account;
	}
	
    public void updateAccount(V3xOrgAccount account) throws BusinessException {
        updateEntity(account);
	}
	
	/**删除单位.
	 * @param account 要删除的单位.
	 */ 
	public void deleteAccount(V3xOrgAccount account) throws BusinessException {
		// Only RuntimeException is caught and turned into a BusinessException. Its message joins
		// the account id directly to the cause message, such as the prefix followed by "12" and
		// then the cause text.
		try { 
			deleteEntity(account);
		} catch (RuntimeException re){
			logger.error("删除单位数据失败 " + account.getId(), re);
			throw new BusinessException("删除单位数据失败 " + account.getId() + re.getMessage(), re);
		}
	}

	/**
	 * 增加没有归属的成员.
	 */	
	public void addUnOrganiseMember(V3xOrgMember member) throws BusinessException {
		orgManager.addEntity(member);
	}
	
	/**
	 * 根据类型、ID以及所属单位删除对象.
	 */
	@SuppressWarnings("deprecation")
	public void deleteEntity(Class<? extends V3xOrgEntity> entityType, Long entId, Long accountId) throws BusinessException{
	    orgManager.deleteEntity(entityType, entId, accountId);
	}

	/**
	 * 建立一个部门实体.
	 * parentDepId 可能是单位ID
	 * @param dep 新部门对象.
	 * @param parentDepId
	 * @return 新部门
	 */	
	@SuppressWarnings("unchecked")
	public V3xOrgDepartment addDepartment(V3xOrgDepartment dep, Long parentDepId) throws BusinessException{
		// Base path for a department placed directly under its account; it is replaced by the
		// parent department's path when the parent is another department.
		String fPath = "0";
		// The account must exist before anything else is checked, so a wrong account id fails
		// first even when the parent id is also wrong.
		if(getAccountById(dep.getOrgAccountId()) == null)
			throw new BusinessException("单位的ID错误");
		
		// parentDepId must be non-null because equals is called on it. An id equal to the account
		// id means "top level", and any other id must name an existing department; the name check
		// runs only in this branch.
		if(parentDepId.equals(dep.getOrgAccountId()) == false){
			V3xOrgDepartment pDep = getDepartmentById(parentDepId);
			if(pDep == null)
				throw new BusinessException("父部门的ID错误");
			if(dep.getName() == null)
				throw new BusinessException("部门的名字不能为空");
			fPath = pDep.getPath();
		}

		// The path comes from OrgHelper.getDepartmentPath, using the parent's path and the
		// parent's current first-layer children. It is computed before addEntity, so the new
		// department is not yet among those children.
		dep.setPath(OrgHelper.getDepartmentPath(fPath, getChildDepartments(parentDepId, true)));
		return addDepartment(dep);
	}

	/**
	 * 增加部门
	 * 
	 * @param dep 部门对象
	 */
	public V3xOrgDepartment addDepartment(V3xOrgDepartment dep) throws BusinessException {
		return (V3xOrgDepartment) orgManager.addEntity(dep);
	}

	public List<V3xOrgDepartment> getChildDepartments(Long parentDepId, boolean firtLayer) throws BusinessException{
		return orgManager.getChildDepartments(parentDepId, firtLayer);
	}
	
	public List<V3xOrgDepartment> getChildDepartmentsWithoutInit(Long parentDepId, boolean firtLayer) throws BusinessException{
		return orgManager.getChildDepartmentsWithoutInit(parentDepId, firtLayer);
	}

	public String createDepPath(Long parentDepId) throws BusinessException{
		// parentDepId may name a department or an account. A department supplies its own path as
		// the base, an account leaves the base at "0", and an id that is neither throws
		// BusinessException.
		String fPath = "0";
		V3xOrgDepartment pDep = getDepartmentById(parentDepId);
		if(pDep != null)
			fPath = pDep.getPath();
		else {
			if(getAccountById(parentDepId) == null)
				throw new BusinessException("父部门的ID错误");
		}
		return OrgHelper.getDepartmentPath(fPath, getChildDepartments(parentDepId, true));
	}

	public V3xOrgTeam addTeam(V3xOrgTeam team) throws BusinessException{
		// A team with no department, or with department -1, is attached to its own account id
		// before it is stored.
		if(team.getDepId() == null || team.getDepId().equals(-1L)) {
			team.setDepId(team.getOrgAccountId());
		}
		return (V3xOrgTeam)orgManager.addEntity(team);
	}

	public V3xOrgLevel addLevel(V3xOrgLevel level) throws BusinessException{
		return (V3xOrgLevel) orgManager.addEntity(level);
	}

	public V3xOrgRole addRole(V3xOrgRole role) throws BusinessException {
		return (V3xOrgRole) orgManager.addEntity(role);
	}
	
	public V3xOrgMember addMember(V3xOrgMember member) throws BusinessException{
		return (V3xOrgMember) orgManager.addEntity(member);
	}

	
	/**
	 * @param account
	 * @throws BusinessException
	 */
	public void updateAccountMembers(V3xOrgAccount account)
			throws BusinessException {
	}

	/**
	 * 验证用户旧密码是否正确 
	 * 
	 * @param loginName登录名
	 *            ,oldPwd旧密码
	 * @return boolean (true:密码输入正确,flase:密码输入错误)
	 */
	public boolean isOldPasswordCorrect(String oldPwd, String loginName)
			throws BusinessException {
		return orgManager.isOldPasswordCorrect(oldPwd,loginName);
	}
	
	/**
	 * 验证property相同的实体在相同的单位中是否唯一
	 * 
	 * @param entityClassName 实体类的名字
	 * @param property 实体类的属性
	 * @param value 要验证的属性值
	 * @return boolean (true:property存在相同实体,flase:property没有存在相同的实体)
	 */
	public boolean isPropertyDuplicated(String entityClassName, String property, Object value) throws BusinessException{	    
	    // Duplicate checks are scoped to the current user's login account, so a logged-in user is
	    // required; if CurrentUser.get() returns null this line throws NullPointerException.
	    Long accountId = CurrentUser.get().getLoginAccount();
	    return orgManager.isPropertyDuplicated(entityClassName, property, value, accountId);
	}

	/**
	 * 验证property相同的实体在相同的单位中是否唯一
	 * 
	 * @param entityClassName 实体类的名字
	 * @param property 实体类的属性
	 * @param value 要验证的属性值
	 * @return boolean (true:property存在相同实体,flase:property没有存在相同的实体)
	 */
	public boolean isPropertyDuplicated(String entityClassName, String property, String value) throws BusinessException{
	    Long accountId= CurrentUser.get().getLoginAccount();
		return orgManager.isPropertyDuplicated(entityClassName, property, value, accountId);

	}
	
	/**
	 * 验证property相同的实体是否唯一
	 * 
	 * @param entityClassName实体类的名字
	 *            ,property实体类的属性,value要验证的属性值[实体的名字],entId实体的ID
	 * @return boolean (true:property存在相同实体,flase:property没有存在相同的实体)
	 */
	public boolean isPropertyDuplicated(String entityClassName,
			String property, Object value, Long entId) throws BusinessException{
        // Adds the current login account and forwards to the five-argument overload, which
        // excludes entId from the duplicate test in orgManager.
        Long accountId= CurrentUser.get().getLoginAccount();
		return isPropertyDuplicated(entityClassName, property, value, accountId, entId);

	}

	/**
	 * 验证property相同的实体是否唯一
	 * 
	 * @param entityClassName实体类的名字
	 *            ,property实体类的属性,value要验证的属性值[实体的名字],entId实体的ID
	 * @return boolean (true:property存在相同实体,flase:property没有存在相同的实体)
	 */
	public boolean isPropertyDuplicated(String entityClassName, String property, String value, Long entId) throws BusinessException{
	    Long accountId= CurrentUser.get().getLoginAccount();
		// The String value widens to Object here, so this resolves to the same five-argument
		// overload as the Object form.
		return isPropertyDuplicated(entityClassName, property, value, accountId, entId);
	}
	
	/**
	 * 验证帐户下面相同的实体是否唯一
	 * 
	 * @param entityClassName实体类的名字
	 *            ,property实体类的属性,value要验证的属性值[实体的名字],entId实体的ID,accountId帐户的ID
	 * @return boolean (true:相同实体,flase:没有相同的实体)
	 */
	public boolean isPropertyDuplicated(String entityClassName, String property, Object value,  Long accountId, Long entId) throws BusinessException{
	    return orgManager.isPropertyDuplicated(entityClassName, property, value, accountId, entId);

	}
	

	/**
	 * 验证property相同的实体是否唯一
	 * 
	 * @param entityClassName 实体类的名字,property实体类的属性,value要验证的属性值[实体的名字]
	 * @return boolean (true:property存在相同实体,flase:property没有存在相同的实体)
	 */
	public boolean isPropertyDuple(String entityClassName, String property, Object value) throws BusinessException{
		return orgManager.isPropertyDuple(entityClassName, property, value);

	}

	public V3xOrgLevel getLevelById(Long levelId) throws BusinessException{
		V3xOrgEntity level = getEntityById(V3xOrgLevel.class, levelId);
		return level!=null?(V3xOrgLevel)level:null;	
	}
	
    public V3xOrgDutyLevel getDutyLevelById(Long levelId) throws BusinessException{
        V3xOrgEntity level = getEntityById(V3xOrgDutyLevel.class, levelId);
        return level!=null?(V3xOrgDutyLevel)level:null; 
    }
	
	/**
	 * 添加成员和角色的关系数据.
	 * 
	 * @param type 关系的类型
	 * @param groupId 角色所属的单位或者部门ID
	 * @param roleId 角色的ID
	 * @param memberIds 用户的ID
	 */	
	public void addRole2Member(int type, Long groupId, Long roleId, Long... memberIds) throws BusinessException {
		// memberIds is a varargs array handed to orgManager as-is, so one call can bind the role
		// to several members at once.
		orgManager.addRole2Member(type, groupId, roleId, memberIds);
	}
	
	public V3xOrgPost getPostById(Long postId) throws BusinessException{
		V3xOrgEntity post = getEntityById(V3xOrgPost.class, postId);
		return post!=null?(V3xOrgPost)post:null;
	}	
	
	public void deleteEntity(V3xOrgEntity ent) throws BusinessException {
		orgManager.deleteEntity(ent);
	}
	public void  deleteEntity(String entType, Long id) throws BusinessException {
		// An entity type name that OrgHelper cannot resolve, or an id with no entity, makes this
		// method return without deleting anything and without an error.
		Class clazz = OrgHelper.getEntityType(entType);
		if(clazz == null)
			return ;
		// What is deleted is the object returned by getEntityById, that is, the output of
		// OrgHelper.cloneEntity.
		V3xOrgEntity ent = getEntityById(clazz, id);
		if(ent != null)
			deleteEntity(ent);
	}

	public List<V3xOrgMember> getMemberByRole(int type, Long groupId, Long roleId) throws BusinessException {
		return orgManager.getMemberByRole(type, groupId, roleId);
	}
	
	public List<V3xOrgMember> getMembersByDepartment(Long deptId, boolean firstLayer, Long accountId) throws BusinessException {
		return orgManager.getMembersByDepartment(deptId, firstLayer, true, accountId);
	}

    /**
     * Returns null when the department does not exist. Otherwise it returns members of that
     * department and, unless first-layer only, of its child departments. A null or blank type
     * matches primary departments, "Member_Post" matches secondary posts, "Concurrent_Post"
     * matches sideline relationships, and any other non-blank type gives an empty list. The result
     * is sorted with CompareSortEntity.
     */
    public List<V3xOrgMember> getMembersByDepartment(Long deptId, boolean firtLayer, String type, Long accountId) throws BusinessException {
        V3xOrgDepartment dep = getDepartmentById(deptId);
        if(dep == null)
            return null;
		// The full, unpaged member list of the account is filtered in memory by each branch below.
		List<V3xOrgMember> list = getAllMembers(accountId, false);		
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();	
		Map<Long, Long> memberMap = new HashMap<Long, Long>();
		List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>();
		// Child departments are added only for internal departments and only when firtLayer is
		// false. The department itself is appended last, so the set of ids to match always
		// includes deptId.
		if(!firtLayer && (dep.getIsInternal())){
			deps = getChildDepartments(deptId, firtLayer);
		}
		deps.add(dep);  
		
		// After the null guard, the isBlank test alone decides; a whitespace-only type takes the
		// primary-department branch.
		if(type != null && !StringUtils.isBlank(type) && !StringUtils.isEmpty(type)){
			if(type.equals("Member_Post")){
				for(V3xOrgMember member : list) {
					V3xOrgMember tempMember = null;
					for(Iterator<V3xOrgDepartment>dep_it=deps.iterator();dep_it.hasNext();){
						Long depId=dep_it.next().getId();
						// MemberHelper.isSndPostContainDept decides whether one of the member's
						// secondary posts sits in this department; the first matching department
						// ends the inner loop.
						if(depId!=null && MemberHelper.isSndPostContainDept(member, depId)){
							tempMember=member;
							break;
						}
					}
					// memberMap serves as a seen-set keyed by member id, so a member is added once
					// in this branch even when several departments match.
					if(tempMember!=null && !memberMap.containsKey(tempMember.getId())){
						memberList.add(tempMember);
						memberMap.put(tempMember.getId(), 1L);
					}
				}
			}
			else if(type.equals("Concurrent_Post")) {
				// Each sideline relationship whose objective id is one of the collected
				// departments adds the member named by its source id, looked up through
				// getMemberById.
				List<V3xOrgRelationship> rels = findAllSidelineAccountCntPost(accountId);
				for(V3xOrgRelationship rel : rels) 
				{
					for(Iterator<V3xOrgDepartment>dep_it=deps.iterator();dep_it.hasNext();){
						Long depId=dep_it.next().getId();
						if(depId!=null && depId.equals(rel.getObjectiveId())){
							memberList.add(getMemberById(rel.getSourceId()));									
						}
					}
				}
			}
		}else{
			for(V3xOrgMember member : list) {
				V3xOrgMember tempMember = null;
				for(Iterator<V3xOrgDepartment>dep_it=deps.iterator();dep_it.hasNext();){
					Long depId=dep_it.next().getId();
					// Only the member's primary department id is compared in this default branch.
					if(depId!=null && depId.equals(member.getOrgDepartmentId())){
						tempMember=member;
						break;
					}
				}
				if(tempMember!=null && !memberMap.containsKey(tempMember.getId())){
					memberList.add(tempMember);
					memberMap.put(tempMember.getId(), 1L);
				}
			}
		}
		Collections.sort(memberList,CompareSortEntity.getInstance());
		return memberList;
    }
	public V3xOrgRole getRoleById( Long id) throws BusinessException {
		V3xOrgEntity role =getEntityById(V3xOrgRole.class, id);
		return role!=null?(V3xOrgRole)role:null;	
	}

	public List<String> extPropertyNames(String entityType)  throws BusinessException{		
		return null;
	}
	
	
	public void loadEntityProperty(V3xOrgEntity ent) throws BusinessException{
		orgManager.loadEntityProperty(ent);
	}
	
	/**
	 * 取得帐户中的角色
	 * 
	 * @param accountId帐户的ID
	 */
	public List<V3xOrgRole> getAccountRole(Long accountId) throws BusinessException{
		return orgManager.getAccountRole(accountId);
	}
	
	/**
	 * 取得根帐户的信息
	 */
	public V3xOrgAccount getRootAccount()  throws BusinessException{
		// The root account returned by orgManager goes through OrgHelper.cloneEntity before it is
		// returned.
		return OrgHelper.cloneEntity(orgManager.getRootAccount());
	}

	/**
	 * 按名称取得当前登录单位的角色
	 */
	public V3xOrgRole getRoleByName(String roleName) throws BusinessException{
		// Uses the current user's login account, so a logged-in user is required.
		return getRoleByName(roleName, Long.valueOf(CurrentUser.get().getLoginAccount()));
	}

	/**
	 * 按名称取得指定单位的角色
	 */
	public V3xOrgRole getRoleByName(String roleName, Long accountId) throws BusinessException{
		return orgManager.getRoleByName(roleName, accountId);
	}

	public void addDepartmentPost(List<V3xOrgPost> posts, Long depId) throws BusinessException{
		orgManager.addDepartmentPost(posts, depId);
	}	
	
	public List<V3xOrgPost> getDepartmentPost(Long depId) throws BusinessException{
		return orgManager.getDepartmentPost(depId);
	}
	
	public List<V3xOrgRole> getDepartmentRole(Long depId) throws BusinessException{
		return orgManager.getDepartmentRole(depId);
	}
	
	public List<V3xOrgTeam> getDepartmentTeam(Long depId) throws BusinessException{
		return orgManager.getDepartmentTeam(depId, true);
	}
	
	public List<V3xOrgPost> getPostByType(Long id) throws BusinessException{
		return orgManager.getPostByType(id);
	}
	
	public V3xOrgLevel getLevelByName(String levelName) throws BusinessException{
		return orgManager.getLevelByName(levelName);
	}
	
	public V3xOrgPost getPostByName(String postName) throws BusinessException{
		return orgManager.getPostByName(postName);
	}
	
	public boolean isPropertyDuplicatedTeam(String entityClassName, String property, String value)  throws BusinessException{
		return isPropertyDuplicatedTeam(entityClassName, property, (Object)value);
	}
	
	public boolean isPropertyDuplicatedTeam(String entityClassName, String property, Object value)  throws BusinessException{
		return orgManager.isPropertyDuplicatedTeam(entityClassName, property, value);
	}

	public String[] toValidateName(String loginName)  throws BusinessException{
		// Returns {member name, account id as text} for a known login name, or null when no member
		// has that login name.
		V3xOrgMember memeber = getMemberByLoginName(loginName);
		if(memeber == null)
			return null;
		else {
			String message[] = {memeber.getName(),memeber.getOrgAccountId()
					.toString()};
			return message;
		}
	}

	/**
	 * 取得单位及其上级单位的名称
	 */	
	public String[] getAccountSuperiorName(Long accoutId)  throws BusinessException{
		// Returns {account name, superior name} only when the account exists, its superior is not
		// -1, and that superior account exists; every other case returns null, even after slot 0
		// was filled. Example: an account "Branch" whose superior is "HQ" yields {"Branch", "HQ"}.
		String accountName[] = new String[2];
		V3xOrgAccount account = getAccountById(accoutId);
		if(account == null)
			return null;
		accountName[0] = account.getName();
		if(account.getSuperior().longValue() != -1){		         								
			account = getAccountById(account.getSuperior());					
			if(account != null){
				accountName[1] = account.getName();
				return accountName;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	/**
	 *  判断用户是否是管理员 
	 */	 
	public Boolean isAdministrator(String loginName)  throws BusinessException{
		return orgManager.isAdministrator(loginName);
	}
	
	/**
	 *  判断用户是否是系统管理员
	 */	 
	public Boolean isSystemAdmin(String loginName)  throws BusinessException{
		return orgManager.isSystemAdmin(loginName);
	}
	
	/**
	 *  判断用户是否是集团管理员
	 */	 
	public Boolean isGroupAdmin(String loginName)  throws BusinessException{
		return orgManager.isGroupAdmin(loginName);
	}

	/**
	 *  判断用户是否是单位管理员
	 */	 
	public Boolean isAccountAdmin(String loginName)  throws BusinessException{
		return orgManager.isAccountAdmin(loginName);
	}
	
	/**
	 * 设定dept实体的父部门，并且重新设定此部门和所有孩子的路径
	 * 
	 * @param dept要认父的部门
	 * @param parentDepId父部门ID
	 * @throws BusinessException
	 */
	
	public void setDepPath(V3xOrgDepartment dept, Long parentDepId)throws BusinessException {
	    // Children are read before this department's path changes, so the list reflects the tree
	    // as it stood before the move.
	    List<V3xOrgDepartment> childDepts = getChildDepartments(dept.getId(), true);
	    
	    // The new path is derived from the target parent's path and its current first-layer
	    // children, then saved. Each child is then re-pathed under this department, so the whole
	    // subtree is rewritten depth-first, one updateEntity per department.
	    dept.setPath(createDepPath(parentDepId));
	    updateEntity(dept);
		for(V3xOrgDepartment child:childDepts)
			setDepPath(child, dept.getId());		
	}
	
	/**
	 * 设定dept实体的父部门，并且重新设定此部门和所有孩子的路径
	 * 
	 * @param deptId部门的ID
	 * @param parentDepId父部门ID
	 * @throws BusinessException
	 */	
	public void setDepPath(Long deptId, Long parentDepId)throws BusinessException{
		// Re-paths only on a real move. A department with no parent department moves only when the
		// target is an existing department, so an account id target is ignored. A department with
		// a parent moves when the target is non-null and differs from the current parent; the same
		// parent changes nothing.
		V3xOrgDepartment orgParent = getParentDepartment(deptId);
		V3xOrgDepartment dept = getDepartmentById(deptId);
		if(orgParent == null){
			if(getDepartmentById(parentDepId) != null)
				setDepPath(dept, parentDepId);
		}else{
			Long orgParentId = orgParent.getId();
			if(parentDepId != null && orgParentId.equals(parentDepId) == false) 
			    setDepPath(dept, parentDepId);			
		}
	}
	
	/**
	 * 取得指定类实体的最大排序号
	 * 
	 * @param entityClassName 要取得实体的简单类名
	 * @param accountId 单位的ID
	 * @return 最大排序号
	 */
	public Integer getMaxSortNum(String entityClassName, Long accountId) throws BusinessException{
	    // A null account id is rejected here before orgManager is called; the same guard opens
	    // each sort-number method below.
	    if(accountId == null)
	        throw new BusinessException("单位ID错误");

	    return orgManager.getMaxSortNum(entityClassName, accountId);
	}
	
    /**
     * 取得成员的最大排序号
     * 
     * @param accountId 单位的ID
     * @return 最大排序号
     */	
	public Integer getMaxMemberSortNum(Long accountId) throws BusinessException{
	    if(accountId == null)
	        throw new BusinessException("单位ID错误");
	    
	    // Starts at 0 and takes the largest sortId among internal members, then lets
	    // Concurrent_Post relationships of the account raise it through extend1. Example: member
	    // sorts 3 and 7 with a concurrent extend1 of 9 give 9. No members and no relationships
	    // give 0, and negative values never lower it below 0.
	    Integer maxSortNum = 0;
	    List<V3xOrgEntity> members = orgManager.getEntityListNoRelation(V3xOrgMember.class.getSimpleName(), "isInternal", true, accountId, false);
	    if(members != null){
	        for(V3xOrgEntity member:members){
	            if(member.getSortId().intValue() > maxSortNum.intValue())
	                maxSortNum = member.getSortId();
	        }
	    }
	    // 如果有兼职信息则需要考虑到这一层次
	    List<V3xOrgRelationship> rels = orgManager.getRelationships("orgAccountId", accountId, "type", "Concurrent_Post");
	    if(rels != null){
	    	for(V3xOrgRelationship rel : rels) {
	    		// Relationships whose extend1 is null are skipped.
	    		if(rel.getExtend1() != null && rel.getExtend1().intValue() > maxSortNum.intValue()) 
	    			maxSortNum = rel.getExtend1().intValue();	    			
	    	}
	    }
	    
	    return maxSortNum;
	}
	
    /**
     * 取得外部人员的最大排序号
     * 
     * @param accountId 单位的ID
     * @return 最大排序号
     */	
	public Integer getMaxExternalMemberSortNum(Long accountId) throws BusinessException{
	    if(accountId == null)
	        throw new BusinessException("单位ID错误");
	    
	    // Same maximum scan as getMaxMemberSortNum, restricted to members whose isInternal is
	    // false, and concurrent relationships are not consulted.
	    Integer maxSortNum = 0;
	    List<V3xOrgEntity> members = orgManager.getEntityListNoRelation(V3xOrgMember.class.getSimpleName(), "isInternal", false, accountId, false);
	    if(members != null){
	        for(V3xOrgEntity member:members){
	            if(member.getSortId().intValue() > maxSortNum.intValue())
	                maxSortNum = member.getSortId();
	        }
	    }
	   
	    return maxSortNum;
	}
	
    /**
     * 取得外部部门的最大排序号
     * 
     * @param accountId 单位的ID
     * @return 最大排序号
     */	
	public Integer getMaxExternalDeptSortNum(Long accountId) throws BusinessException{
	    if(accountId == null)
	        throw new BusinessException("单位ID错误");
	    
	    // Scans departments whose isInternal is false and returns their largest sortId, or 0 when
	    // there are none.
	    Integer maxSortNum = 0;
	    List<V3xOrgEntity> depts = orgManager.getEntityListNoRelation(V3xOrgDepartment.class.getSimpleName(), "isInternal", false, accountId, false);
	    if(depts != null){
	        for(V3xOrgEntity dept:depts){
	            if(dept.getSortId().intValue() > maxSortNum.intValue())
	                maxSortNum = dept.getSortId();
	        }
	    }
	    
	    return maxSortNum;
	}

	
	/**
	 * 插入sortNum，并且如果有和sortNum一样的元素，把排序号>=sortNum的元素往后移动
	 * 
	 * @param entityClassName 实体类的名字
	 * @param accountId 单位的ID
	 * @param sortNum 要插入的排序号
	 */
	public void insertRepeatSortNum(String entityClassName, Long accountId, Integer sortNum) throws BusinessException {
	    if(accountId == null)
	        throw new BusinessException("单位ID错误");
		// Per its own comment, orgManager inserts sortNum and shifts entries at or above it; this
		// layer only adds the null-account guard.
		orgManager.insertRepeatSortNum(entityClassName, accountId, sortNum);
	}
	
	/**
	 * 判断单位下职务级别对应的集团级别是否合法（逆向等级关系）
	 * 
	 * @param accountId 单位ID
	 * @param levelId 业务级别数值
	 * @param groupLevelId 集团级别数值
	 * @return boolean true合法，false逆向。
	 */
	public boolean isGroupLevelMapRight(Long accountId,Integer levelId,Integer groupLevelId) throws BusinessException {
		// The candidate is invalid if any existing level of the account is ranked the other way on
		// the group scale. That means a higher business levelId with a lower group levelId, or the
		// reverse. A missing group mapping counts as 100. Example: candidate levelId 3 with group
		// 2 against an existing level 5 mapped to group level 1 gives 5 > 3 and 2 > 1, so false.
		// Equal values on either scale never fail, and levelId must be non-null because it is
		// unboxed.
		List<V3xOrgLevel> levelList = getAllLevels(accountId);
		int groupLevel = 100;
		if(groupLevelId != null) groupLevel = groupLevelId;
		int levelIdInt = levelId;		
		for(V3xOrgLevel level : levelList) {
			int levelIt = level.getLevelId();
			int grouplevelIt = 100;
			if(level.getGroupLevelId() != null) {
				// Each existing level's group mapping costs one getLevelById lookup, and the group
				// level's own levelId is what gets compared.
				V3xOrgLevel orgGroupLevelIt = getLevelById(level.getGroupLevelId());
				if(orgGroupLevelIt != null) {
					grouplevelIt = orgGroupLevelIt.getLevelId();
				}
			}
			if((levelIt > levelIdInt) && (groupLevel > grouplevelIt)) {
				return false;
			}
			if((levelIt < levelIdInt) && (groupLevel < grouplevelIt)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获得单位下与集团级别成逆向等级关系的职务级别.
	 * 
	 * @param accountId 单位ID
	 * @param levelId 业务级别数值
	 * @param groupLevelId 集团级别数值
	 * @return V3xOrgLevel 逆向等级属性
	 */
	public V3xOrgLevel getErrorMapLevel(Long accountId,Integer levelId,Integer groupLevelId) throws BusinessException {
		// Applies the same two tests as isGroupLevelMapRight and returns the first offending level
		// in list order, or null. So isGroupLevelMapRight is true exactly when this returns null
		// for the same arguments.
		List<V3xOrgLevel> levelList = getAllLevels(accountId);
		int groupLevel = 100;
		if(groupLevelId != null) groupLevel = groupLevelId;
		int levelIdInt = levelId;		
		for(V3xOrgLevel level : levelList) {
			int levelIt = level.getLevelId();
			int grouplevelIt = 100;
			if(level.getGroupLevelId() != null) {
				V3xOrgLevel orgGroupLevelIt = getLevelById(level.getGroupLevelId());
				if(orgGroupLevelIt != null) {
					grouplevelIt = orgGroupLevelIt.getLevelId();
				}
			}
			if((levelIt > levelIdInt) && (groupLevel > grouplevelIt)) {
				return level;
			}
			if((levelIt < levelIdInt) && (groupLevel < grouplevelIt)) {
				return level;
			}
		}
		return null;
	}

	public List<V3xOrgMember> getMembersByProperty(String property, Object value, Long accountId) throws BusinessException{		
		return getMembersByProperty(property, value, accountId, true);
	}

	public List<V3xOrgMember> getMembersByProperty(String property, Object value, Long accountId, boolean isPaginate)
			throws BusinessException {
		// As with the getAll* methods, orgManager's fourth argument is fixed at true and only
		// paging varies.
		return orgManager.getMembersByProperty(property, value, accountId, true, isPaginate);
	}
	
	public List<V3xOrgRelationship> getRolesByMember(Long userId) throws BusinessException {
		return orgManager.getRolesByMember(userId);
	}
	
	public List<V3xOrgMember> getMembersByPost(Long postId) throws BusinessException{
		return orgManager.getMembersByPost(postId);
	}

	public List<V3xOrgMember> getMembersByDeptPost(Long postId, Long deptId, Long accountId) throws BusinessException{
        // Primary-post members are taken from the department's unpaged member list and kept when
        // their post id equals postId and isValid is true.
        List<V3xOrgMember> members = getMembersByProperty("orgDepartmentId", deptId, accountId, false);
        if(members == null)
        	return null;

		UniqueList<V3xOrgMember> memberList = new UniqueList<V3xOrgMember>();
        for(V3xOrgMember mem : members){
        	if(mem.getOrgPostId().equals(postId) && mem.isValid()){
        		memberList.add(mem);
        	}
        }
        
        // Relationships with objectiveId = deptId and backupId = postId add further valid members,
        // skipping any already collected; the merged list is then sorted with CompareSortEntity.
        List<V3xOrgRelationship> rels = getRelationships("objectiveId", deptId, "backupId", postId);
        for(V3xOrgRelationship rel : rels) {
        	V3xOrgMember mem = getMemberById(rel.getSourceId());
        	if(mem != null && mem.isValid())
        		if(!memberList.contains(mem))
        			memberList.add(mem);
        }    
		Collections.sort(memberList,CompareSortEntity.getInstance());
		return memberList;
	}
	
	public V3xOrgLevel getLowestLevel(Long accountId) throws BusinessException{
		// Among enabled levels it keeps the one with the largest levelId, and on ties the first
		// one in list order. Example: enabled levelIds 1, 4, 4 return the first 4. No enabled
		// level returns null.
		List<V3xOrgLevel> levels = getAllLevels(accountId, false);
		V3xOrgLevel low = null;
		for(V3xOrgLevel level : levels) {
			if(!level.getEnabled()) continue;
			if(low != null){
				if(level.getLevelId().intValue() > low.getLevelId().intValue()){
					low = level;
				}
			}else{
				low = level;
			}
		}
		return low;
	}

	public List<V3xOrgRelationship> getRelationships(Object...args) throws BusinessException{
		// Callers pass alternating property names and values, such as "type", "Concurrent_Post",
		// "sourceId", memberId, and the list is forwarded unchanged.
		return orgManager.getRelationships(args);
	}
	
	public List getEntitysByPropertysNoRelation(String entityClassName, Long accountId, boolean isPaginate, Object... args) throws BusinessException{
		return orgManager.getEntitysByPropertysNoRelation(entityClassName, accountId, isPaginate, args);
	}
	
	public void updateUnOrganiseMember(V3xOrgMember member) throws BusinessException {
		orgManager.updateEntity(member);
	}
	
	public boolean isLoadData() {
		// The load-data flag lives in orgManager; this class keeps no copy, so get and set always
		// reflect orgManager's state.
		return orgManager.isLoadData();
	}
	public void setLoadData(boolean isLoadData) {
		orgManager.setLoadData(isLoadData);
	}
	
	public void reloadOrganizationModel() throws BusinessException{
	    orgManager.reloadOrganizationModel();
	}

	/**
	 * 重新加载指定单位的数据.
	 */
	public void reloadAccountData(Long accountId) throws BusinessException {
		orgManager.reloadAccountData(accountId);
	}
	
	/* 
	 * @see com.rentedex.v3x.organization.manager.OrgManager#getModifyEntity(java.lang.String, java.util.Date)
	 */
	@SuppressWarnings("deprecation")
	public List<V3xOrgEntity> getModifyEntity(String entityClassName, Date dateTime) throws BusinessException {
		return orgManager.getModifyEntity(entityClassName, dateTime);
	}

	public List<V3xOrgTeam> getTeamsByMember(Long memberId) throws BusinessException{
		return orgManager.getTeamsByMember(memberId);
	}
	public List<V3xOrgEntity> getGroupByMemberAndRole(Long memberId,Long roleId) throws BusinessException{
		// Bond 1 reads Member_AccRole relationships for this member and role and returns the
		// linked accounts. Bond 2 reads Member_DepRole relationships and returns the linked
		// departments. Any other bond returns an empty list, and relationship targets that no
		// longer exist are skipped.
		List<V3xOrgEntity> ents=new ArrayList<V3xOrgEntity>();
		List<V3xOrgRelationship> rels=new ArrayList<V3xOrgRelationship>();
		V3xOrgRole role=getRoleById(roleId);
		if(role.getBond()==1){
			rels=getRelationships("type", "Member_AccRole","backupId",role.getId(),"sourceId",memberId);
			if(rels!=null&&rels.size()>0){
				for(V3xOrgRelationship rel:rels){
					V3xOrgEntity ent=getEntityById(V3xOrgAccount.class, rel.getObjectiveId());
					if(ent!=null){
						ents.add(ent);
					}
				}
			}
		}else if(role.getBond()==2){
			rels=getRelationships("type","Member_DepRole","backupId",role.getId(),"sourceId",memberId);
			if(rels!=null&&rels.size()>0){
				for(V3xOrgRelationship rel:rels){
					V3xOrgEntity ent=getEntityById(V3xOrgDepartment.class, rel.getObjectiveId());
					if(ent!=null){
						ents.add(ent);
					}							
				}
			}
		}
		return ents;
	}	
	
	/**
	 * Collects the member's primary department, secondary-post departments and Concurrent_Post
	 * departments without duplicates. The result is true if any of them is deptId or has a path
	 * starting with deptId's path. Example: a target path "0001" matches a member department with
	 * path "00010002", so members of sub-departments count as inside.
	 */
	public boolean isInDepartment(Long memberId, Long deptId) throws BusinessException {
        V3xOrgMember mem = getMemberById(memberId);
        V3xOrgDepartment dept = getDepartmentById(deptId);
        List<Long> deptIds = new ArrayList<Long>();
        
        if(mem == null || dept == null)
        	return false;
    	// Collection order is primary department first, then secondary-post departments, then
    	// Concurrent_Post departments. The contains checks keep each id once, so a department
    	// shared by two sources is fetched once in the loop below.
    	Long memDeptId = mem.getOrgDepartmentId();
    	if(memDeptId != null){
    		deptIds.add(memDeptId);
    	}
    	List<MemberPost> second_posts = mem.getSecond_post();
    	for (MemberPost second_post : second_posts) {
    		if(!deptIds.contains(second_post.getDepId())){
    			deptIds.add(second_post.getDepId());
    		}
    	}   
    	List<V3xOrgRelationship> rels=getRelationships("type", "Concurrent_Post","sourceId", memberId);
    	if(rels!=null&&rels.size()>0){
			for(V3xOrgRelationship rel:rels){
				if(!deptIds.contains(rel.getObjectiveId())){
					deptIds.add(rel.getObjectiveId());
				}
			}
    	}
    	// The first department that equals deptId or whose path starts with deptId's path returns
    	// true; the remaining ids are not examined.
    	for(Long depLoopId : deptIds) {
            V3xOrgDepartment memDept = getDepartmentById(depLoopId);
    		if(memDept.getId().equals(deptId)) {
    			return true;
    		} else {
                String memDeptPath = memDept.getPath(); 
                if(memDeptPath.startsWith(dept.getPath()))
                    return true;	
    		}
    	}

    	return false;
	}	
	
	public void addBenchMarkPostRel(Long BenchMarkPostId, Long accountId) throws BusinessException {
		// Does nothing when either id is null or the benchmark post does not exist.
		if(BenchMarkPostId != null && accountId !=null) {
			V3xOrgPost benchMarkPost=getPostById(BenchMarkPostId);
			if(benchMarkPost != null) {
				// The new post copies name, code, description, type and sort order from the
				// benchmark but takes the target account. It is saved before the Benchmark_Post
				// relationship is built, and that relationship links the new post as source to the
				// benchmark as objective.
				V3xOrgPost post=new V3xOrgPost();
				post.setName(benchMarkPost.getName());
				post.setCode(benchMarkPost.getCode());
				post.setDesciption(benchMarkPost.getDesciption());
				post.setOrgAccountId(accountId);
				post.setTypeId(benchMarkPost.getTypeId());
				post.setSortId(benchMarkPost.getSortId());
				updateEntity(post);
				V3xOrgRelationship rel=new V3xOrgRelationship();
				rel.setType("Benchmark_Post");
				rel.setOrgAccountId(accountId);
				rel.setSourceId(post.getId());
				rel.setObjectiveId(BenchMarkPostId);
				updateEntity(rel);
			}
		}			
	}
	
	public void copyGroupLevelToAccount(Long accountId) throws BusinessException{
		orgManager.copyGroupLevelToAccount(accountId);
	}
	
	public String isDepartmentAdminManager(String sIds)throws NumberFormatException,BusinessException{
		// Returns "none" for null or empty input and "pass" when no listed member is a DepManager
		// or DepAdmin of their primary department. Otherwise it returns
		// "managerNames;managerIds;adminNames;adminIds", each part comma-terminated. Example:
		// "11,12" where member 11, named A, manages its department gives "A,;11,;;". A non-numeric
		// id throws NumberFormatException.
		if(sIds==null||sIds.equals("")){
			return "none";
		}
		List<V3xOrgMember> deptManagers=new ArrayList<V3xOrgMember>();
		List<V3xOrgMember> deptAdmins=new ArrayList<V3xOrgMember>();
		StringBuffer sbrAdmin=new StringBuffer();
		StringBuffer sbrAdminIds=new StringBuffer();
		StringBuffer sbrManager=new StringBuffer();
		StringBuffer sbrManagerIds=new StringBuffer();		
		String[] ids=new String[0];
		ids=sIds.split(",");
		for(int i=0;i<ids.length;i++){
			Long departmentId=getMemberById(Long.valueOf(ids[i])).getOrgDepartmentId();
			// Both roles are looked up by name in the current login account on every iteration,
			// and members are checked against the roles of their own primary department only.
			V3xOrgRole role=getRoleByName("DepManager");
			V3xOrgRole adminRole=getRoleByName("DepAdmin");
			if(role != null)
				deptManagers=getMemberByRole(2,departmentId, role.getId()); 
			if(adminRole != null)
				deptAdmins=this.getMemberByRole(2,departmentId, adminRole.getId());

			if(deptManagers!=null){
				for(V3xOrgMember member : deptManagers){
					if(member.getId().longValue()==Long.valueOf(ids[i]).longValue()){
						sbrManager.append(member.getName()).append(",");
						sbrManagerIds.append(member.getId()).append(",");
					}
				}
			}	
			if(deptAdmins!=null){
				for(V3xOrgMember admins : deptAdmins){
					if(admins.getId().longValue()==Long.valueOf(ids[i]).longValue()){
						sbrAdmin.append(admins.getName()).append(",");
						sbrAdminIds.append(admins.getId()).append(",");
					}
				}
			}	
		}	
		
		if(sbrAdmin.toString().length() ==0 && sbrManager.toString().length()==0){
			return "pass";
		}else{
			return sbrManager.toString()+";"
				+sbrManagerIds.toString()+";"
				+sbrAdmin.toString()+";"
				+sbrAdminIds.toString();
		}
		
	}
	
	/**
	 * This callback and those below forward to orgManager cast to CallbackUpdateElement,
	 * CallbackDeleteElement or CallbackAddInitialData.
	 */
	public void updateAccountProperty(V3xOrgAccount account) throws BusinessException {
		((CallbackUpdateElement)orgManager).updateAccountProperty(account);
	}
	public void updateAccountRole(V3xOrgAccount account) throws BusinessException {
		((CallbackUpdateElement)orgManager).updateAccountRole(account);
	}
	public void updateDepartmentPost(V3xOrgDepartment dep) throws BusinessException {
		((CallbackUpdateElement)orgManager).updateDepartmentPost(dep);
	}
	public void updateDepartmentRole(V3xOrgDepartment dep) throws BusinessException {
		((CallbackUpdateElement)orgManager).updateDepartmentRole(dep);
	}
	public void updateMemberProperty(V3xOrgMember member) throws BusinessException {
		((CallbackUpdateElement)orgManager).updateMemberProperty(member);
	}
	public void updateMemberSPost(V3xOrgMember member) throws BusinessException {
		((CallbackUpdateElement)orgManager).updateMemberSPost(member);
	}
	public void updateTeamMember(V3xOrgTeam team) throws BusinessException {
		((CallbackUpdateElement)orgManager).updateTeamMember(team);
	}
	
	public void deleteAccountProperty(V3xOrgAccount account) throws BusinessException {
		((CallbackDeleteElement)orgManager).deleteAccountProperty(account);
	}
	public void  deleteDepartmentFromMember(V3xOrgDepartment dep) throws BusinessException {
		((CallbackDeleteElement)orgManager).deleteDepartmentFromMember(dep);
	}
	public void deleteLevelFromMember(V3xOrgLevel level) throws BusinessException {
		((CallbackDeleteElement)orgManager).deleteLevelFromMember(level);
	}
	
	public void deleteDutyLevelFromMember(V3xOrgDutyLevel dutyLevel) throws BusinessException{
	    ((CallbackDeleteElement)orgManager).deleteDutyLevelFromMember(dutyLevel);
	}

	public void deleteMemberProperty(V3xOrgMember member)  throws BusinessException {
		((CallbackDeleteElement)orgManager).deleteMemberProperty(member);
	}
	public void deletePostFromMember(V3xOrgPost post) throws BusinessException {
		((CallbackDeleteElement)orgManager).deletePostFromMember(post);
	}
	public void deleteRelationships(V3xOrgEntity ent) throws BusinessException {
		((CallbackDeleteElement)orgManager).deleteRelationships(ent);
	}
	public void deleteSubDepartment(V3xOrgDepartment dep) throws BusinessException {
	}
	
	public void addAccountInitialProperty(V3xOrgAccount account) throws BusinessException {
		((CallbackAddInitialData)orgManager).addAccountInitialProperty(account);
	}
	public void addAccountInitialRole(V3xOrgAccount account) throws BusinessException {
		((CallbackAddInitialData)orgManager).addAccountInitialRole(account);
	}

	public void addDepartmentInitialRole(V3xOrgDepartment dep) throws BusinessException {
		((CallbackAddInitialData)orgManager).addDepartmentInitialRole(dep);
	}
	
	/**
	 * 取得未分配的成员
	 * 
	 * @param id 用户id
	 * @throws BusinessException
	 */
	@Override
	public V3xOrgMember getUnAssignedMemberById(long id) throws BusinessException {
		return orgManager.getUnAssignedMemberById(id);
		
	}

	@Override
	public List<V3xOrgMember> getAllMembersInGroup() throws BusinessException {
		
		return orgManager.getAllMembersInGroup();
		
	}

	@Override
	public void updateExternalMemberWorkScope(Long memberId,
			List<V3xOrgRelationship> rels) throws BusinessException {
		
		// Replaces the member's External_Workscope relationships. The old set is read and deleted
		// one by one, then the given list is added; an empty list simply clears them. The old set
		// is fetched before the add, so the new rows are never deleted here.
		List<V3xOrgRelationship> delRels = orgManager.getRelationships("type", "External_Workscope", "sourceId", memberId);
		for(V3xOrgRelationship delRel : delRels) {
		    orgManager.deleteEntity(delRel); 
		}
		orgManager.addEntitys(rels);		
	}

	@Override
	public void bandBmPost(Long postId) throws BusinessException {
		// Both the post and a root-account post with the same name must exist; either being null
		// throws NullPointerException at the first dereference.
		V3xOrgPost post=orgManager.getPostById(postId);
		V3xOrgPost bmPost=(V3xOrgPost) orgManager.getEntityNoRelation(V3xOrgPost.class.getSimpleName(), "name", post.getName(), orgManager.getRootAccount().getId());
		// Existing Benchmark_Post links from this post's account to the benchmark are deleted
		// first, so the account ends with one fresh link from this post.
		List<V3xOrgRelationship> rels=orgManager.getRelationships("type", "Benchmark_Post","objectiveId",bmPost.getId(),"orgAccountId",post.getOrgAccountId());
		if(rels!=null&&rels.size()>0){
			for(V3xOrgRelationship rel:rels){
				deleteEntity(rel);
			}
		}
		// Code, sort order, description and type are copied from the benchmark, but the post keeps
		// its own name and account.
		post.setCode(bmPost.getCode());
		post.setSortId(bmPost.getSortId());
		post.setDesciption(bmPost.getDesciption());
		post.setTypeId(bmPost.getTypeId());
		updateEntity(post);
		V3xOrgRelationship rel=new V3xOrgRelationship();
		rel.setType("Benchmark_Post");
		rel.setOrgAccountId(post.getOrgAccountId());
		rel.setSourceId(post.getId());
		rel.setObjectiveId(bmPost.getId());
		updateEntity(rel);		
	}


    public List<V3xOrgDutyLevel> getAllDutyLevels(Long accountID)
            throws BusinessException {
        return getAllDutyLevels(accountID, true);
    }


    public List<V3xOrgDutyLevel> getAllDutyLevels(Long accountID,
            boolean isPaginate) throws BusinessException {
        // orgManager's second argument is fixed at true, and only paging follows the caller's
        // flag.
        return orgManager.getAllDutyLevels(accountID, true, isPaginate);
    }


    public void generateDutyLevelToAccount(Long accountId)
            throws BusinessException {
        orgManager.generateDutyLevelToAccount(accountId);
    }

	public OrganizationMessage updateDepartment(V3xOrgDepartment department) throws BusinessException {
		return orgManager.updateDepartment(department);
	}

	public OrganizationMessage deleteDepartment(V3xOrgDepartment department) throws BusinessException {
		return orgManager.deleteDepartment(department);
	}

	public void updateDepartmentNoEvent(V3xOrgDepartment department) throws BusinessException {
		// Goes through plain updateEntity rather than orgManager.updateDepartment, so no
		// OrganizationMessage is produced or returned.
		orgManager.updateEntity(department);
	}

	public OrganizationMessage updatePost(V3xOrgPost post) throws BusinessException {
		return orgManager.updatePost(post);
	}

	public OrganizationMessage deletePost(V3xOrgPost post) throws BusinessException {
		return orgManager.deletePost(post);
	}

	public OrganizationMessage updateLevel(V3xOrgLevel level) throws BusinessException {
		return orgManager.updateLevel(level);
	}

	public OrganizationMessage deleteLevel(V3xOrgLevel level) throws BusinessException {
		return orgManager.deleteLevel(level);
	}

	public OrganizationMessage updateMember(V3xOrgMember member) throws BusinessException {
		return orgManager.updateMember(member);
	}

	public OrganizationMessage deleteMember(V3xOrgMember member) throws BusinessException {
		return orgManager.deleteMember(member);
	}

	public OrganizationMessage addMembers(List<V3xOrgMember> members) throws BusinessException {
		return orgManager.addMembers(members);
	}

	public OrganizationMessage updateMembers(List<V3xOrgMember> members) throws BusinessException {
		return orgManager.updateMembers(members);
	}

	public OrganizationMessage deleteMembers(List<V3xOrgMember> members) throws BusinessException {
		return orgManager.deleteMembers(members);
	}

	public Locale getMemberLocaleById(Long memberId) throws BusinessException {
		// Reads the member from orgManager directly, without cloneEntity, and returns null for an
		// unknown member id instead of throwing.
		V3xOrgMember member = orgManager.getMemberById(memberId);
		return member == null ? null : member.getLocale();
	}
}
