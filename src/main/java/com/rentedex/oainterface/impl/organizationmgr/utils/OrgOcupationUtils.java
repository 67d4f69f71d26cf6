/*
 * Creates, updates, enables or disables, and deletes posts in the organization model on behalf of
 * an external system, and publishes each change as an organization event through ExternalUse.
 * Create and update first register an account and install a CurrentUser for it. They then fill a
 * V3xOrgPost from a type-1 or type-2 parameter object, reject a name already used by a valid post,
 * check the sort number, save the post, link it to departments and send an event. Delete and
 * enable/disable resolve the post id from an id or name flag and refuse when enabled members still
 * hold the post. Other exceptions are logged and rethrown as OAInterfaceException with a code per
 * operation.
 */
package com.rentedex.oainterface.impl.organizationmgr.utils;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.accountmgr.AccountManager;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_All;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_Use;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OrgEventParam_Ocupation_Extend;
import com.rentedex.oainterface.organizationevent.orgevent.ocupation.AddOcupationEvent;
import com.rentedex.oainterface.organizationevent.orgevent.ocupation.DeleteOcupationEvent;
import com.rentedex.oainterface.organizationevent.orgevent.ocupation.UpdateOcupationEvent;
import com.rentedex.oainterface.organizationmgr.IOcupationInfoParam;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider.IUpdateFlage;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider.IUpdateFlage_ID;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider.IUpdateFlage_Name;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.OcupationInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.OcupationInfoParam_Use;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_Department;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgOcupationUtils {

	private static final Log		log	= LogFactory.getLog(OrgOcupationUtils.class);

	/**
	 * Reads the account id from the account manager on each call; create and update call it only
	 * after regAccount, so their searches, writes and CurrentUser use the account registered just
	 * before.
	 */
	private long getAccount() throws OAInterfaceException {
		return (ExternalUse.getInstance().getAccountManager()).getAccountId();
	}

	/**
	 * Type 2 reads the id from OcupationInfoParam_All and type 1 from OcupationInfoParam_Use; any
	 * other type keeps -1. When getAccountById returns null, the account manager's id replaces it.
	 * For example, type 3 gives -1, the lookup finds nothing, and the manager's id is returned. An
	 * exception from the lookup is swallowed, so the id from the parameter is kept.
	 */
	private long getAccountId(IOcupationInfoParam aOcupation) {
		long accountId = -1;
		if (2 == aOcupation.getOcupationType()) {
			accountId = ((OcupationInfoParam_All) aOcupation).getAccountId();
		} else if (1 == aOcupation.getOcupationType()) {
			accountId = ((OcupationInfoParam_Use) aOcupation).getAccountId();
		}
		try {
			V3xOrgAccount account = orgManager.getAccountById(accountId);
			if (account == null) {
				accountId = ExternalUse.getInstance().getAccountManager().getAccountId();
			}
		} catch (Exception e) {
		}
		return accountId;
	}

	private void regAccount(long accountId) throws OAInterfaceException {
		((AccountManager) ExternalUse.getInstance().getAccountManager()).regAccount(accountId);
	}

	/**
	 * Both managers are taken from AppContext when the instance is built. aDirect does the writes
	 * and the name and sort-number queries, and orgManager does the reads by id.
	 */
	private OrgManagerDirect	aDirect	= (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
	private OrgManager orgManager=(OrgManager)AppContext.getBean("orgManager");

	/**
	 * Returns 0 without saving anything when a valid post with exactly the same name already
	 * exists in the account; otherwise it returns the id given to the new post by addPost.
	 */
	public long createOcupation(long aSystemId, IOcupationInfoParam aOcupation) throws OAInterfaceException {
		long postId = 0;
		try {
			// The account is registered and CurrentUser set before any lookup or write, because
			// every later getAccount call scopes the name search, the sort check and the new post
			// to that account.
			regAccount(getAccountId(aOcupation));
			User user = new User();
			user.setAccountId(getAccount());
			user.setLoginAccount(getAccount());
			CurrentUser.set(user);
			V3xOrgPost post = new V3xOrgPost();
			setV3xOrgPost(post, aOcupation);
			post.setOrgAccountId(getAccount());
			List<V3xOrgEntity> entityList = aDirect.getEntityNoRelationDirect(V3xOrgPost.class.getSimpleName(),
					"name", post.getName(), null, getAccount());
			for (V3xOrgEntity ent : entityList) {
				// Only valid entities whose name is exactly equal block creation, so an invalid
				// post with the same name does not stop a new one.
				if (ent.isValid() && post.getName().equals(ent.getName())) {
					return 0;
				}
			}
			// Runs before addPost, so a sort number already used in the account is passed to
			// insertRepeatSortNum before the new post takes it.
			checkSortId(post.getSortId());
			aDirect.addPost(post);
			postId = post.getId();
			List<String[]> depts=getDepartments(aOcupation);
			// setPostDepartment returns only the department paths it actually linked, so the event
			// names those paths and not every requested one.
			if(depts.size()!=0){
				depts=setPostDepartment(postId, depts);
			}
			OrgEventParam_Ocupation_Extend ocupationEvent = getEventEntity(post);
			ocupationEvent.setDepartmentName(depts);
			AddOcupationEvent aEvent = new AddOcupationEvent(ocupationEvent);
			ExternalUse.getInstance().getOrganizationEventMgr().addOcupationEvent(aSystemId, aEvent);
		} catch (BusinessException e) {
			log.error("", e);
			throw new OAInterfaceException(24121, "创建岗位出错。" + e.getMessage());
		}
		return postId;
	}

	/**
	 * Copies the post's current fields into a new event parameter. isAway is 0 for an enabled post
	 * and 1 for a disabled one. sortId is narrowed to int, so a value outside the int range wraps.
	 */
	public OrgEventParam_Ocupation_Extend getEventEntity(V3xOrgPost post) throws OAInterfaceException {
		OrgEventParam_Ocupation_Extend aExtend = new OrgEventParam_Ocupation_Extend();
		aExtend.setAccountId(post.getOrgAccountId());
		aExtend.setOcupationName(post.getName());
		aExtend.setCode(post.getCode());
		aExtend.setSortId(Long.valueOf(post.getSortId()).intValue());
		aExtend.setType(post.getTypeId());
		aExtend.setDiscursion(post.getDescription());
		boolean enabled = post.getEnabled();
		if (enabled) {
			aExtend.setIsAway(0);
		} else {
			aExtend.setIsAway(1);
		}
		return aExtend;
	}

	/**
	 * Type 1 sets name, sort number and type; type 2 also sets code and description. Fields a type
	 * does not carry keep their present values, so a type-1 update leaves code and description
	 * unchanged. Any other type sets nothing and then fails the name check with 24002.
	 */
	public void setV3xOrgPost(V3xOrgPost post, IOcupationInfoParam aOcupation) throws OAInterfaceException {
		String name = null;
		switch (aOcupation.getOcupationType()) {
			case 1 :
				OcupationInfoParam_A8_Use use = (OcupationInfoParam_A8_Use) aOcupation;
				name = use.getOcupationName();
				post.setSortId((long) use.getSortId());
				post.setTypeId(use.getType());
				break;
			case 2 :
				OcupationInfoParam_A8_All all = (OcupationInfoParam_A8_All) aOcupation;
				name = all.getOcupationName();
				post.setCode(all.getCode());
				post.setSortId((long) all.getSortId());
				post.setTypeId(all.getType());
				post.setDescription(all.getDiscursion());
				break;
			default :
				break;
		}
		if (name == null || "".equals(name)) {
			throw new OAInterfaceException(24002, "岗位名称不能为空");
		}
		post.setName(name);
	}

	/**
	 * Returns false without deleting when at least one member on the post is enabled. An empty
	 * member list, or one where every member is disabled, lets the delete go ahead. The id lookup
	 * runs before the try block, so its exceptions pass through unwrapped.
	 */
	public boolean deleteOcupation(long aSystemId, IUpdateFlage aFlage) throws OAInterfaceException {
		long ocupationId = getOcupationIdByUpdateFlage(aFlage);
		try {
			V3xOrgPost post = orgManager.getPostById(ocupationId);
			if (post == null) {
				throw new OAInterfaceException(24001, "没有找到要删除的岗位");
			}
			List<V3xOrgMember> members = orgManager.getMembersByPost(ocupationId);
			boolean isAllMemberUnEnabled=true;
			for(V3xOrgEntity mem:members){
				if(((V3xOrgMember)mem).getEnabled()){
					isAllMemberUnEnabled=false;
				}
			}
			// Example: members [disabled, disabled] leave isAllMemberUnEnabled true, so the post
			// is deleted; [disabled, enabled] makes it false and the method returns false.
			if (!ListUtils.EMPTY_LIST.equals(members)&&!isAllMemberUnEnabled) {
				return false;
			}
			aDirect.deletePost(post);
			// The event is built from the in-memory post after deletePost, so it carries the
			// values the post had when it was loaded.
			DeleteOcupationEvent aEvent = new DeleteOcupationEvent(getEventEntity(post));
			ExternalUse.getInstance().getOrganizationEventMgr().deleteOcupationEvent(aSystemId, aEvent);
			return true;
		} catch (Exception e) {
			log.error(e);
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			} else {
				throw new OAInterfaceException(24122, "删除岗位出错");
			}
		}
	}
	
	public boolean updateOcupation(long aSystemId,IUpdateFlage aFlage,IOcupationInfoParam aOcupation) throws OAInterfaceException{
		long ocupationId = getOcupationIdByUpdateFlage(aFlage);
		try {
			V3xOrgPost post = orgManager.getPostById(ocupationId);
			if (post == null) {
				throw new OAInterfaceException(24001, "没有找到要修改的岗位");
			}
			// Registers the post's own account, not the one in the parameter, so the
			// duplicate-name check and the sort check run inside the account that owns the post.
			regAccount(post.getOrgAccountId());
			User user =new User();
			user.setAccountId(getAccount());
			user.setLoginAccount(getAccount());
			CurrentUser.set(user);
			// The old snapshot must be taken before setV3xOrgPost changes the same post object;
			// taken afterwards, old and new would be equal.
			OrgEventParam_Ocupation_Extend oldOcupation = getEventEntity(post);
			setV3xOrgPost(post, aOcupation);
			List<V3xOrgEntity> entityList = aDirect.getEntityNoRelationDirect(V3xOrgPost.class.getSimpleName(),
					"name", post.getName(), null, getAccount());
			// Unlike creation, the first valid search result counts even without an exact name
			// comparison. When it is a different post, the update returns false and nothing is
			// saved.
			V3xOrgEntity ent = getFirstValidEntity(entityList);
			if (ent != null && ent.getId() != ocupationId) {
				return false;
			}
			checkSortId(post.getSortId());
			aDirect.updatePost(post);
			List<String[]> depts=getDepartments(aOcupation);
			if(depts.size()!=0){
				depts=setPostDepartment(ocupationId, depts);
			}
			OrgEventParam_Ocupation_Extend newOcupation = getEventEntity(post);
			newOcupation.setDepartmentName(depts);
			UpdateOcupationEvent aEvent = new UpdateOcupationEvent();
			aEvent.setOldOcupation(oldOcupation);
			aEvent.setNewOcupation(newOcupation);
			// Modify type 1 marks a field update; modifyEnable sends 2 for an enable/disable
			// change.
			aEvent.setModifyType(1);
			ExternalUse.getInstance().getOrganizationEventMgr().modifyOcupationEvent(aSystemId, aEvent);
			return true;
		} catch (Exception e) {
			log.error("", e);
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			} else {
				throw new OAInterfaceException(24123, "更新岗位信息出错");
			}
		}
	}
	
	/**
	 * aIsAway is written straight into setEnabled. The enabled-member check runs only when it is
	 * false, and an enabled member then raises 24001, whereas deletion returns false instead of
	 * throwing.
	 */
	public boolean modifyEnable(long aSystemId,IUpdateFlage aFlage, boolean aIsAway) throws OAInterfaceException {
		long ocupationId = getOcupationIdByUpdateFlage(aFlage);
		try {
			V3xOrgPost post = orgManager.getPostById(ocupationId);
			if(post == null){ throw new OAInterfaceException(24001, "没有找到要启用/停用的岗位"); }
			
			if(!aIsAway){
				List<V3xOrgMember> mems = orgManager.getMembersByPost(ocupationId);
				if(mems != null && mems.size()>0){
					for(V3xOrgMember mem : mems){
						if(mem.getEnabled()){
							throw new OAInterfaceException(24001, "岗位下存在人员，不能停用！");
						}
					}
				}
			}
			
			OrgEventParam_Ocupation_Extend oldOcupation = getEventEntity(post);
			post.setEnabled(aIsAway);
			aDirect.updatePost(post);
			OrgEventParam_Ocupation_Extend newOcupation = getEventEntity(post);
			UpdateOcupationEvent aEvent = new UpdateOcupationEvent();
			aEvent.setOldOcupation(oldOcupation);
			aEvent.setNewOcupation(newOcupation);
			aEvent.setModifyType(2);
			ExternalUse.getInstance().getOrganizationEventMgr().modifyOcupationEvent(aSystemId, aEvent);
			return true;
		} catch (Exception e) {
			log.error("", e);
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			} else {
				throw new OAInterfaceException(24124, "启用/停用岗位出错");
			}
		}
	}	
	/**
	 * Each department is rewritten with this post first, followed by its existing posts without
	 * repeats. For example, department posts [7, 9] and ocupationId 9 give [9, 7]. Null or empty
	 * paths, and paths that resolve to id 0, are skipped and left out of the returned list.
	 */
	public List<String[]> setPostDepartment(long ocupationId,List<String[]> depts) throws OAInterfaceException{
		OrgDepartmentUtils depUtils= new OrgDepartmentUtils();
		List<String[]> post_dept=new ArrayList<String[]>(0);
		try{
			for(String[] deptURL:depts){
				if (deptURL==null||deptURL.length<=0){continue;}
				long deptId=depUtils.getDpetIdByUpdateFlage(new UpdateFlage_Department(deptURL));
				if(deptId==0L){continue;}
				V3xOrgDepartment dept=aDirect.getDepartmentById(deptId);
				List<Long> postList=new ArrayList<Long>(0);
				postList.add(ocupationId);
				List<V3xOrgPost> listPost=orgManager.getDepartmentPost(dept.getId());
				for(V3xOrgPost post:listPost){
					if(!postList.contains(post.getId())){
						postList.add(post.getId());
					}
				}
				dept.setPosts(postList);
				aDirect.updateDepartment(dept);
				post_dept.add(deptURL);
			}
			
			return post_dept;
		}catch(Exception e){
			log.error("", e);
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			}else {
				throw new OAInterfaceException(24125, "岗位关联部门出错");
			}
		}
	}
	/**
	 * Returns the parameter's department list for types 1 and 2; any other type gets a new empty
	 * list, which makes callers skip linking.
	 */
	public List<String[]> getDepartments(IOcupationInfoParam aOcupation){
		List<String[]> depts=new ArrayList<String[]>(0);
		switch (aOcupation.getOcupationType()) {
			case 1 :
				OcupationInfoParam_A8_Use use = (OcupationInfoParam_A8_Use) aOcupation;
				depts=use.getDepartmentName();				
				break;
			case 2 :
				OcupationInfoParam_A8_All all = (OcupationInfoParam_A8_All) aOcupation;
				depts=all.getDepartmentName();
				break;
			default:
				break;
		}
		return depts;
	}
	/**
	 * Returns 0 when the flag type is neither 1 nor 2, or when a name search finds nothing. Type 1
	 * returns the given id without checking that the post exists, and callers then detect a
	 * missing post through getPostById.
	 */
	public long getOcupationIdByUpdateFlage(IUpdateFlage aFlage) throws OAInterfaceException {
		long ocupationId = 0;
		try {
			switch (aFlage.getType()) {
				case 1 :// id
					ocupationId = ((IUpdateFlage_ID) aFlage).getID();
					break;
				case 2 :// name
					String name = ((IUpdateFlage_Name) aFlage).getName();
					if (name == null || "".equals(name)) {
						throw new OAInterfaceException(24002, "要查找的岗位名称不能为空");
					}
					List<V3xOrgEntity> entityList = aDirect.getEntityNoRelationDirect(V3xOrgPost.class
							.getSimpleName(), "name", name, null, getAccount());
					if (entityList.size() == 0) {
						break;
					}
					// A valid entity with exactly the same name wins at once and is returned
					// before the fallback below.
					for (V3xOrgEntity ent : entityList) {
						if (ent.isValid() && name.equals(ent.getName())) {
							ocupationId = ent.getId();
							return ocupationId;
						}
					}
					// no valid exact match: fall back to the first valid entity, else the first one
					V3xOrgEntity ent = getFirstValidEntity(entityList);
					if (ent == null) {
						ent = entityList.get(0);
					}
					// The list is known to be non-empty here, so after the fallback ent is at
					// least its first element.
					if (ent != null) {
						ocupationId = ent.getId();
					}
					break;
				default :
					break;
			}
		} catch (Exception e) {
			log.error("", e);
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			} else {
				throw new OAInterfaceException(24126, "根据条件查询岗位ID出错");
			}
		}
		return ocupationId;
	}

	/**
	 * Returns the first entity whose isValid is true, ignoring its name. It returns null for a
	 * null list, an empty list or a list with no valid entity.
	 */
	public static V3xOrgEntity getFirstValidEntity(List<V3xOrgEntity> entityList) {
		if (entityList == null) {
			return null;
		}

		for (V3xOrgEntity ent : entityList) {
			if (ent.isValid()) {
				return ent;
			}
		}
		return null;
	}

	/**
	 * When the sort number is already used by a post in the current account, insertRepeatSortNum
	 * is called with it before the caller saves. The value is cast to int for both calls, so a
	 * sort id beyond the int range wraps.
	 */
	public void checkSortId(long sortId) throws OAInterfaceException {
		try {
			if (aDirect.isPropertyDuplicated(V3xOrgPost.class.getSimpleName(), "sortId", (int) sortId, getAccount())) {
				aDirect.insertRepeatSortNum(V3xOrgPost.class.getSimpleName(), getAccount(), (int) sortId);
			}
		} catch (Exception e) {
			log.error("", e);
			if (e instanceof OAInterfaceException) {
				throw (OAInterfaceException) e;
			} else {
				throw new OAInterfaceException(24127, "岗位插入重复排序号出错");
			}
		}
	}
}
