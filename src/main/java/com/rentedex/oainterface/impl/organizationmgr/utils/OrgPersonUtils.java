/*
 * Manages the people of an organization for an external caller: it creates, deletes and updates
 * members, and sets a member's sort number, password or enabled state. Each operation first finds
 * the member id from an id-or-login-name flag. It snapshots the member into an
 * OrgEventParam_Person_Base, changes the member, and writes it through OrgManagerDirect. It then
 * publishes an add, delete or modify event under the caller's system id. setDepartment, setPost
 * and setLevel turn names into ids through the sibling utils classes, and they disable the member
 * when a name does not resolve or names a disabled entity. Failures that are not
 * OAInterfaceException are logged and rethrown as OAInterfaceException with a code for each
 * operation.
 */
package com.rentedex.oainterface.impl.organizationmgr.utils;

import com.rentedex.apps.blog.manager.BlogManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.manager.OrganizationMessage;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.menu.manager.MenuManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.accountmgr.AccountManager;
import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Person_Base;
import com.rentedex.oainterface.organizationevent.orgevent.person.AddPersonEvent;
import com.rentedex.oainterface.organizationevent.orgevent.person.DeletePersonEvent;
import com.rentedex.oainterface.organizationevent.orgevent.person.UpdatePersonEvent;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.IPersonInfoParam;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_Simple;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_Use;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_Department;
import com.rentedex.oainterface.organizationmgr.updateFlageImpl.UpdateFlage_Name;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.news.manager.NewsDataManager;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads go through orgManager and writes go through aDirect. Every manager reference is looked up
 * from AppContext when an instance is constructed, so the beans must already be registered at that
 * point.
 */
public class OrgPersonUtils {
	private static final Log log = LogFactory.getLog(OrgPersonUtils.class);
	private OrgManagerDirect aDirect = (OrgManagerDirect)AppContext.getBean("orgManagerDirect");
	private OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
	private DocLibManager docLibManager = (DocLibManager)AppContext.getBean("docLibManager");
	private BlogManager blogManager = (BlogManager)AppContext.getBean("blogManager");
	private MenuManager menuManager = (MenuManager)AppContext.getBean("menuManager");
	private AffairManager affairManager = (AffairManager)AppContext.getBean("affairManager");
	private InquiryManager inquiryManager = (InquiryManager)AppContext.getBean("inquiryManager");
	private BulDataManager bulDataManager = (BulDataManager)AppContext.getBean("bulDataManager");
	private NewsDataManager newsDataManager = (NewsDataManager)AppContext.getBean("newsDataManager");
	private ProjectManager projectManager = (ProjectManager)AppContext.getBean("projectManager");
	/**
	 * Set only through setSystemConfig and read only by getExpirationDate. setPersonPassword needs
	 * it set beforehand; otherwise the null dereference is reported as error 22125.
	 */
	private SystemConfig systemConfig;
	
	public void setSystemConfig(SystemConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	/**
	 * The interface's own account id. It is the default account for new members and the account of
	 * the fallback current user.
	 */
	private long getAccount() throws OAInterfaceException{
		return ExternalUse.getInstance().getAccountManager().getAccountId();
	}
	
	/**
	 * Fetches the bean again when the field is null. createPerson checks this getter and logs a
	 * missing manager instead of failing.
	 */
	public DocLibManager getDocLibManager(){
		if(docLibManager == null)
		{
			docLibManager = (DocLibManager)AppContext.getBean("docLibManager");
		}
		return docLibManager;
	}
	
	public BlogManager getBlogManager(){
		if(blogManager == null)
		{   
			blogManager = (BlogManager)AppContext.getBean("blogManager");   
		}
		return blogManager;
	}
	
	//创建新人员
	public long createPerson(long aSystemId,IPersonInfoParam aPerson) throws OAInterfaceException{
		// Returns the new member id. It returns 0 when addMembers reports failure. A duplicate
		// login name and missing credentials throw instead. The steps run in order: duplicate
		// check, account, current user, basic fields, org relations, second posts, persistence,
		// then the document library, blog and add event, which happen only after a successful add.
		long personId = 0;
		try
		{
			/*
			 * 增加判断，如果登录名重复，不能重复增加用户
			 */
			V3xOrgMember member = null;
			// A failed lookup is treated like no match, so creation continues. Only a found member
			// stops it, with code -1.
			try {
			    member = orgManager.getMemberByLoginName(aPerson.getLoginName(),true);	
			}
			catch(Exception e){
			    //捕获异常不做任何处理，继续创建用户
			}
			if(member != null){
			    throw new OAInterfaceException(-1,"重复登陆名，添加用户失败");
			}
			
			member = new V3xOrgMember();
			// The id must exist before setV3xEntity, which builds the V3xOrgPrincipal from
			// member.getId().
			member.setIdIfNew();
			//设置所属单位
			setMemberAccount(member, aPerson);
			//设置创建人、更新人
			if(CurrentUser.get() == null)
			{
				// Used only when the thread has no current user. The interface account serves as
				// both account and login account.
				User user = new User();
				user.setAccountId(getAccount());
				user.setLoginAccount(getAccount());
				CurrentUser.set(user);
			}
			
			//人员基本信息
			setV3xEntity(member, aPerson, true) ;
			//排序号
			checkSortId(member);
			//组织关系
			String[] deptName = setDepartment(member, aPerson);
			// Each setter may disable the member and return null for a name that did not resolve.
			// Those nulls are carried into the add event.
			String ocupationName = setPost(member, aPerson);
			String otypeName = setLevel(member, aPerson);
			//设置兼职岗位
			String[] secondOcupation = addSecondOcupation(member, aPerson);
			// addSecondOcupation must run after setDepartment and setPost, because it skips a
			// second post equal to the primary department and post.
			OrganizationMessage info = aDirect.addMembers(Collections.singletonList(member));
			if(!info.isSuccess()){
				// Only the first error code is logged, and the method returns 0 without throwing.
				log.error("创建人员异常：" + info.getErrorMsgs().get(0).getCode());
				return 0;
			}else{
				personId = member.getId();
				if(getDocLibManager() != null){
					getDocLibManager().addDocLib(member.getId());
				}else{
					log.error("个人文档getDocLibManager为空！");
				}
				//创建员工后创建员工博客
				if(getBlogManager() != null){
				    getBlogManager().createEmployee(member.getId(),member.getOrgAccountId());
				}else{
					log.error("个人博客getBlogManager为空！");
				}
				// The event carries the names as resolved by the setters above, not names read
				// back through setEventEntity.
				AddPersonEvent aEvent = new AddPersonEvent(getEventEntity(member));
				aEvent.setDepartmentName(deptName);
				aEvent.setOcupationName(ocupationName);
				aEvent.setOtypeName(otypeName);
				aEvent.setSecondOcupationName(secondOcupation);
				ExternalUse.getInstance().getOrganizationEventMgr().addPersonEvent(aSystemId,aEvent);
			}
		}
		catch(Exception e){
			log.error("",e);
			// An OAInterfaceException keeps its own code, such as -1 for a duplicate or 22011 and
			// 22012 from setV3xEntity. Anything else becomes 22121.
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}
			throw new OAInterfaceException(22121,"创建人员出错");
		}
		return personId;
	}
	
	/**
	 * Only PersonInfoParam_All and PersonInfoParam_Use carry an account. For other types, or an
	 * account of 0, the interface account is used. The account is registered before it is stored
	 * on the member.
	 */
	private void setMemberAccount(V3xOrgMember member,IPersonInfoParam aPerson) throws OAInterfaceException{
		long accountId = 0;
		if(aPerson instanceof PersonInfoParam_All){
			PersonInfoParam_All p = (PersonInfoParam_All)aPerson;
			accountId = p.getAccountId();
		}else if(aPerson instanceof PersonInfoParam_Use){
			PersonInfoParam_Use p = (PersonInfoParam_Use)aPerson;
			accountId = p.getAccountId();
		}
		if(accountId == 0){
			accountId = getAccount();
		}
		
		regAccount(accountId);
		
		member.setOrgAccountId(accountId);
	}
	
	//删除指定人员
	public boolean deletePerson(long aSystemId,IOrganizationMgrProvider.IUpdateFlage aFlage) throws OAInterfaceException{
		// The id is resolved before the try block, so lookup errors keep their own codes (22011,
		// 22127). The method returns false, without an exception, when the pending check or the
		// project-manager check refuses the deletion.
		long personId = getPersonIdByUpdateFlage(aFlage);
		V3xOrgMember member=null;
		try
		{
			// An id of 0 is what getPersonIdByUpdateFlage returns when a login name matched
			// nobody.
			if(personId==0){
				throw new OAInterfaceException(22001,"没有找到要删除的人员");
			}

			member = orgManager.getMemberById(personId);
			regAccount(member.getOrgAccountId());
			
			/**
			 * 校验人员是否是代理人或被代理人，如果是不允许删除
			 */
			int app = getMemberPending(personId);
			if(app != -1)
			{
				return false;
			}
			/**
			 * 校验人员是否是项目的项目经理
			 */
			List pList = projectManager.checkProjectManager(personId);
			// A non-empty list means the person manages a project, and the deletion is refused.
			// equals against ListUtils.EMPTY_LIST uses List equality, so any empty list passes.
			if(pList != null && !ListUtils.EMPTY_LIST.equals(pList)){
				return false;
			}
			
			aDirect.deleteMember(member);
			
			// The event snapshot is built from the in-memory member after deleteMember. Level and
			// post names are still looked up by that member's ids.
			OrgEventParam_Person_Base aBase = getEventEntity(member);
			setEventEntity(member,aBase);
			DeletePersonEvent aEvent = new DeletePersonEvent(aBase);
			ExternalUse.getInstance().getOrganizationEventMgr().deletePersonEvent(aSystemId,aEvent);
			return true;
		}
		catch(Exception e){
			log.error("",e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}
			throw new OAInterfaceException(22122,"删除人员出错");
		}
	}
	
	//修改指定人员
	public boolean updatePerson(long aSystemId,IOrganizationMgrProvider.IUpdateFlage aFlage,IPersonInfoParam aPerson) throws OAInterfaceException{
		// Applies every field of aPerson to the member and saves it. It returns false without
		// saving when the change would disable a person who is pending or a project manager.
		// Otherwise it publishes modify type 1 with the old and new snapshots.
		long personId = getPersonIdByUpdateFlage(aFlage);
		V3xOrgMember oldMember = null;
		V3xOrgMember member = null;
		try
		{
			oldMember = orgManager.getMemberById(personId);
			member = orgManager.getMemberById(personId);
			
			if(member == null){
				throw new OAInterfaceException(22001,"没有找到要设置排序号的人员");
			}
			regAccount(member.getOrgAccountId());
			
			// The old snapshot is taken before any field changes and is sent as the event's old
			// person.
			OrgEventParam_Person_Base oldParam = getEventEntity(member);
			setEventEntity(member,oldParam);
			// Captured before setV3xEntity and the org setters run, since those can clear the
			// enabled flag. It lets the checks below detect an enabled-to-disabled change.
			boolean orgEnable = oldMember.getEnabled();
			// isNew is false, so a blank login name or password is allowed, and the sort number is
			// kept unless per_sort is given.
			setV3xEntity(member, aPerson, false);

			
			// Runs after the account of the member's stored org account was registered above. The
			// account may change here, and the new one is registered too.
			setMemberAccount(member, aPerson);
			//设置创建人、更新人
			if(CurrentUser.get() == null)
			{
				User user = new User();
				user.setAccountId(getAccount());
				user.setLoginAccount(getAccount());
				CurrentUser.set(user);
				// Only this update path also puts the fallback user into the AppContext thread
				// context, and only when that context has no user.
				if(AppContext.getCurrentUser()==null)
				{
					// 线程上下文中没有当前用户时一并设置
					AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
				}
			}
			
			//排序号
			checkSortId(member);
			//组织关系
			setDepartment(member,aPerson);
			setPost(member,aPerson);
			setLevel(member,aPerson);
			//设置人员兼职
			String[] secondOcupation = addSecondOcupation(member, aPerson);
			/**
			 * 校验人员是否是代理人或被代理人，如果是不允许停用
			 */
			int app = getMemberPending(personId);
			// Refusal applies only to a transition. For example, an enabled member whose
			// department name no longer resolves is disabled by setDepartment; if the member is
			// also pending, the method returns false and nothing is saved.
			if(orgEnable && !member.getEnabled() && app != -1){
				return false;
			}
			
			/**
			 * 校验人员是否是项目的项目经理
			 */
			if(orgEnable && !member.getEnabled() && projectManager.checkProjectManager(personId) != null && !ListUtils.EMPTY_LIST.equals(projectManager.checkProjectManager(personId)))
			{
				// Same transition rule for a person returned as a project manager.
				// checkProjectManager is called twice in the condition above.
				return false;
			}
			aDirect.updateMember(member);
			
			// secondOcupation is added only to the new snapshot. Modify types distinguish the kind
			// of update: 1 is a full update, 2 is enable or disable, 3 is password and 4 is sort.
			OrgEventParam_Person_Base newParam = getEventEntity(member);
			setEventEntity(member,newParam);
			newParam.setSecondOcupationName(secondOcupation);
			UpdatePersonEvent aEvent = new UpdatePersonEvent();
			aEvent.setNewPerson(newParam);
			aEvent.setOldPerson(oldParam);
			aEvent.setModifyType(1);
			ExternalUse.getInstance().getOrganizationEventMgr().modifyPersonEvent(aSystemId,aEvent);
		}
		catch(Exception e){
			log.error("",e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}
			// The wrapped message appends the original exception's message.
			throw new OAInterfaceException(22123,"修改人员信息出错。" + e.getMessage());
		}
		return true;
	}
	
	private boolean isChangeOrgInfo(V3xOrgMember memberBeforeUpdate,V3xOrgMember member){
		if(memberBeforeUpdate.getOrgDepartmentId().longValue() != member.getOrgDepartmentId().longValue() 
				|| memberBeforeUpdate.getOrgLevelId().longValue() != member.getOrgLevelId().longValue() 
				|| memberBeforeUpdate.getOrgPostId().longValue() != member.getOrgPostId().longValue()
				|| (!memberBeforeUpdate.getEnabled().equals(member.getEnabled()))){
			return true;
		}else{
			List<MemberPost> secondPostBeforUpdate = memberBeforeUpdate.getSecond_post();
			List<MemberPost> secondPost = member.getSecond_post();
			if(secondPost.size() == secondPostBeforUpdate.size()){
				int i = 0;
				for(MemberPost post : secondPost){
					if(secondPostBeforUpdate.contains(post)){
						i = i + 1;
					}
				}
				if(i == secondPost.size()){
					return false;
				}else{
					return true;
				}
			}else{
				return true;
			}
			
		}
	}
	
	//设置人员排序号
	public boolean setPersonSort(long aSystemId,IOrganizationMgrProvider.IUpdateFlage aFlage,long Number) throws OAInterfaceException{
		// Replaces only the sort number and publishes modify type 4. Unlike create, delete and
		// update, it does not register the member's account.
		long personId = getPersonIdByUpdateFlage(aFlage);
		V3xOrgMember mem = null;
		try
		{
			mem = orgManager.getMemberById(personId);
			
			if(mem == null){
				throw new OAInterfaceException(22001,"没有找到要设置排序号的人员");
			}
			
			OrgEventParam_Person_Base oldParam = getEventEntity(mem);
			setEventEntity(mem,oldParam);

			if(CurrentUser.get() == null)
			{
				User user = new User();
				user.setAccountId(getAccount());
				user.setLoginAccount(getAccount());
				CurrentUser.set(user);
			}
			
			// The primitive argument is boxed to the Long that setSortId takes.
			mem.setSortId(new Long(Number));
			
			checkSortId(mem);
			aDirect.updateMember(mem);
			
			OrgEventParam_Person_Base newParam = getEventEntity(mem);
			setEventEntity(mem,newParam);
			UpdatePersonEvent aEvent = new UpdatePersonEvent();
			aEvent.setNewPerson(newParam);
			aEvent.setOldPerson(oldParam);
			aEvent.setModifyType(4);
			ExternalUse.getInstance().getOrganizationEventMgr().modifyPersonEvent(aSystemId,aEvent);
			return true;
		}
		catch(Exception e){
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}
			throw new OAInterfaceException(22124,"设置人员排序号出错");
		}
	}
	
	//设置人员密码
	public boolean setPersonPassword(long aSystemId,IOrganizationMgrProvider.IUpdateFlage aFlage,String aPassword) throws OAInterfaceException{
		// Sets a new password with an expiration derived from configuration and publishes modify
		// type 3. The member must already have a principal; otherwise the dereference is reported
		// as 22125.
		long personId = getPersonIdByUpdateFlage(aFlage);
		V3xOrgMember member=null;
		Date expiration_date=null;
		try
		{
			member = orgManager.getMemberById(personId);
			
			if(member == null){
				throw new OAInterfaceException(22001,"没有找到要修改密码的人员");
			}
			
			OrgEventParam_Person_Base oldParam = getEventEntity(member);
			setEventEntity(member,oldParam);
			member.getV3xOrgPrincipal().setLoginName(member.getLoginName());
			member.getV3xOrgPrincipal().setPassword(aPassword);
			//设置密码过期时间
			expiration_date=getExpirationDate();
			member.getV3xOrgPrincipal().setExpiration_date(expiration_date);
			
			aDirect.updateMember(member);
			
			OrgEventParam_Person_Base newParam = getEventEntity(member);
			setEventEntity(member,newParam);
			UpdatePersonEvent aEvent = new UpdatePersonEvent();
			aEvent.setNewPerson(newParam);
			aEvent.setOldPerson(oldParam);
			aEvent.setModifyType(3);
			ExternalUse.getInstance().getOrganizationEventMgr().modifyPersonEvent(aSystemId,aEvent);
			return true;
		}
		catch(Exception e){
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}
			throw new OAInterfaceException(22125,"修改人员密码出错");
		}
	}
	
	/**
	 * 获取密码过期时间
	 */
	private Date getExpirationDate(){
		// Reads pwd_expiration_time as an integer. For example, "90" gives Datetimes.addDate(now,
		// 90), while a missing value or "0" gives null. A non-numeric value throws
		// NumberFormatException, which setPersonPassword reports as 22125.
		int pwdExpirationTime=0;
		String pwdExpirationTimeCfi= systemConfig.get("pwd_expiration_time");
		if(pwdExpirationTimeCfi != null){
			pwdExpirationTime=Integer.parseInt(pwdExpirationTimeCfi);
		}
		
		Date pwdExpirationDate = null;
		if (pwdExpirationTime>0) 
			pwdExpirationDate= Datetimes.addDate(new Date(), pwdExpirationTime);
		
		return pwdExpirationDate;
	}
	
	//修改人员状态（启用/停用）	         启用 aIsAway=true
	public boolean setPersonIsAway(long aSystemId,IOrganizationMgrProvider.IUpdateFlage aFlage,boolean aIsAway) throws OAInterfaceException{
		// aIsAway is passed straight to setEnabled, so true enables the member. In the event
		// snapshot, getEventEntity then reports isAway as 0. Publishes modify type 2.
		long personId = getPersonIdByUpdateFlage(aFlage);
		V3xOrgMember member=null;
		try
		{
			member = orgManager.getMemberById(personId);
			
			if(member == null){
				throw new OAInterfaceException(22001,"没有找到要启用/停用的人员");
			}
			
			OrgEventParam_Person_Base oldParam = getEventEntity(member);
			setEventEntity(member,oldParam);
			member.setEnabled(aIsAway);
			aDirect.updateMember(member);
			
			OrgEventParam_Person_Base newParam = getEventEntity(member);
			setEventEntity(member,newParam);
			UpdatePersonEvent aEvent = new UpdatePersonEvent();
			aEvent.setNewPerson(newParam);
			aEvent.setOldPerson(oldParam);
			aEvent.setModifyType(2);
			ExternalUse.getInstance().getOrganizationEventMgr().modifyPersonEvent(aSystemId,aEvent);
			return true;
		}
		catch(Exception e){
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}
			throw new OAInterfaceException(22126,"启用/停用人员出错");
		}
	}
	
	//根据Flage查询人员
	public long getPersonIdByUpdateFlage(IOrganizationMgrProvider.IUpdateFlage aFlage) throws OAInterfaceException{
		// Type 1 returns the flag's id as given, without checking that the member exists. Type 2
		// looks the member up by login name and returns 0 when none matches. Any other type also
		// returns 0. A blank name throws 22011. A flag whose class does not match its type fails
		// the cast and becomes 22127.
		long personId=0;
		try
		{
			switch(aFlage.getType()){
			case 1:
				IOrganizationMgrProvider.IUpdateFlage_ID flageId = (IOrganizationMgrProvider.IUpdateFlage_ID)aFlage;
				personId = flageId.getID();
				break;
			case 2:
				IOrganizationMgrProvider.IUpdateFlage_Name flageName = (IOrganizationMgrProvider.IUpdateFlage_Name)aFlage;
				String name = flageName.getName();
				V3xOrgMember member;
				if(name == null || "".equals(name))
				{
					throw new OAInterfaceException(22011,"要查找的人员登陆名不能不空");
				}
				else
				{
					member = orgManager.getMemberByLoginName(name);
					if(member != null)
					{
						personId = member.getId();
					}
					// break sits inside the else branch; the blank-name branch leaves by throwing.
					break;
				}
			}
		}
		catch(Exception e)
		{
			log.error(e);
			if(e instanceof OAInterfaceException)
			{
				throw (OAInterfaceException)e;
			}
			throw new OAInterfaceException(22127,"根据条件查询人员ID出错");
		}
		return personId;
	}
	
	/**
	 * 设置人员兼职岗位
	 * 
	 * @param member
	 * @param aPerson
	 * 
	 * @return 设置兼职成功的兼职的编号信息
	 * @throws OAInterfaceException
	 */
	public String[] addSecondOcupation(V3xOrgMember member,IPersonInfoParam aPerson) throws OAInterfaceException{
		// Each entry has the form department path and post name joined by "_", with the path split
		// on "/". For example, "HQ/Sales_Manager" gives the path [HQ, Sales] and the post Manager;
		// only the first two "_" parts are used. Entries that are malformed, that do not resolve
		// (id 0), or that equal the primary department and post are skipped. Returns the accepted
		// entries as given.
		OrgDepartmentUtils deptUtils = new OrgDepartmentUtils();
		OrgOcupationUtils ocupationUtils = new OrgOcupationUtils();
		List<String> addList = new ArrayList<String>(0);
		String[] addSucceed = null;
		// Only a PersonInfoParam_All carries second posts; other types add none.
		PersonInfoParam_All personAll = (aPerson instanceof PersonInfoParam_All) ? (PersonInfoParam_All)aPerson : null;
		
		String[] arrSecondPosts = personAll != null ? personAll.getSecondOcupationName() : null;
		if(null != arrSecondPosts && arrSecondPosts.length > 0){
			// Existing second posts are cleared only when at least one entry is supplied; a null
			// or empty array leaves them as they are.
			member.setSecond_post(Collections.EMPTY_LIST);
			for(String secondpostid : arrSecondPosts){
				String[] arrDeptPosts = secondpostid.split("_");
				if(arrDeptPosts.length <= 1){
					continue;
				}
				if(null == arrDeptPosts[0]
				    || "".equals(arrDeptPosts[0])
					|| null == arrDeptPosts[1]
					|| "".equals(arrDeptPosts[1])){
					continue;
				}
				String[] dept = arrDeptPosts[0].split("/");	

				// 兼职部门
				Long secondDeptId = deptUtils.getDpetIdByUpdateFlage(new UpdateFlage_Department(dept));
				// 兼职岗位
				Long secondPostId = ocupationUtils.getOcupationIdByUpdateFlage(new UpdateFlage_Name(arrDeptPosts[1]));
				if(secondDeptId == 0 || secondPostId == 0){
					continue;
				}
				if(secondDeptId.equals(member.getOrgDepartmentId())
						&& secondPostId.equals(member.getOrgPostId())){
					continue;
				}
				member.addSecondPost(secondDeptId, secondPostId);
				addList.add(secondpostid);
			}
		}
		// The result is copied into an array that is empty, never null, when nothing was added.
		addSucceed = new String[addList.size()];
		int i = 0;
		for(String sta : addList){
			addSucceed[i] = sta;
			i++;
		}
		return addSucceed;
	}
	
	/**
	 * 检测排序号的正确性（暂未启用）
	 * 
	 * @param member
	 */
	public void checkSortId(V3xOrgMember member) throws OAInterfaceException {
	}
	/**
	 * 设置人员部门
	 * 
	 * @param member
	 * @param aPerson
	 * 
	 * @return deptName 部门名称路径
	 * 
	 * @throws OAInterfaceException
	 */
	public String[] setDepartment(V3xOrgMember member,IPersonInfoParam aPerson) throws OAInterfaceException{
		// Only person types 2 and 3 carry a department path. For type 1, or an empty path, the
		// department is left unchanged and null is returned. A path that resolves to an enabled
		// department is stored. An unknown or disabled department disables the member and returns
		// null.
		OrgDepartmentUtils deptUtils = new OrgDepartmentUtils();
		long deptId = 0;
		String[] deptName = null;
		switch(aPerson.getPersonType()){
			case 2:
				//简洁用户
				PersonInfoParam_Use personUse = (PersonInfoParam_Use)aPerson;
				deptName = personUse.getDepartmentName();
				break;
			case 3:
				//完整用户
				PersonInfoParam_All personAll = (PersonInfoParam_All)aPerson;
				deptName = personAll.getDepartmentName();
				break;
		}

		try
		{
			if(deptName != null && deptName.length > 0){
				deptId = deptUtils.getDpetIdByUpdateFlage(new UpdateFlage_Department(deptName));
				if(deptId != 0){
					V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
					if(!dept.getEnabled()){
						member.setEnabled(false);
						deptName = null;
					}else{
						member.setOrgDepartmentId(deptId);
					}
				}else{
					member.setEnabled(false);
					deptName = null;
				}
			}else{
				deptName = null;
			}
		}
		catch(Exception e){
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}
			log.error(e);
			throw new OAInterfaceException(22129,"设置人员的所属部门出错。" + e.getMessage());
		}
		
		return deptName;
	}
	/**
	 * 设置人员岗位
	 * 
	 * @param member
	 * @param aPerson
	 * @return ocupationName 岗位名称
	 * 
	 * @throws OAInterfaceException
	 */
	public String setPost(V3xOrgMember member,IPersonInfoParam aPerson) throws OAInterfaceException{
		// Follows the setDepartment pattern for the post, with one difference: when no post name
		// is given and the member has no post id yet, the member is disabled.
		OrgOcupationUtils ocupationUtils = new OrgOcupationUtils();
		long postId = 0;
		String ocupationName = null;
		switch(aPerson.getPersonType()){
			case 2:
				//简洁用户
				PersonInfoParam_Use personUse = (PersonInfoParam_Use)aPerson;
				ocupationName = personUse.getOcupationName();
				break;
			case 3:
				//完整用户
				PersonInfoParam_All personAll = (PersonInfoParam_All)aPerson;
				ocupationName = personAll.getOcupationName();
				break;
		}
		
		try
		{
			if(ocupationName != null && !"".equals(ocupationName)){
				postId = ocupationUtils.getOcupationIdByUpdateFlage(new UpdateFlage_Name(ocupationName));
				if(postId != 0){
					V3xOrgPost post = orgManager.getPostById(postId);
					if(!post.getEnabled()){
						member.setEnabled(false);
						ocupationName = null;
					}else{
						member.setOrgPostId(postId);
					}
				}else{
					member.setEnabled(false);
					ocupationName = null;
				}
				
			}else{
				if(member.getOrgPostId() == null){
					member.setEnabled(false);
				}
				ocupationName = null;
			}
		}
		catch(Exception e){
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}
			throw new OAInterfaceException(22130,"设置人员的所属岗位出错");
		}
		return ocupationName;
	}
	/**
	 * 设置人员职务级别
	 * 
	 * @param member
	 * @param aPerson
	 * 
	 * @return otypeName 人员级别
	 * @throws OAInterfaceException
	 */
	public String setLevel(V3xOrgMember member,IPersonInfoParam aPerson) throws OAInterfaceException{
		// Follows the setPost pattern for the level. A missing name disables the member only when
		// it has no level id.
		OrgOtypeUtils otypeUtils = new OrgOtypeUtils();
		long levelId = 0;
		String otypeName = null;
		switch(aPerson.getPersonType()){
			case 2:
				//简洁用户
				PersonInfoParam_Use personUse = (PersonInfoParam_Use)aPerson;
				otypeName = personUse.getOtypeName();
				break;
			case 3:
				//完整用户
				PersonInfoParam_All personAll = (PersonInfoParam_All)aPerson;
				otypeName = personAll.getOtypeName();
				break;
		}
		
		try
		{
			if(otypeName != null && !"".equals(otypeName)){
				levelId = otypeUtils.getOtypeIdByUpdateFlage(new UpdateFlage_Name(otypeName));
				if(levelId != 0){
					V3xOrgLevel level = orgManager.getLevelById(levelId);
					if(!level.getEnabled()){
						member.setEnabled(false);
						otypeName = null;
					}else{
						member.setOrgLevelId(levelId);
					}
				}else{
					member.setEnabled(false);
					otypeName = null;
				}
				
			}else{
				if(member.getOrgLevelId() == null){
					member.setEnabled(false);
				}
				otypeName = null;
			}
		}
		catch(Exception e){
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}
			throw new OAInterfaceException(22131,"设置人员的职务级别出错");
		}
		return otypeName;
	}
	
	//存入人员基本信息
	public void setV3xEntity(V3xOrgMember member,IPersonInfoParam aPerson,boolean isNew) throws BusinessException,OAInterfaceException{
		// Copies fields by person type; type 1 supplies only credentials. When a password is
		// given, a new principal replaces the current one, and a blank login name falls back to
		// the member's current login name. Without a password the principal is untouched.
		String loginName = null;
		String password = null;
		// The sort number defaults to 1 on creation when none is given; an update without per_sort
		// keeps the current sort number. A non-numeric per_sort throws here, and the calling method
		// reports it as its own error.
		long sortId = (!isNew && member.getSortId() != null) ? member.getSortId() : 1;
		switch(aPerson.getPersonType()){
			case 1:
			//默认简洁用户
			PersonInfoParam_Simple personSimple = (PersonInfoParam_Simple)aPerson;
			loginName = personSimple.getLoginName();
			password = personSimple.getPassWord();
			break;
			
			case 2:
			//简洁用户
			PersonInfoParam_Use personUse = (PersonInfoParam_Use)aPerson;
			member.setCode(personUse.getStaffNumber());
			member.setName(personUse.getTrueName());
			loginName = personUse.getLoginName();
			password = personUse.getPassWord();
			break;
			
			case 3:
			//完整用户
			PersonInfoParam_All personAll = (PersonInfoParam_All)aPerson;
			member.setCode(personAll.getStaffNumber());
			member.setName(personAll.getTrueName());
			loginName = personAll.getLoginName();
			password = personAll.getPassWord();
			if(personAll.getPer_sort() != null && personAll.getPer_sort().trim().length() > 0){
				sortId = Integer.parseInt(personAll.getPer_sort());
			}
			// The office phone is stored as the officenumber property, and the mobile phone goes
			// to the tel number.
			member.setProperty("officenumber", personAll.getOfficePhone());
			member.setTelNumber(personAll.getMobilePhone());
			member.setEmailAddress(personAll.getEmail());
			// The birthday uses the default-locale date format. Gender is parsed only after the
			// birthday, so a bad birthday also leaves the gender unset.
			try{
				String birthday = personAll.getBirthday();
				if(birthday != null && birthday.trim().length() > 0){                  
					member.setBirthday(DateFormat.getDateInstance().parse(birthday));
				}
				String gender = personAll.getSex();
				if(gender != null && gender.trim().length() > 0){
					member.setGender(Integer.valueOf(gender));
				}
			}catch(Exception e){
				//生日格式无法解析时忽略
			}
			member.setDescription(personAll.getDiscursion());
			break;
		}
		member.setSortId(sortId);
		
		// Login name and password are required only on creation.
		if(isNew){
			if(loginName==null || "".equals(loginName)){
				throw new OAInterfaceException(22011,"人员登录名不能为空");
			}
			if(password==null || "".equals(password)){
				throw new OAInterfaceException(22012,"人员登录密码不能为空");
			}
		}
		//处理为空的密码情况
		if(Strings.isNotBlank(password)){
			loginName = Strings.isNotBlank(loginName) ? loginName : member.getLoginName();
			V3xOrgPrincipal p = new V3xOrgPrincipal(member.getId(), loginName, password);
			member.setV3xOrgPrincipal(p);
		}
	}
	
	/**
	 * Builds a flat snapshot of the member without department, level or post names, which
	 * setEventEntity adds. A null sort id becomes the string "null". isAway is 0 for an enabled
	 * member and 1 for a disabled one.
	 */
	public OrgEventParam_Person_Base getEventEntity(V3xOrgMember member) throws OAInterfaceException{
		OrgEventParam_Person_Base aBase = new OrgEventParam_Person_Base();
		aBase.setAccountId(member.getOrgAccountId() );
		aBase.setStaffNumber(member.getCode());
		aBase.setTrueName(member.getName());
		aBase.setLoginName(member.getLoginName());
		aBase.setPassWord(member.getPassword());
		aBase.setPer_sort("" + member.getSortId());
		aBase.setMobilePhone(member.getTelNumber());
		aBase.setEmail(member.getEmailAddress());
		boolean enabled = member.getEnabled();
		if(enabled){
			aBase.setIsAway(0);
		}else{
			aBase.setIsAway(1);
		}
		return aBase;
	}
	
	/**
	 * Fills in the department path and the level and post names. A level or post that is not found
	 * leaves its field unset.
	 */
	public void setEventEntity(V3xOrgMember member,OrgEventParam_Person_Base aBase) throws OAInterfaceException{
		new OrgDepartmentUtils();
		try
		{			
			//部门
			aBase.setDepartmentName(getDepartmentURL(member.getOrgDepartmentId()));
			//级别
			V3xOrgLevel level = orgManager.getLevelById(member.getOrgLevelId());
			if(level != null){
				aBase.setOtypeName(level.getName());
			}
			//岗位
			V3xOrgPost post = orgManager.getPostById(member.getOrgPostId());
			if(post != null){
				aBase.setOcupationName(post.getName());
			}

		}
		catch(Exception e){
			log.error(e);
			if(e instanceof OAInterfaceException){
				throw (OAInterfaceException)e;
			}
			throw new OAInterfaceException(22132,"获取人员关联信息出错");
		}
		return;
	}
	
	/**
	 * 校验人员是否是代理人或被代理人，当前固定返回-1（不是）
	 * 
	 * @return
	 * 
	 */
	public int getMemberPending(Long memId)throws OAInterfaceException
	{
		return -1;
	}
	
	
	/**
	 * 注册帐户
	 */
	private void regAccount(long accountId) throws OAInterfaceException{
		// Casts to the concrete AccountManager, which provides regAccount.
		AccountManager mgr = (AccountManager)ExternalUse.getInstance().getAccountManager();
		mgr.regAccount(accountId);
	}
	
	/**
	 * 根据部门Id得到部门所在全路径
	 * @param deptId
	 * @return
	 */
	private String[] getDepartmentURL(long deptId) throws OAInterfaceException{
		// Returns null for id 0 or -1, or for an unknown department. Otherwise it collects names
		// from the department upward until getParentDepartment returns null, then reverses them.
		// For example, Sales under HQ collects [Sales, HQ] and returns [HQ, Sales].
		V3xOrgDepartment orgDept;
		V3xOrgDepartment parnentDept;
		List<String> parent_dept = new ArrayList<String>(0);
		long parentId=0;
		String[] deptName = null;
		try
		{
			if(deptId == 0 || deptId == -1)
				return deptName;
			orgDept = orgManager.getDepartmentById(deptId);	
			if(orgDept == null)
				return deptName;
			parent_dept.add(orgDept.getName());
			parnentDept = orgManager.getParentDepartment(deptId);
			while(parnentDept != null)
			{
				parentId=parnentDept.getId();
				parent_dept.add(parnentDept.getName());
				parnentDept = orgManager.getParentDepartment(parentId);
			}

			// 倒序存放，得到从顶层到本部门的路径
			deptName = new String[parent_dept.size()];
			// Fills the array from its end, so the first name collected, the department itself,
			// lands last.
			int size = parent_dept.size();
			for(String sta : parent_dept){
				size = size - 1;
				deptName[size] = sta;
			}

		}
		catch(Exception e){
			log.error(e);
			if(e instanceof OAInterfaceException)
			{
				throw (OAInterfaceException)e;
			}
			throw new OAInterfaceException(23040,"获取部门全路径时抛出异常。" + e.getMessage());
		}
		return deptName;
	}
}
