/*
 * Validates and saves batches of organization accounts and departments, and records a result for
 * each entity in an OrganizationMessage instead of failing the whole batch. Each batch method
 * copies its input list and runs every entity through ordered checks. At the first failed check it
 * records an error and removes the entity from the copy; an entity that passes all checks is
 * recorded as a success. Only the entities left in the copy are then written through
 * updateEntitys, addEntitys or deleteEntity, and one event is fired through EventDispatcher for
 * each of them. The single-entity methods wrap their argument in a one-element list and delegate
 * to the batch form, so both paths apply the same rules.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.domain.CallbackAddInitialData;
import com.rentedex.v3x.organization.domain.CallbackDeleteElement;
import com.rentedex.v3x.organization.domain.CallbackUpdateElement;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.UniqueList;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reuses the lookups and persistence calls inherited from OrganizationManagerImpl, such as
 * getAccountById, getAllDepartments, isPropertyDuplicated and updateEntitys.
 */
public class OrgManagerImpl extends OrganizationManagerImpl implements OrgManager, CallbackUpdateElement, 
        CallbackDeleteElement, CallbackAddInitialData {
    private static final Log logger = LogFactory.getLog(OrgManagerImpl.class);

    @Override
    public OrganizationMessage updateAccounts(List<V3xOrgAccount> accounts) throws BusinessException {
		logger.info("示例公司问题跟踪：进入接口updateAccounts方法");
		if (accounts == null) {
			throw new BusinessException("实体对象为空！");
		}
		
		// Working copy that shrinks as checks fail, while the loop iterates the original list, so
		// removing entries inside the loop does not disturb the iteration.
		List<V3xOrgAccount> newEnts = new ArrayList<V3xOrgAccount>(accounts);
		OrganizationMessage message = new OrganizationMessage();
		
		for (V3xOrgAccount account : accounts) {
			// An account that names itself as superior is normalised before validation, e.g. id 7
			// with superior 7 becomes superior -1.
			if (account.getId().equals(account.getSuperior())) {
				account.setSuperior(-1L);
			}
			
			// 每次对每个单位进行校验
			logger.info("示例公司：开始校验");
			// The stored record is the baseline: a uniqueness check runs only for a field whose
			// value differs from it, so an unchanged value is never compared with itself. Its
			// getters are called without a null check, so the account must already exist.
			V3xOrgAccount oldAccount = this.getAccountById(account.getId());
			boolean isduplicated = false;
			
			// Each changed field is checked twice: against the submitted list, then against stored
			// accounts excluding this id. The first clash records the status, drops the account
			// and skips its remaining checks through continue.
			if (!account.getName().equals(oldAccount.getName())) {
				// 判断名称在所有单位数据中是否重复
				isduplicated = this.isExistRepeatProperty(accounts, "name", account.getName(), account);
				if (isduplicated) {
					message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
					logger.info("示例公司：单位重名，更新失败1");
					newEnts.remove(account);
					continue;
				}
				
				// 判断名称重复
				isduplicated = this.isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(), "name", 
						account.getName(), account.getId());
				if (isduplicated) {
					message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_NAME);
					logger.info("示例公司：单位重名，更新失败2");
					newEnts.remove(account);
					continue;
				}
			}
			
			// Same two-stage pattern for the short name, so an account that passed the name check
			// can still be dropped here.
			if (!account.getShortname().equals(oldAccount.getShortname())) {
				// 判断简称在所有单位数据中是否重复
				isduplicated = this.isExistRepeatProperty(accounts, "shortname", account.getShortname(), account);
				if (isduplicated) {
					message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
					logger.info("示例公司：单位简称重名，更新失败1");
					newEnts.remove(account);
					continue;
				}
				
				// 判断简称重复
				isduplicated = this.isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(), "shortname", 
						account.getShortname(), account.getId());
				if (isduplicated) {
					message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_SHORT_NAME);
					logger.info("示例公司：单位简称重名，更新失败2");
					newEnts.remove(account);
					continue;
				}
			}
			
			if (!account.getCode().equals(oldAccount.getCode())) {
				// 判断编码在所有单位数据中是否重复
				isduplicated = this.isExistRepeatProperty(accounts, "code", account.getCode(), account);
				if (isduplicated) {
					message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
					logger.info("示例公司：单位编码重复，更新失败1");
					newEnts.remove(account);
					continue;
				}
				
				// 判断编码重复
				isduplicated = this.isPropertyDuplicated(V3xOrgAccount.class.getSimpleName(), "code", 
						account.getCode(), account.getId());
				if (isduplicated) {
					message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_CODE);
					logger.info("示例公司：单位编码重复，更新失败2");
					newEnts.remove(account);
					continue;
				}
			}
			
			// The second stage passes only the name to principalManager.isExist, with no id to
			// exclude.
			if (!account.getAdminName().equals(oldAccount.getAdminName())) {
				// 判断登录名在所有单位数据中是否重复
				isduplicated = this.isExistRepeatProperty(accounts, "adminName", account.getAdminName(), account);
				if (isduplicated) {
					message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
					logger.info("示例公司：单位管理员重名，更新失败1");
					newEnts.remove(account);
					continue;
				}
				
				// 判断登录名重复
				isduplicated = this.principalManager.isExist(account.getAdminName());
				if (isduplicated) {
					message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME);
					logger.info("示例公司：单位管理员重名，更新失败2");
					newEnts.remove(account);
					continue;
				}
			}
			
			// Only an enabled-to-disabled change triggers this test. Disabling is refused while
			// any member, department, post or team list for the account, or its child-account
			// list, is non-empty; other state changes skip the test.
			if(oldAccount.getEnabled() && !account.getEnabled()){//由启用改为禁用
				//判断单位下是否有职员、部门、岗位、组和下属单位未被删除的情况
				List<V3xOrgMember> members = this.getAllMembers(account.getId(), false);
				List<V3xOrgDepartment> depts = this.getAllDepartments(account.getId(), false);
				List<V3xOrgPost> posts = this.getAllPosts(account.getId(), false);
				List<V3xOrgTeam> teams = this.getAllTeams(account.getId(), false);
				List<V3xOrgAccount> accountsList=this.getChildAccount(account.getId(), this.getAllAccounts());
				if((members != null && members.size() > 0) || (depts != null && depts.size() > 0) || (posts != null && posts.size() > 0) || (teams != null && teams.size() > 0) || (accountsList != null && accountsList.size() > 0)){
					message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_EXIST_ENTITY);
					logger.info("示例公司：单位下存在未删除的实体，更新失败");
					newEnts.remove(account);
					continue;
				}
			}
			
			// Success is recorded only after every check above has passed for this account.
			message.addSuccessMsg(account);
		}
		// Admin members are collected here so they can be saved in one call after the accounts;
		// root accounts add none.
		List<V3xOrgMember> members=new ArrayList<V3xOrgMember>(newEnts.size());
		for (V3xOrgAccount account : newEnts) {
			// Root accounts skip admin-member syncing and keep the admin name as submitted.
			if (account.getIsRoot()) {
				account.setAdminName(account.getAdminName());
				continue;
			}

			V3xOrgAccount oldAccount = this.getAccountById(account.getId());

			// The member is found by the stored login name because the new name is not saved yet.
			// The result is used without a null check, so each non-root account needs an existing
			// admin member.
			V3xOrgMember member=getMemberByLoginName(oldAccount.getAdminName());
			String adminName = account.getAdminName();
			String adminPass = account.getAdminPass();
			// An empty new admin name keeps the stored name on the account and leaves the member's
			// login name unchanged. A non-empty one is copied to both.
			if (adminName != null && !StringUtils.isEmpty(adminName)) {
				account.setAdminName(adminName);
				member.setLoginName(adminName);
			} else {
				account.setAdminName(oldAccount.getAdminName());
			}
			// With an empty password the member's password stays unchanged and the account
			// receives a fixed literal instead.
			if (adminPass != null && !Strings.isEmpty(adminPass)) {
				account.setAdminPass(adminPass);
				member.setPassword(adminPass);
			} else {
				account.setAdminPass("~`@%^*#?");
			}
			//判断单位状态是否启用，若是启用，单位管理员状态也相应修改为启用，若是在修改单位管理员的同时禁用单位。则单位管理员禁用，并入库。
			if (account.getEnabled()) {
				member.setEnabled(true);
			} else if (!account.getEnabled()) {
				member.setEnabled(false);
			}
			members.add(member);
		}
		// Accounts are written before their admin members, and both lists hold only entities that
		// passed validation.
		this.updateEntitys(newEnts);
		this.updateEntitys(members);
				
		// One UpdateAccountEvent per saved account, fired only after both writes have returned.
		for (V3xOrgAccount account : newEnts) {
			logger.info("示例公司：更新单位成功分发事件account.getEnabled()======"+account.getEnabled());
			UpdateAccountEvent event = new UpdateAccountEvent(this);
			event.setAccount(account);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}
	
	@Override
	public OrganizationMessage deleteAccount(V3xOrgAccount account) throws BusinessException {
		if (account == null) {
			throw new BusinessException("实体对象为空！");
		}
		
		List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>(1);
		accounts.add(account);
		return this.deleteAccounts(accounts);
	}
	
	@Override
	public OrganizationMessage deleteAccounts(List<V3xOrgAccount> accounts) throws BusinessException {
		if (accounts == null) {
			throw new BusinessException("实体对象为空！");
		}
		
		List<V3xOrgAccount> newEnts = new ArrayList<V3xOrgAccount>(accounts);
		
		OrganizationMessage message = new OrganizationMessage();
		
		for (V3xOrgAccount account : accounts) {
			// 每次对每个单位进行校验
			List<V3xOrgMember> members = this.getAllMembers(account.getId(), false);
			List<V3xOrgDepartment> depts = this.getAllDepartments(account.getId(), false);
			List<V3xOrgPost> posts = this.getAllPosts(account.getId(), false);
			List<V3xOrgTeam> teams = this.getAllTeams(account.getId(), false);
			List<V3xOrgAccount> accountsList=this.getChildAccount(account.getId(), this.getAllAccounts());
			if((members != null && members.size() > 0) || (depts != null && depts.size() > 0) || (posts != null && posts.size() > 0) || (teams != null && teams.size() > 0) || (accountsList != null && accountsList.size() > 0)){
				message.addErrorMsg(account, OrganizationMessage.MessageStatus.ACCOUNT_EXIST_ENTITY);
				newEnts.remove(account);
				continue;
			}
			message.addSuccessMsg(account);
		}
		
		// Deletion and event alternate per account. If a deletion throws, events already fired for
		// earlier accounts stand, and later accounts are neither deleted nor announced.
		for (V3xOrgAccount account : newEnts) {
			this.deleteEntity(account);
			
			DeleteAccountEvent event = new DeleteAccountEvent(this);
			event.setAccount(account);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}
	
	@Override
	public OrganizationMessage addDepartment(V3xOrgDepartment dept) throws BusinessException {
		if (dept == null) {
			throw new BusinessException("实体对象为空！");
		}
		
		List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>(1);
		deps.add(dept);
		return this.addDepartments(deps);
	}
	
	@Override
	public OrganizationMessage addDepartments(List<V3xOrgDepartment> depts) throws BusinessException {
		if (depts == null) {
			throw new BusinessException("实体对象为空！");
		}
		
		List<V3xOrgDepartment> newEnts = new ArrayList<V3xOrgDepartment>(depts);
		
		OrganizationMessage message = new OrganizationMessage();
		
		for (V3xOrgDepartment dept : depts) {
			// A department without a parent id is rejected before any path is set on it.
			if (dept.getParentDeptId() == null) {
				message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_PARENTID_NULL);
				newEnts.remove(dept);
				continue;
			}
			
			//判断部门名称在所有部门数据中是否重复
			setDepartmentPath(dept);
			
			// setDepartmentPath runs before the name checks, so a department rejected below still
			// has its path set.
			boolean isduplicated = this.isExistRepeatProperty(depts, "name", dept.getName(), dept);
			if (isduplicated) {
				message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_REPEAT_NAME);
				newEnts.remove(dept);
				continue;
			}
			
			// A clash found by isRepeatDeptName is reported with the same DEPARTMENT_REPEAT_NAME
			// status as a clash inside the batch.
			if (isRepeatDeptName(dept, false)) {
				//判断部门同一级是否重名
				message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_REPEAT_NAME);
				newEnts.remove(dept);
				continue;
			}
			
			message.addSuccessMsg(dept);
		}
		
		// All surviving departments are inserted in one call, then one AddDepartmentEvent is fired
		// per department.
		this.addEntitys(newEnts);
		
		for (V3xOrgDepartment dept : newEnts) {
			AddDepartmentEvent event = new AddDepartmentEvent(this);
			event.setDept(dept);
			EventDispatcher.fireEvent(event);
		}
		
		return message;
	}
	
	@Override
	public OrganizationMessage updateDepartment(V3xOrgDepartment dept) throws BusinessException {
		if (dept == null) {
			throw new BusinessException("实体对象为空！");
		}
		
		List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>(1);
		deps.add(dept);
		return this.updateDepartments(deps);
	}
	
	@Override
	public OrganizationMessage updateDepartments(List<V3xOrgDepartment> depts) throws BusinessException {
		if (depts == null) {
			throw new BusinessException("实体对象为空！");
		}
		
		List<V3xOrgDepartment> newEnts = new ArrayList<V3xOrgDepartment>(depts);
		
		OrganizationMessage message = new OrganizationMessage();
		
		for (V3xOrgDepartment dept : depts) {
			if (dept.getParentDeptId() == null) {
				message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_PARENTID_NULL);
				newEnts.remove(dept);
				continue;
			}
			V3xOrgDepartment oldDept = this.getDepartmentById(dept.getId());
			if(oldDept == null){
				throw new BusinessException("部门不存在！");
			}
			
			boolean oldEnable = oldDept.getEnabled();
			boolean nowEnable = dept.getEnabled();
			
			//部门由有效转无效
			if(oldEnable == true && nowEnable == false){
				// Disabling is refused while getMembersByDepartment still returns members for the
				// department in its account.
				List<V3xOrgMember> deptMembers = this.getMembersByDepartment(oldDept.getId(), false, oldDept.getOrgAccountId());
				if(deptMembers != null && deptMembers.size() > 0){
					message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_EXIST_MEMBER);
					newEnts.remove(dept);
					continue;
				}
				
				//其子部门在全部校验通过后转为不可用
				
			}
			//部门由无效转有效
			else if(oldEnable == false && nowEnable == true){
				// Re-enabling is refused while the stored parent is disabled. That parent is
				// looked up from the stored id, not from the requested parentDeptId.
				V3xOrgDepartment parent = this.getParentDepartment(oldDept.getId());
				if(parent != null && parent.getEnabled() == false){
					message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_PARENTDEPT_DISABLED);
					newEnts.remove(dept);
					continue;
				}
			}
			
			//判断是否将本身设置为父部门
			if(dept.getId().equals(dept.getParentDeptId())){
				message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_PARENTDEPT_SAME);
				newEnts.remove(dept);
				continue;
			}
			
			//判断该部门是否将其子部门设置为父部门
			V3xOrgDepartment parent = this.getDepartmentById(dept.getParentDeptId());
			if(parent != null && parent.getPath().indexOf(dept.getPath() + ".") == 0){
				message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_PARENTDEPT_ISCHILD);
				newEnts.remove(dept);
				continue;
			}
			
			//判断部门名称在所有部门数据中是否重复
			boolean isduplicated = this.isExistRepeatProperty(depts, "name", dept.getName(), dept);
			if (isduplicated) {
				message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_REPEAT_NAME);
				newEnts.remove(dept);
				continue;
			}
			if (isRepeatDeptName(dept, true)) {
				//判断部门同一级是否重名
				message.addErrorMsg(dept, OrganizationMessage.MessageStatus.DEPARTMENT_REPEAT_NAME);
				newEnts.remove(dept);
				continue;
			}
			// POST_EXIST_MEMBER is the last check before any side effect runs for this department.
			if (isExistMemeberByDeptPost(dept)) {
				message.addErrorMsg(dept, OrganizationMessage.MessageStatus.POST_EXIST_MEMBER);
				newEnts.remove(dept);
				continue;
			}
			// Children are disabled only after every check for this department has passed. Each
			// child is written at once through updateEntity rather than with the batch.
			if(oldEnable == true && nowEnable == false){
				//将其子部门转为不可用
				List<V3xOrgDepartment> childList = this.getChildDepartments(oldDept.getId(), false);
				for(V3xOrgDepartment child : childList){
					child.setEnabled(false);
					this.updateEntity(child);
				}
			}
			
			// On re-enable, if another department under the same parent already has the identical
			// path, this department's path is recomputed and saved at once; break stops after the
			// first clash.
			if(oldEnable == false && nowEnable == true){
				List<V3xOrgDepartment> ds = getImmediateChildDeptsIncDisabled(dept.getParentDeptId());
				for(V3xOrgDepartment d : ds){
					//path相同，id不同
					if(!d.getId().equals(dept.getId()) && d.getPath().equals(dept.getPath())){
						this.setDepartmentPath(dept);
						this.updateEntity(dept);
						
						break;
					}
				}
			}
			
			// The path is recomputed only when the parent changes. With no stored parent,
			// setDepPath runs if the requested parent resolves to a department; otherwise it runs
			// when the ids differ, e.g. stored parent 10 and parentDeptId 12 moves it, while 10
			// and 10 leave it alone.
			V3xOrgDepartment orgParent = this.getParentDepartment(dept.getId());
			if (orgParent == null) {
				V3xOrgDepartment parents = this.getDepartmentById(dept.getParentDeptId());
				if (parents != null) {
					this.setDepPath(dept, dept.getParentDeptId());
				}
			} else {
				Long orgParentId = orgParent.getId();
				if (!orgParentId.equals(dept.getParentDeptId())) {
					this.setDepPath(dept, dept.getParentDeptId());
				}
			}
			message.addSuccessMsg(dept);
		}
		
		// The batch is written once, then one UpdateDepartmentEvent is fired per updated
		// department.
		this.updateEntitys(newEnts);
		
		for (V3xOrgDepartment dept : newEnts) {
			UpdateDepartmentEvent event = new UpdateDepartmentEvent(this);
			event.setDept(dept);
			EventDispatcher.fireEvent(event);
		}
	
		return message;
	}
	
	/**
	 * 取得部门或单位的直属子部门
	 * @param parentDepId 部门ID或单位ID
	 * @return 直属子部门，找不到该部门或单位时返回一个空的列表
	 * @throws BusinessException
	 */
	private List<V3xOrgDepartment> getImmediateChildDeptsIncDisabled(Long parentDepId) throws BusinessException{
		// Returns an empty list when the id is neither a department nor an account. The parent
		// path is "0" for an account or for the current user's account, and the department's own
		// path otherwise. Candidates come from the owning account's departments and are filtered
		// by isChildDepartment with true; getAllChildDeptsIncDisabled passes false.
		List<V3xOrgDepartment> resultList = new UniqueList<V3xOrgDepartment>();
		List<V3xOrgDepartment> depsList = new UniqueList<V3xOrgDepartment>();

		V3xOrgDepartment theDep = this.getDepartmentById(parentDepId);
		if (theDep == null) {
			V3xOrgAccount theAccount = this.getAccountById(parentDepId);
			if (theAccount == null) {
				return resultList;
			}
		}

		String fpath = null;
		// An id equal to the current user's account is taken as an account root with path "0" and
		// searched as its own account.
		if (parentDepId.equals(getCurrentUserAccount())) {
			fpath = "0";
			depsList = this.getAllDepartments(parentDepId, false);
		} else {
			V3xOrgDepartment pdep = theDep;
			if (pdep != null) {
				fpath = pdep.getPath();
				depsList = this.getAllDepartments(pdep.getOrgAccountId(), false);
			} else {
				depsList = this.getAllDepartments(parentDepId, false);
				fpath = "0";
			}
		}
		
		// A new department carries only the parent path so that its isChildDepartment can test
		// each candidate path against it.
		V3xOrgDepartment pdep = new V3xOrgDepartment();
		pdep.setPath(fpath);
		for (int i = 0; i < depsList.size(); i++) {
			V3xOrgDepartment dep = depsList.get(i);
			//按部门path判断是否为子部门
			if (pdep.isChildDepartment(dep.getPath(), true)) {
				if(pdep.getIsInternal()){
					resultList.add(dep);
				}
			}
		}

		return resultList;
	}
	
	/**
	 * 取得部门或单位的所有子部门
	 * @param parentDepId 部门ID或单位ID
	 * @return 子部门，找不到该部门或单位时返回一个空的列表
	 * @throws BusinessException
	 */
	private List<V3xOrgDepartment> getAllChildDeptsIncDisabled(Long parentDepId) throws BusinessException{
		// Resolves the parent exactly like getImmediateChildDeptsIncDisabled, but collects into a
		// plain ArrayList and filters with isChildDepartment(path, false).
		List<V3xOrgDepartment> resultList = new ArrayList<V3xOrgDepartment>();
		List<V3xOrgDepartment> depsList = new ArrayList<V3xOrgDepartment>();

		V3xOrgDepartment theDep = this.getDepartmentById(parentDepId);
		if (theDep == null) {
			V3xOrgAccount theAccount = this.getAccountById(parentDepId);
			if (theAccount == null) {
				return resultList;
			}
		}

		String fpath = null;
		if (parentDepId.equals(getCurrentUserAccount())) {
			fpath = "0";
			depsList = this.getAllDepartments(parentDepId, false);
		} else {
			V3xOrgDepartment pdep = theDep;
			if (pdep != null) {
				fpath = pdep.getPath();
				depsList = this.getAllDepartments(pdep.getOrgAccountId(), false);
			} else {
				depsList = this.getAllDepartments(parentDepId, false);
				fpath = "0";
			}
		}
		
		// The same path-only department is built here as the filter for each candidate path.
		V3xOrgDepartment pdep = new V3xOrgDepartment();
		pdep.setPath(fpath);
		for (int i = 0; i < depsList.size(); i++) {
			V3xOrgDepartment dep = depsList.get(i);
			//按部门path判断是否为子部门
			if (pdep.isChildDepartment(dep.getPath(), false)) {
				if(pdep.getIsInternal()){
					resultList.add(dep);
				}
			}
		}

		return resultList;
	}
}
