/*
 * Serves REST calls under "orgAccount" that read, create, delete and update organization accounts
 * (units) as JSON. Reads by name, id or administrator pass straight to the organization manager.
 * Creation builds the account together with its administrator from the first "admin" entry.
 * Deletion and disabling are both refused while the account still has members, departments, posts,
 * teams or child accounts. Updates merge the request over the stored account, then sync the
 * administrator's principal and enabled flag, and write application logs as the user "ESB". The
 * log manager is fetched from AppContext only when the field is still null.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.organization.manager.OrganizationMessage;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.ctp.rest.util.MemberUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("orgAccount")
@Produces({ MediaType.APPLICATION_JSON })
public class AccountResource extends OrganizationBaseResource {
	
	private static final Log log = LogFactory.getLog(AccountResource.class);
	// Filled only on demand by getAppLogManager, so it stays null until the first delete or update
	// that needs to log.
	private AppLogManager appLogManager;

	public AppLogManager getAppLogManager() {
		// Every call looks the bean up again and overwrites the field. Callers test for null
		// first, so the lookup normally happens once.
		appLogManager = (AppLogManager)AppContext.getBean("appLogManager");
		return appLogManager;
	}

	/**
	 * 根据单位名称获取单位信息
	 * 
	 * @param name
	 * @return
	 * @throws BusinessException
	 */
	@GET
	@Path("/name/{name}")
	public Response getUnitIdByName(@PathParam("name") String name) throws BusinessException {
		// The path segment goes through the inherited decode before lookup, so an encoded name
		// such as one with non-ASCII characters reaches the manager in readable form.
		V3xOrgAccount unit = getOrgManager().getAccountByName(decode(name));
		return ok(unit);
	}
	
	/**
	 * 根据单位id获取单位信息
	 * 
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	@GET
	@Path("{id}")
	public Response getUnitById(@PathParam("id") long id) throws BusinessException {
		V3xOrgAccount unit=null;
			unit = getOrgManager().getAccountById(id);		
		return ok(unit);
	}
	
	/**
	 * 根据单位id获取单位的管理员
	 * 
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	@GET
	@Path("/administrator/{id}")
	public Response getAdministratoById(@PathParam("id") long id) throws BusinessException {
		V3xOrgMember member = getOrgManager().getAdministrator(id);
		return ok(member);
	}
	
	/***
	 * 新建V3XOrgAccount对象
	 * @param account
	 * @return
	 * @throws Exception
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response addAccount(Map account) throws Exception {
		V3xOrgAccount unit = new V3xOrgAccount();
		// The id is assigned first so that orgAccountId can point at it. A new unit is recorded as
		// its own account.
		unit.setIdIfNew();
		unit.setOrgAccountId(unit.getId());
		judgeSortId(account, unit);
		copyProperties(account, unit);
		Map admininfo = new HashMap();
		List adminlist = new ArrayList();
		// The request must carry "admin" as a list whose first element is a map. A missing key or
		// an empty list throws here, before anything is saved, and any further entries are
		// ignored.
		adminlist = (List) account.get("admin");
		admininfo = (Map) adminlist.get(0);
		//根据管理员信息创建管理员对象
		V3xOrgMember adminmember = MemberUtil.createMember(admininfo);
		OrganizationMessage result = new OrganizationMessage();
		try {
			// Messages returned by addAccount are merged into the response message. Any exception
			// is logged and then rethrown, so the JAX-RS runtime decides the error response.
			MemberUtil.mergeMessage(
			    result,
			    getOrgManagerDirect().addAccount(unit, adminmember));
		}
		catch (Exception e) {
			log.error("创建单位", e);
			throw e;
		}
		return ok(result);
	}
	
	/**
	 * 根据单位Id删除单位
	 * 
	 * @param id
	 * @return
	 */
	@DELETE
	@Path("{id}")
	public Response deleteUnitById(@PathParam("id") long id) {
		V3xOrgAccount unit=null;
		try{
		// If no account has this id, unit.getId() below throws. The catch turns that into a 500
		// response.
		unit = getOrgManager().getAccountById(id);
		List<String[]> appLogs = new ArrayList<String[]>();
		User user=new User();
		user.setName("ESB");
		// An account that still has children is not deleted, but the call still answers 200 with
		// the unchanged unit. Only the error log shows the refusal.
		if(isAccountCanBeDeleted(unit.getId())){
	        String[] log = new String[2];
	        log[0] = "ESB";
	        log[1] = unit.getName();
	        appLogs.add(log);
			// An account already flagged deleted is not deleted again, yet the deletion log entry
			// is still written.
			if (!unit.getIsDeleted()) {
				getOrgManagerDirect().deleteAccount(unit);
			}
			if(appLogManager==null){
				appLogManager=getAppLogManager();
	
			}
			appLogManager.insertLogs(user, AppLogAction.Organization_DeleteAccount, appLogs);

			return ok(unit);
		}
		else{
			log.error("根据单位ID删除单位信息时，单位下存在未删除的组织模型时不允许删除 !");
		return ok(unit);
		}
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return Response.serverError().build();
	}
	
	/**
	 * 根据单位Id修改信息。
	 * @param account 单位Model对象
	 * @return
	 */
	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	public Response updateUnit(Map data) { // bound as addAccount binds: Jackson cannot bind the v3x account
		String adminName = null;
		try{
		// Request fields are copied onto a fresh account, which is used only as a source of new
		// values. The stored account is what finally gets saved.
		V3xOrgAccount account = data == null ? null : copyProperties(data, new V3xOrgAccount());
		
		if(account==null){
		
			// A null Response makes JAX-RS answer 204 No Content, both for an empty body and for a
			// body without an id.
			return null;
		}
		Long id = account.getId();
		
		if (id == null) {
		
			return null;
		}

		V3xOrgAccount model = new V3xOrgAccount();

		V3xOrgAccount oldAccount = getOrgManager().getAccountById(id);
		model.copyProperties(oldAccount); // the v3x account keeps its administrator and rights
		
		model.setId(id);

		model.setOrgAccountId(account.getOrgAccountId());

		// For name, second name, short name, code and description, a null or empty request value
		// keeps the stored value. A client therefore cannot blank these fields.
		if(StringUtils.isNotEmpty(account.getName()))
		model.setName(account.getName());
		else
		model.setName(oldAccount.getName());

		if(StringUtils.isNotEmpty(account.getSecondName()))
		model.setSecondName(account.getSecondName());
		else
		model.setSecondName(oldAccount.getSecondName());
		
		if(StringUtils.isNotEmpty(account.getShortName()))
		model.setShortName(account.getShortName());
		else
		model.setShortName(oldAccount.getShortName());

		if(StringUtils.isNotEmpty(account.getCode()))
		model.setCode(account.getCode());
		else
		model.setCode(oldAccount.getCode());
		
		// Unlike the text fields, the enabled flag is always taken from the request.
		model.setEnabled(account.getEnabled());

		if(StringUtils.isNotEmpty(account.getDescription()))
		model.setDescription(account.getDescription());
		else
		model.setDescription(oldAccount.getDescription());
		
		if(account.getSuperior()!=null)
		model.setSuperior(account.getSuperior());
		else
		model.setSuperior((oldAccount.getSuperior()));
		
		if(Long.valueOf((long)account.getSortId())!=null)
		model.setSortId((long)(account.getSortId()));
		else
		model.setSortId(1L);

		if(Long.valueOf((long)account.getOrgAccountId())!=null)
		model.setOrgAccountId((long)account.getOrgAccountId());
		else
		model.setOrgAccountId(oldAccount.getOrgAccountId());


		boolean orgEnabled=oldAccount.getEnabled();
		if(orgEnabled&&!model.getEnabled()){

		List members = getOrgManagerDirect().getAllMembers(id, false);
		List depts = getOrgManager().getAllDepartments(id);
		List posts = getOrgManagerDirect().getAllPosts(id, false);
		List teams = getOrgManagerDirect().getAllTeams(id, false);
		List accounts = getOrgManager().getChildAccount(id, false);
		if((members != null && members.size() > 0) || (depts != null && depts.size() > 0) ||
		(posts != null && posts.size() > 0) || (teams != null && teams.size() > 0) ||
		(accounts != null && accounts.size() > 0)) {
		account.setEnabled(orgEnabled);
		log.error("单位下存在未删除的组织模型时不允许停用");
		throw new BusinessException("单位下存在未删除的组织模型时不允许停用~~！");
		}

		}
		
		// The level scope always comes from the stored account; the request cannot change it.
		model.setLevelScope(oldAccount.getLevelScope());
		
		// The merged model is written back into the stored object, so what gets saved is the
		// stored account with the accepted changes applied.
		oldAccount.copyProperties(model); // its fields, not the organization it holds
		
		// Extended properties are copied only when the request carries a non-null value. They are
		// set after the copy above so that it cannot overwrite them.
		if(account.getProperty("chiefLeader")!=null)
		   oldAccount.setProperty("chiefLeader", account.getProperty("chiefLeader"));
		
		if(account.getProperty("address")!=null)
		oldAccount.setProperty("address", account.getProperty("address"));
		
		if(account.getProperty("zipCode")!=null)
		oldAccount.setProperty("zipCode", account.getProperty("zipCode"));
		
		if(account.getProperty("telephone")!=null)
		oldAccount.setProperty("telephone", account.getProperty("telephone"));
		
		if(account.getProperty("fax")!=null)
		oldAccount.setProperty("fax", account.getProperty("fax"));
		
		if(account.getProperty("ipAddress")!=null)
		oldAccount.setProperty("ipAddress", account.getProperty("ipAddress"));
		
		if(account.getProperty("unitMail")!=null)
		oldAccount.setProperty("unitMail", account.getProperty("unitMail"));
		
		V3xOrgMember member = getOrgManager().getAdministrator(oldAccount.getId());

		adminName = getOrgManager().getAdministrator(account.getId()).getLoginName();

		if(StringUtils.isNotEmpty(adminName)){								
		PrincipalManager principalManager = (PrincipalManager)AppContext.getBean("principalManager");						
		// A login name is checked for uniqueness only when it differs from the current
		// administrator's. Keeping the same name never triggers the repeat-name error.
		if(!adminName.equals(member.getLoginName())){													
		if(principalManager.isExist(adminName)){
			throw new BusinessException(ResourceUtil.getString("MessageStatus.ACCOUNT_REPEAT_ADMIN_NAME"));
		}

		}
		String adminPass = getOrgManager().getAdministrator(account.getId()).getPassword();		
		// The principal is rewritten with login name, member id and password only when the
		// password is non-empty and differs from the fixed string.
		if(!"~`@%^*#?".equals(adminPass)&&!Strings.isEmpty(adminPass)){			
		V3xOrgPrincipal adminPri = member.getV3xOrgPrincipal();			
		adminPri.setLoginName(adminName);
		adminPri.setMemberId(member.getId());
		adminPri.setPassword(adminPass);					
		principalManager.update(adminPri);
		}
		}
		
		// The account is persisted before the administrator member, so a failure in updateMember
		// leaves the account already updated.
		getOrgManagerDirect().updateAccount(oldAccount);
		
		// The password is read again after the account update, and it decides both the principal
		// password and the password log entry below.
		String adminPass = getOrgManager().getAdministrator(account.getId()).getPassword();
		
		if(StringUtils.isNotEmpty(adminPass))
		member.getV3xOrgPrincipal().setPassword(adminPass);

		// The administrator's enabled flag follows the saved account. Disabling the account
		// disables its administrator, and re-enabling it enables the administrator again.
		if(oldAccount.getEnabled()){
		member.setEnabled(true);

		}
		else if(!oldAccount.getEnabled()){
		member.setEnabled(false);
		}
		getOrgManagerDirect().updateMember(member);
		
		if(appLogManager==null){
			appLogManager=getAppLogManager();
	
		}
		User user=new User();
		user.setName("ESB");
		if(!"~`@%^*#?".equals(adminPass)&&Strings.isNotEmpty(adminPass))//更新管理员密码，记录日志
		appLogManager.insertLog(user, AppLogAction.Systemmanager_UpdateAdminPassWord, user.getName(),member.getName());
		appLogManager.insertLog(user, AppLogAction.Organization_UpdateAccount, user.getName(),oldAccount.getName());

		return ok(oldAccount);
		}catch(BusinessException e){				
			log.error("更新单位操作失败~~！"+e.getMessage());
			e.printStackTrace();
			return Response.status(Response.Status.BAD_REQUEST).build();
			} catch (Exception e1) {	
				log.error("异常信息捕获~~！"+e1.getMessage());
			e1.printStackTrace();
			return Response.serverError().build();

			} 

	}
	
	/**
	 * 根据单位Id判断单位是否可以被删除
	 * 
	 * @param accountId
	 * @return true：可以删除
	 * @throws Exception
	 */
	private boolean isAccountCanBeDeleted(Long accountId) throws Exception {
		// Returns true only when all five lookups are null or empty. Any single member,
		// department, post, team or child account makes it false.
		List<V3xOrgMember> members = getOrgManagerDirect().getAllMembers(accountId, false);
		List<V3xOrgDepartment> depts = getOrgManager().getAllDepartments(accountId);
		List<V3xOrgPost> posts = getOrgManagerDirect().getAllPosts(accountId, false);
		List<V3xOrgTeam> teams = getOrgManagerDirect().getAllTeams(accountId, false);
		List<V3xOrgAccount> accounts = getOrgManager().getChildAccount(accountId, false);
		if((members != null && members.size() > 0) || (depts != null && depts.size() > 0) || 
				(posts != null && posts.size() > 0) || (teams != null && teams.size() > 0) ||
				(accounts != null && accounts.size() > 0)) {
			return false;
		}
		
		return true;
	}

	}
