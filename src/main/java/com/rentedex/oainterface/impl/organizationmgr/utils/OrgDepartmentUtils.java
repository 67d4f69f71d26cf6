/*
 * Creates, updates, deletes, enables or disables, moves and re-sorts departments for the
 * organization interface, where a department is named by its path of names from the account down.
 * Path lookups go through checkDeptName, which returns a child's id on a name match or the parent
 * id it was given when nothing matches, so callers compare the result with the parent to tell
 * found from missing. getDpetIdByUpdateFlage turns an update flag into a department id, with 0
 * meaning not found, and each change method then loads the department, registers its account
 * through regAccount and saves through OrgManagerDirect. Move and sort save without the manager's
 * event and send their own UpdateDepartmentEvent built from getDepartmentURL and getEventEntity
 * snapshots taken before and after the change.
 */
package com.rentedex.oainterface.impl.organizationmgr.utils;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.accountmgr.AccountManager;
import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Department_Base;
import com.rentedex.oainterface.organizationevent.orgevent.department.UpdateDepartmentEvent;
import com.rentedex.oainterface.organizationmgr.IDepartmentInfoParam;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_Use;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_Department;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helper behind the department operations of the organization interface. A department is addressed
 * by its name path from the account root down, and most lookups go through checkDeptName.
 */
public class OrgDepartmentUtils {
	
	private static final Log log = LogFactory.getLog(OrgDepartmentUtils.class);
	
	/**
	 * These beans are fetched from AppContext when the object is constructed, so an instance can
	 * only be built once the context is up.
	 */
	private OrganizationServices organizationServices = (OrganizationServices)AppContext.getBean("organizationServices");
	/**
	 * Writes go through this direct manager (update, update without event, delete), along with the
	 * account-level entity query and the all-department query; reads by id, parent, children,
	 * members and teams go through orgManager, and only department creation uses
	 * organizationServices.
	 */
	private OrgManagerDirect aDirect = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
	private OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	private BbsBoardManager bbsBoardManager = (BbsBoardManager)AppContext.getBean("bbsBoardManager");
	private BulTypeManager bulTypeManager = (BulTypeManager)AppContext.getBean("bulTypeManager");
	
	//获取当前单位Id
	private long getAccount() throws OAInterfaceException{
		// The current account id is the root of every name path: checkDeptName treats a parent
		// equal to it as the account level, and a lookup that finds nothing there returns this id
		// unchanged.
		return ExternalUse.getInstance().getAccountManager().getAccountId();
	}
	
	
	/**
	 * 创建部门的用例。如果对应的部门存在，将不创建这个部门信息。
	 */
	public long createDeptUse(long aSystemId, DepartmentInfoParam_Use deptUse) throws OAInterfaceException{
		// deptNames is the path from the top level down; the last entry is the department to
		// create and the earlier entries are its ancestors, any of which may be created along the
		// way.
		String[] deptNames = deptUse.getDepartmentName();
		Long accountId = deptUse.getAccountId();
		if(accountId == 0){
			throw new OAInterfaceException(-1, "没有设置单位Id。");
		}
		if(deptNames != null && deptNames.length > 0){
			for(String depName : deptNames){
				if(StringUtils.isEmpty(depName)){
					throw new OAInterfaceException(23023 , "部门名称不能为空");
				}
			}
			try {
				// The walk starts at the current account, not at the account id on the parameter,
				// which only sets the account of each new department.
				long parentId = getAccount();
				for(int i = 0 ; i < deptNames.length ; i++){
					// Levels that already exist are followed down; at the first missing level
					// every remaining name is created, each under the one just made. For
					// ["A","B","C"] where A exists with id 200 and B does not, B is created under
					// 200, C under B, and C's new id is returned.
					long temp = checkDeptName(parentId, deptNames[i]);
					if(temp == parentId){
						for(int z = i ; z < deptNames.length ; z++){
							V3xOrgDepartment orgDept = new V3xOrgDepartment();
							orgDept.setName(deptNames[z]);
							orgDept.setOrgAccountId(accountId);
							organizationServices.addDepartment(orgDept, parentId);
							// The id is read back after addDepartment, so the next level is added
							// under the department just saved.
							parentId = orgDept.getId();
						}
						return parentId;
					}else{
						parentId = temp;
					}
				}
			} catch (BusinessException e) {
				log.error(e);
				throw new OAInterfaceException(-1 , e.getMessage());
			}
			// Reached only when every level already exists; nothing is created and 0 is returned
			// rather than an error.
			return 0;
		}else{
			throw new OAInterfaceException(23023 , "部门名称不能为空");
		}
	}

	/**
	 * 创建部门的全量。如果对应的部门存在，将不创建这个部门信息。
	 */
	public long createDeptAll(long aSystemId, DepartmentInfoParam_All deptAll) throws OAInterfaceException{
		String[] deptNames = deptAll.getDepartmentName();
		/* 
		 * 可以带accountId参数，在创建单位与部门的过程中需要查询部分数据，但此时单位信息以及用户信息可能还没有注册进应用中
		 * 这种情况下查询时，需要自定义用户信息以便可以查询数据库，accountId 就是自定义的用户id
		 */
		if(deptNames != null && deptNames.length > 0){
			for(String depName : deptNames){
				if(StringUtils.isEmpty(depName)){
					throw new OAInterfaceException(23023 , "部门名称不能为空");
				}
			}
			long accountId = deptAll.getAccountId();
			// An unknown account id falls back to the current account. A BusinessException here is
			// ignored, so the given id is kept.
			try {
				V3xOrgAccount account = this.orgManager.getAccountById(accountId);

				if(account == null){
					accountId = ExternalUse.getInstance().getAccountManager().getAccountId();
				}
			}catch(BusinessException e){

			}
			// Binds a user for this account when none is bound, so the queries below have an
			// account context.
			if(CurrentUser.get() == null){
				User user = new User();
				user.setAccountId(accountId);
				user.setLoginAccount(accountId);
				CurrentUser.set(user);
			}
			try {

				// The walk starts at the resolved accountId; checkDeptName only uses the
				// account-level query when this equals the current account.
				long parentId = accountId;
				for(int i = 0 ; i < deptNames.length ; i++){
					long temp = checkDeptName(parentId, deptNames[i]);
					if(temp == parentId){
						for(int z = i ; z < deptNames.length ; z++){
							V3xOrgDepartment orgDept = new V3xOrgDepartment();
							orgDept.setName(deptNames[z]);
							orgDept.setOrgAccountId(accountId);
							// Only the last, newly created level gets the sort value, department
							// number and description; intermediate levels created on the way get
							// just a name and an account.
							if((deptNames.length-1) == z){
								if(null != deptAll.getDep_sort() && !"".equals(deptAll.getDep_sort())){
									// A non-numeric dep_sort throws NumberFormatException, which
									// the BusinessException handler below does not catch.
									orgDept.setSortId(checkSortIdNew(Long.parseLong(deptAll.getDep_sort())));
								}else{
									// With no dep_sort given, the sort value defaults to 1.
									orgDept.setSortId(checkSortIdNew(1L));
								}
								orgDept.setCode(deptAll.getDepartmentNumber());
								orgDept.setDescription(deptAll.getDiscursion());
							}
							organizationServices.addDepartment(orgDept, parentId);
							parentId = orgDept.getId();
						}
						return parentId;
					}else{
						parentId = temp;
						// When the whole path already exists the call fails with orgDepExist,
						// whereas createDeptUse returns 0 in that case.
						if(i == deptNames.length-1){
							//部门已经存在  抛出异常
							throw new OAInterfaceException((int)ErrorServiceMessage.orgDepExist.getErroCode(), ErrorServiceMessage.orgDepExist.getValue());
						}
					}
				}
			} catch (BusinessException e) {
				log.error(e);
				throw new OAInterfaceException(-1 , e.getMessage());
			}
			return 0;
		}else{
			throw new OAInterfaceException(23023 , "部门名称不能为空");
		}
	}

	/**
	 * 更新部门信息的方法
	 */
	public boolean updateDept(long aSystemId, IOrganizationMgrProvider.IUpdateFlage aFlage, IDepartmentInfoParam aDepartment) throws OAInterfaceException{
		// An unresolved flag gives 0, which finds no department and ends in 23021.
		long deptId = getDpetIdByUpdateFlage(aFlage);
		try {
			V3xOrgDepartment orgDept = orgManager.getDepartmentById(deptId);
			if(orgDept == null){
				throw new OAInterfaceException(23021 , "没有找到要修改的部门");
			}
			Long accountId = orgDept.getOrgAccountId();
			if(accountId == 0){
				throw new OAInterfaceException(-1, "没有设置单位Id。");
			}
			regAccount(accountId);
			// With no user bound to the thread, a user for the current account is bound so the
			// lookups that follow have an account context.
			if(CurrentUser.get() == null){
				User user = new User();
				user.setAccountId(getAccount());
				user.setLoginAccount(getAccount());
				CurrentUser.set(user);
			}
			
			String[] oldDeptName = getDepartmentURL(orgDept.getId());
			OrgEventParam_Department_Base oldDept = getEventEntity(orgDept) ;
			oldDept.setDepartmentName(oldDeptName);
			
			// The entity is changed in memory before the duplicate check. On a false return it is
			// not saved here.
			setV3xEntity(orgDept, aDepartment);
			//更新的时候，要查下数据库名称是否重复
			V3xOrgDepartment orgParent = orgManager.getParentDepartment(orgDept.getId());
			// The name counts as a duplicate only if it matches a sibling other than this
			// department. A top-level department is checked against the account level.
			if(orgParent == null){
				// Example: renaming department 300 at the account level to "B" while a sibling "B"
				// has id 301 gives temp 301, which is neither the account nor 300, so false is
				// returned and nothing is saved.
				long temp = checkDeptName(getAccount(), orgDept.getName());
				if(temp != getAccount() && temp != deptId){
					return false;
				}
			}else{
				long temp = checkDeptName(orgParent.getId(), orgDept.getName());
				if(temp != orgParent.getId() && temp != deptId){
					return false;
				}
			}
			// checkSortIdNew returns its argument unchanged, so the sort value set by
			// setV3xEntity, or the one already on the entity, is saved as is.
			orgDept.setSortId(checkSortIdNew(orgDept.getSortId().longValue()));
			aDirect.updateDepartment(orgDept);
			return true;
		} catch (Exception e) {
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}else{
				throw new OAInterfaceException(23031 , "修改部门信息时抛出异常");
			}
		}
	}

	/**
	 * 删除部门信息
	 */
	public boolean deleteDept(long aSystemId, IOrganizationMgrProvider.IUpdateFlage aFlage) throws OAInterfaceException{
		long deptId = getDpetIdByUpdateFlage(aFlage);
		try {
			V3xOrgDepartment orgDept = orgManager.getDepartmentById(deptId);
			if(orgDept == null){
				throw new OAInterfaceException(23021 , "没有找到要删除的部门");
			}
			Long accountId = orgDept.getOrgAccountId();
			if(accountId == 0){
				throw new OAInterfaceException(-1, "没有设置单位Id。");
			}
			regAccount(accountId);
			//部门下存在启用的人员时不能删除该部门，人员全部停用时允许删除
			List<V3xOrgMember> members = orgManager.getMembersByDepartment(orgDept.getId(), true, true);
			boolean isAllMemberUnEnabled = true;
			// The loop only records whether some member is enabled; an empty member list leaves
			// the flag true, so deletion goes on.
			for(V3xOrgMember mem : members){
				if(mem.getEnabled()){
					isAllMemberUnEnabled = false;
				}
			}
			if(!ListUtils.EMPTY_LIST.equals(members) && !isAllMemberUnEnabled){
				throw new OAInterfaceException(23030 , "部门下有成员不能删除");
			}
			//部门下有未停用的组 不能删除
			List<V3xOrgTeam> teams = this.orgManager.getDepartmentTeam(deptId, true);
			// Teams of the child departments returned here are added to the same list, so an
			// enabled team in one of them also blocks deletion with 23030.
			List<V3xOrgDepartment> childDeps = this.orgManager.getChildDepartments(Long.valueOf(deptId), false);
			Iterator iterator = childDeps.iterator();
			while(iterator.hasNext()){
				V3xOrgDepartment child = (V3xOrgDepartment)iterator.next();
				teams.addAll(this.orgManager.getDepartmentTeam(child.getId(), true));
			}

			boolean isAllTeamUnEnabled = true;
			Iterator iterator1 = teams.iterator();

			while(iterator1.hasNext()){
				V3xOrgTeam team = (V3xOrgTeam)iterator1.next();
				if(team.getEnabled()){
					isAllTeamUnEnabled = false;
				}
			}

			if(!ListUtils.EMPTY_LIST.equals(teams) && !isAllTeamUnEnabled){
				throw new OAInterfaceException(23030 , "部门下有成员不能删除");
			}

			// The department is deleted first. Board and bulletin failures are only logged, since
			// the department is already gone.
			aDirect.deleteDepartment(orgDept);
			try{
				this.bbsBoardManager.deleteV3xBbsBoard(orgDept.getId());
			} catch (Exception boardException){
				log.error(boardException);
			}
			try{
				this.bulTypeManager.delDept(orgDept.getId());
			} catch (Exception bulException){
				log.error(bulException);
			}
			return true;
		} catch (Exception e) {
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}else{
				throw new OAInterfaceException(23030 , "删除部门时抛出异常");
			}
		}
	}
	
	/**
	 * 注册单位
	 */
	private void regAccount(long accountId) throws OAInterfaceException{
		((AccountManager)ExternalUse.getInstance().getAccountManager()).regAccount(accountId);
	}
	
	/**
	 * 设置部门的实体
	 */
	public void setV3xEntity(V3xOrgDepartment orgDept ,IDepartmentInfoParam aParam) throws OAInterfaceException{
		// deptNames stays null for department types other than 1 and 2, and then only the
		// null-name check below applies.
		String[] deptNames = null;
		switch (aParam.getDepartmentType()) {
		case 1:
			DepartmentInfoParam_Use aUse = (DepartmentInfoParam_Use)aParam;
			deptNames = aUse.getDepartmentName();
			break;
		case 2:
			DepartmentInfoParam_All aAll = (DepartmentInfoParam_All)aParam;
			deptNames = aAll.getDepartmentName();
			orgDept.setCode(aAll.getDepartmentNumber());
			orgDept.setDescription(aAll.getDiscursion());
			if(aAll.getDep_sort() != null && !"".equals(aAll.getDep_sort())){
				// Type 2 sets code and description to whatever the parameter holds, null included;
				// the sort value changes only when dep_sort is non-empty, and a non-numeric value
				// throws NumberFormatException.
				orgDept.setSortId(Long.parseLong(aAll.getDep_sort()));
			}
			break;
		default:
			break;
		}
		if(deptNames != null && deptNames.length > 0){
			// Only the last path entry becomes the name; the earlier entries do not move the
			// department.
			orgDept.setName(deptNames[deptNames.length - 1]);
		}else{
			// With no path given the existing name is kept, and only an entity that has no name
			// fails with 23022.
			if(orgDept.getName() == null){
				throw new OAInterfaceException(23022 , "部门名称不能修改为空");
			}
		}
	}
	
	/**
	 * 检测是否有重名部门
	 */
	public long checkDeptName(long parentId,String deptName) throws OAInterfaceException{
		try {
			// At the account level the departments are fetched with getEntityNoRelationDirect
			// filtered by the account id; below it, the parent's child departments are searched.
			if (parentId == getAccount()) {
				List<V3xOrgEntity> dept = aDirect.getEntityNoRelationDirect(
						V3xOrgDepartment.class.getSimpleName(), null, null,  null, parentId);
				for (V3xOrgEntity orgEntity : dept) {
					// Names are compared exactly with equals, and the first match in list order
					// wins.
					if (orgEntity.getName().equals(deptName))
						return orgEntity.getId();
				}
				return parentId;
			} else {
				List<V3xOrgDepartment> depts = orgManager.getChildDepartments(parentId, true, true);
				for(V3xOrgDepartment orgDept : depts){
					if(orgDept.getName().equals(deptName)){
						return orgDept.getId();
					}
				}
			}
		} catch (BusinessException e) {
			log.error(e);
			throw new OAInterfaceException(-1 , e.getMessage());
		}
		// No match returns the parent id itself, the value callers read as not found. Example:
		// under parent 100 with children "A" (200) and "B" (201), "B" gives 201 and "X" gives 100.
		return parentId;
	}

	/**
	 * 获取部门排序值，目前直接返回传入的排序值
	 */
	public Long checkSortIdNew(Long sortId) throws OAInterfaceException{
		return sortId;
	}
	
	/**
	 * 通过部门更新的条件，获取到部门的Id
	 */
	public long getDpetIdByUpdateFlage(IOrganizationMgrProvider.IUpdateFlage aFlage) throws OAInterfaceException{
		// 0 is the not-found result; flag types other than 1 and 3, and update types other than 1
		// to 3, leave it at 0.
		long deptId = 0;
		switch (aFlage.getType()) {
		case 1:
			IOrganizationMgrProvider.IUpdateFlage_ID flage_ID = (IOrganizationMgrProvider.IUpdateFlage_ID)aFlage;
			// Type 1 takes the given id as is; each caller checks that a department with it
			// exists.
			deptId = flage_ID.getID();
			break;
		case 3:
			UpdateFlage_Department flage_Department = (UpdateFlage_Department)aFlage;
			String[] deptNames = flage_Department.getDepartmentNameArray();
			String deptName = flage_Department.getDepartmentName();
			String parentName = flage_Department.getParentDepartmentName();
			switch (flage_Department.getUpdateType()) {
			// Every level of the path must exist. For ["A","B"], a missing B gives 0, not A's id.
			case 1:
				if(deptNames != null && deptNames.length > 0){
					long p_id = getAccount();
					long temp = 0;
					for(String name : deptNames){
						// temp holds the level before the lookup, so an unchanged p_id means the
						// name was missing at that level. For ["A","B"] with A as 200 and B as 210
						// under it, p_id goes from the account to 200 to 210, and 210 is returned.
						temp = p_id;
						p_id = checkDeptName(p_id, name);
						if(temp == p_id){
							deptId = 0;
							break;
						}
						deptId = p_id;
					}
				}else{
					throw new OAInterfaceException(23022 , "要查找的部门路径不能为空");
				}
				break;
			case 2:
				// The name is looked up only among the account-level departments.
				if(deptName == null || "".equals(deptName)){
					throw new OAInterfaceException(23023 , "要查找的部门名称不能为空");
				}
				deptId = checkDeptName(getAccount(), deptName);
				// An account-level result equal to the account id means no match and is mapped to
				// 0.
				if(deptId == getAccount()){
					deptId = 0;
				}
				break;
			case 3:
				if(parentName == null || "".equals(parentName)){
					throw new OAInterfaceException(23024 , "要查找的父部门名称不能为空");
				}
				if(deptName == null || "".equals(deptName)){
					throw new OAInterfaceException(23023 , "要查找的部门名称不能为空");
				}
				// The parent is looked up at the account level and the department under it. A
				// missing parent leaves deptId at 0.
				long parentDeptId = checkDeptName(getAccount(), parentName);
				if(parentDeptId != getAccount()){
					deptId = checkDeptName(parentDeptId, deptName);
					if(deptId == parentDeptId){
						deptId = 0;
					}
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		return deptId;
	}
	
	/**
	 * 获得一个事件模型部门对象
	 */
	public OrgEventParam_Department_Base getEventEntity(V3xOrgDepartment orgDept) throws OAInterfaceException{
		// The name path is not set here; callers add it with setDepartmentName using
		// getDepartmentURL.
		OrgEventParam_Department_Base base = new OrgEventParam_Department_Base();
		base.setAccountId(orgDept.getOrgAccountId());
		base.setDepartmentNumber(orgDept.getCode());
		base.setDiscursion(orgDept.getDescription());
		base.setDep_sort(orgDept.getSortId()+"");
		
		// isAway is 0 for an enabled department and 1 for a disabled one.
		if(orgDept.getEnabled()){
			base.setIsAway(0);
		}else{
			base.setIsAway(1);
		}
		return base;
	}
	
	/**
	 * 根据部门获取部门URL
	 */
	public String[] getDepartmentURL(long deptId) throws OAInterfaceException{
		// Names are gathered from the department upward and then written in reverse, giving a path
		// that starts at the top level.
		List<String> parent_dept = new ArrayList<String>(0);
		String[] deptName = null;
		try {
			// 0 and -1 are treated as no department and give null; an id that finds no department
			// also gives null.
			if(deptId == 0 || deptId == -1){
				return deptName;
			}
			V3xOrgDepartment orgDept = orgManager.getDepartmentById(deptId);
			if(orgDept != null){
				parent_dept.add(orgDept.getName());
				V3xOrgDepartment parnentDept = orgManager.getParentDepartment(deptId);
				long parentId = 0;
				// The walk stops when getParentDepartment returns null, at a top-level department.
				while(parnentDept != null){
					parentId = parnentDept.getId();
					parent_dept.add(parnentDept.getName());
					parnentDept = orgManager.getParentDepartment(parentId);
				}
				deptName = new String[parent_dept.size()];
				int i = parent_dept.size();
				// Example: C under B under A collects [C, B, A]; i counts down from 3, so C lands
				// at index 2 and A at index 0, giving [A, B, C].
				for(String sta : parent_dept){
					-- i;
					deptName[i] = sta;
				}
				return deptName;
			}
		} catch (Exception e) {
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}else{
				throw new OAInterfaceException(23040 , "获取部门全路径时抛出异常。" + e.getMessage());
			}
		}
		return deptName;
	}
	/**
	 * 启用/停用部门
	 * true 启用
	 * false 停用
	 */
	public boolean modifyEnable(long aSystemId, IOrganizationMgrProvider.IUpdateFlage aFlage, boolean enable) throws OAInterfaceException{
		long deptId = getDpetIdByUpdateFlage(aFlage);
		// When the normal lookup gives 0, the department is searched among the disabled ones by
		// the last path name.
		if(deptId == 0){
			// findUnenableDep gets 0 and returns it unchanged when the flag is not a name-path
			// flag or has no names, which then ends in 23021.
			deptId = findUnenableDep(aFlage,deptId);
		}
		try {
			V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
			if(dept == null){
				throw new OAInterfaceException(23021 , "没有找到要启用/停用的部门");
			}
			Long accountId = dept.getOrgAccountId();
			if(accountId == 0){
				throw new OAInterfaceException(-1, "没有设置单位Id。");
			}
			regAccount(accountId);
			
			// Only the change from enabled to disabled and from disabled to enabled has checks;
			// asking for the state the department already has just saves it again and returns
			// true.
			boolean orgEnable = dept.getEnabled();
			boolean nowEnable = enable;
			// Disabling is refused, returning false, while any member is valid. Otherwise the
			// child departments are disabled before the department itself.
			if(orgEnable && !nowEnable){
				List<V3xOrgMember> deptMembers = orgManager.getMembersByDepartment(deptId, true, true);
				for(V3xOrgMember m :deptMembers){
					// Any valid member returns false before anything is saved, so the child
					// departments are left as they were.
					if(m.isValid()){
						return false ;
					}
				}
				List<V3xOrgDepartment> childList = orgManager.getChildDepartments(dept.getId(), false);
				// Each child department is disabled and saved one at a time, before the department
				// itself.
				for(V3xOrgDepartment child : childList){
					child.setEnabled(false);
					aDirect.updateDepartment(child);
				}
				dept.setEnabled(enable);
				aDirect.updateDepartment(dept);
				
				return true;
			}else if( !orgEnable && nowEnable ){
				// Enabling is refused with false while the direct parent is disabled; a top-level
				// department has no parent and can always be enabled.
				V3xOrgDepartment parent = orgManager.getParentDepartment(dept.getId());
				if(parent != null){
					if(!parent.getEnabled()){
						return false;
					}
				}
			}
				
			dept.setEnabled(enable);
			aDirect.updateDepartment(dept);
			
			return true;
		} catch (Exception e) {
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}else{
				throw new OAInterfaceException(23034 , "启用/停用部门时抛出异常");
			}
		}
	}

	/**
	 * 按部门路径的最后一级名称查找已停用的部门
	 */
	private long findUnenableDep(IOrganizationMgrProvider.IUpdateFlage aFlage, long deptId) throws OAInterfaceException{
		try {
			FlipInfo flipInfo = new FlipInfo();
			List<V3xOrgDepartment> unenableList = new ArrayList<V3xOrgDepartment>();
			// Only name-path flags can be searched this way; any other flag returns the id passed
			// in.
			if(!(aFlage instanceof UpdateFlage_Department)){
				return deptId;
			}
			UpdateFlage_Department flage_Department = (UpdateFlage_Department)aFlage;
			String[] deptNames = flage_Department.getDepartmentNameArray();
			if(deptNames == null || deptNames.length == 0){
				return deptId;
			}
			unenableList = aDirect.getAllDepartments(this.getAccount(), false);
			// Every disabled department of the current account is scanned, and when several share
			// the last name, the one found last in list order wins.
			for(V3xOrgDepartment dep : unenableList){
				if(!dep.getEnabled()){
					if(dep.getName().equals(deptNames[deptNames.length-1])){
						deptId = dep.getId();
					}
				}
			}
		} catch (BusinessException e) {
			log.error("查找停用部门时抛出异常");
			throw new OAInterfaceException(23034, "查找停用部门时抛出异常");
		}
		return deptId;
	}
	
	/**
	 * 移动部门
	 */
	public boolean moveDept(long aSystemId, IOrganizationMgrProvider.IUpdateFlage aFlage, IOrganizationMgrProvider.IUpdateFlage bFlage) throws OAInterfaceException{
		long deptId = getDpetIdByUpdateFlage(aFlage);
		try {
			V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
			if(dept == null){
				throw new OAInterfaceException(23021 , "没有找到要移动的部门");
			}
			regAccount(dept.getOrgAccountId());
			// The target is resolved with the same flag rules as the department, after the
			// department's account has been registered.
			long parentId = getDpetIdByUpdateFlage(bFlage);
			// A target that cannot be resolved means the account root.
			if(parentId == 0){
				parentId = getAccount();
			}

			// The old path and state must be captured before setSuperior changes the parent.
			String[] oldDeptName = getDepartmentURL(dept.getId());
			OrgEventParam_Department_Base oldDept = getEventEntity(dept);
			oldDept.setDepartmentName(oldDeptName);

			V3xOrgDepartment parentDept = orgManager.getParentDepartment(deptId);
			// Moving to the current parent returns false. A top-level department counts as being
			// under the account.
			if(parentDept == null){
				if(parentId == getAccount()){
					return false;
				}else{
					dept.setSuperior(parentId);
					// The move is saved without the manager's own event, and moveDepartmentEvent
					// below is sent instead with the old and new paths and modifyType 4.
					aDirect.updateDepartmentNoEvent(dept);
				}
			}else{
				if(parentId == parentDept.getId()){
					return false;
				}else{
					dept.setSuperior(parentId);
					aDirect.updateDepartmentNoEvent(dept);
				}
			}

			// The new path is read after the save, so it reflects the new parent. Example: moving
			// C from A/C to under top-level B gives old path [A, C] and new path [B, C].
			String[] newDeptName = getDepartmentURL(dept.getId());
			UpdateDepartmentEvent updateDept = new UpdateDepartmentEvent();
			updateDept.setOldDepartment(oldDept);

			OrgEventParam_Department_Base newDept = getEventEntity(dept);
			newDept.setDepartmentName(newDeptName);
			updateDept.setNewDepartment(newDept);
			// modifyType 4 is used for this move event, as 3 is used for the sort event in
			// modifySort.
			updateDept.setModifyType(4);
			
			ExternalUse.getInstance().getOrganizationEventMgr().moveDepartmentEvent(aSystemId, updateDept);

			return true;
		} catch (Exception e) {
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}else{
				throw new OAInterfaceException(23033 , "移动部门时抛出异常");
			}
		}
	}
	
	/**
	 * 修改同级部门的排序
	 */
	public boolean modifySort(long aSystemId, IOrganizationMgrProvider.IUpdateFlage aFlage, long sortId) throws OAInterfaceException{
		long deptId = getDpetIdByUpdateFlage(aFlage);
		try {
			V3xOrgDepartment orgDept = orgManager.getDepartmentById(deptId);
			if(orgDept == null){
				throw new OAInterfaceException(23021 , "没有找到要排序的部门");
			}
			Long accountId = orgDept.getOrgAccountId();
			if(accountId == 0){
				throw new OAInterfaceException(-1, "没有设置单位Id。");
			}
			regAccount(accountId);
			// The old snapshot is taken before setSortId, so its dep_sort holds the previous value
			// while newDept holds the new one.
			OrgEventParam_Department_Base oldDept = getEventEntity(orgDept);
			// A sort value of 0 is rejected without saving.
			if(sortId == 0 )
				return false;
			orgDept.setSortId(checkSortIdNew(sortId));
			// Saved without the manager's event; setDepartmentSortEvent is sent instead with
			// modifyType 3. The path does not change, so old and new use the same name array.
			aDirect.updateDepartmentNoEvent(orgDept);
			//处理事件
			String[]deptName = this.getDepartmentURL(orgDept.getId());
			
			UpdateDepartmentEvent updateDept = new UpdateDepartmentEvent();
			oldDept.setDepartmentName(deptName);
			updateDept.setOldDepartment(oldDept);
			
			OrgEventParam_Department_Base newDept = getEventEntity(orgDept);
			newDept.setDepartmentName(deptName);
			updateDept.setNewDepartment(newDept);
			updateDept.setModifyType(3);
			
			ExternalUse.getInstance().getOrganizationEventMgr().setDepartmentSortEvent(aSystemId, updateDept);
			
			return true;
		} catch (Exception e) {
				// Errors other than OAInterfaceException, including a failure while sending the
				// event after the save, are reported as code 23032.
				log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}else{
				throw new OAInterfaceException(23032 , "修改部门排序时抛出异常");
			}
		}
	}

}
