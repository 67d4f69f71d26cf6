/*
 * Forwards organization changes to an external sync service over HTTP. Each asynchronous
 * @ListenEvent handler takes the member, department or account from its event, picks an endpoint
 * path and passes both to syncMember, syncDepartment or syncAccount. Those helpers return early
 * when the orgSync setting is "0"; otherwise they POST the entity's fields plus the internet site
 * URL to WechatUtil's configured address joined with the path. Exceptions from the HTTP exchange
 * are logged and not rethrown, and the client is closed in every case, so a failed sync does not
 * reach the code that fired the event.
 */
package com.rentedex.ctp.wechat.listener;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.MoveDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.ctp.wechat.util.WechatUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WechatListener {

	private static final Log log = LogFactory.getLog(WechatListener.class);
	/**
	 * Injected through the setter; only syncMember uses it, to turn a member's post id into a post
	 * name.
	 */
	private OrgManager orgManager;
	
	
	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@ListenEvent(event = AddMemberEvent.class, async = true)
	public void addMember(AddMemberEvent event){
		
		V3xOrgMember member = event.getMember();
    	String uri = "/sync/member/create";
    	
		syncMember(member, uri);
		
	}
	
	@ListenEvent(event = UpdateMemberEvent.class, async = true)
	public void updateMember(UpdateMemberEvent event){
		
		V3xOrgMember member = event.getMember();
    	String uri = "/sync/member/update";
    	
		syncMember(member, uri);
		
	}
	
	@ListenEvent(event = DeleteMemberEvent.class, async = true)
	public void deleteMember(DeleteMemberEvent event){
		
		V3xOrgMember member = event.getMember();
    	String uri = "/sync/member/delete";
    	
		syncMember(member, uri);
		
	}
	
	@ListenEvent(event = AddDepartmentEvent.class, async = true)
	public void addDepartment(AddDepartmentEvent event){
		
		V3xOrgDepartment dept = event.getDept();
    	String uri = "/sync/department/create";
    	
    	syncDepartment(dept,uri);
		
	}
	
	@ListenEvent(event = UpdateDepartmentEvent.class, async = true)
	public void updateDepartment(UpdateDepartmentEvent event){
		
		V3xOrgDepartment dept = event.getDept();
    	String uri = "/sync/department/update";
    	
    	syncDepartment(dept,uri);
		
	}
	
	@ListenEvent(event = DeleteDepartmentEvent.class, async = true)
	public void deleteDepartment (DeleteDepartmentEvent event){
		
		V3xOrgDepartment dept = event.getDept();
    	String uri = "/sync/department/delete";
    	
    	syncDepartment(dept,uri);
		
	}
	
	@ListenEvent(event = MoveDepartmentEvent.class, async = true)
	public void moveDepartment (MoveDepartmentEvent event){
		V3xOrgDepartment department = event.getDepartment();
    	// A move is posted to the same update endpoint as an edit; the new position travels in the
    	// parentId parameter.
    	String uri = "/sync/department/update";
    	
    	syncDepartment(department,uri);
	}
	
	@ListenEvent(event = AddAccountEvent.class, async = true)
	public void addAccount (AddAccountEvent event){
		V3xOrgAccount account = event.getAccount();
    	// Accounts are posted to the department endpoints, with the same parameter set that
    	// syncDepartment sends.
    	String uri = "/sync/department/create";
    	
    	syncAccount(account,uri);
	}
	
	@ListenEvent(event = UpdateAccountEvent.class, async = true)
	public void updateAccount (UpdateAccountEvent event){
		V3xOrgAccount account = event.getAccount();
    	String uri = "/sync/department/update";
    	
    	syncAccount(account,uri);
	}
	
	@ListenEvent(event = DeleteAccountEvent.class, async = true)
	public void deleteAccount (DeleteAccountEvent event){
		V3xOrgAccount account = event.getAccount();
    	String uri = "/sync/department/delete";
    	
    	syncAccount(account,uri);
	}

	private void syncAccount(V3xOrgAccount account, String uri) {
		
		String enable = WechatUtil.getOrgSync();
    	// Only the exact string "0" turns syncing off; a null setting or any other value lets the
    	// request go ahead.
    	if ("0".equals(enable)) {
			return;
		}
    	
    	// Concatenating with "" turns the numeric ids into text, e.g. id 42 becomes "42".
    	String id = account.getId()+"";
		String name = account.getName();
		String sort = account.getSortId()+"";
		Long parentId = account.getSuperior();
    	
    	String siteURL = SystemEnvironment.getInternetSiteURL();
    	String ip = WechatUtil.getIp();
    	
    	String url = ip + uri;
		HttpClientUtil httpClient = new HttpClientUtil();
		try {
			
			httpClient.open(url, "post");
			
			httpClient.addParameter("id", id);
			httpClient.addParameter("sort", sort == null ? "" : sort);
			httpClient.addParameter("name", name);
			httpClient.addParameter("parentId", String.valueOf(parentId));
			// The parameter named collAccountId carries the internet site URL, not an account id.
			httpClient.addParameter("collAccountId", siteURL);
			
			httpClient.send();
			
		} catch (Exception e) {
			// Any exception from opening, filling or sending the request ends up here and is only
			// logged, together with the unit's name.
			log.error("同步单位失败：" + name, e);
		} finally {
			
			// Runs after success and failure alike, so each request's client is closed.
			httpClient.close();
			
		}
		
	}

	/**
	 * Same flow as syncAccount, reading the department's id, name, sort id and superior instead.
	 */
	private void syncDepartment(V3xOrgDepartment department, String uri) {
		
		String enable = WechatUtil.getOrgSync();
    	if ("0".equals(enable)) {
			return;
		}
    	
    	Long id = department.getId();
    	String name = department.getName();
		String sort = department.getSortId()+"";
		Long parentId = department.getSuperior();
    	
    	String siteURL = SystemEnvironment.getInternetSiteURL();
    	String ip = WechatUtil.getIp();

    	String url = ip + uri;
		HttpClientUtil httpClient = new HttpClientUtil();
		try {
			
			httpClient.open(url, "post");

			httpClient.addParameter("id", String.valueOf(id));
			httpClient.addParameter("sort", sort == null ? "" : sort);
			httpClient.addParameter("name", name);
			httpClient.addParameter("parentId", String.valueOf(parentId));
			httpClient.addParameter("collAccountId", siteURL);
			
			httpClient.send();
			
		} catch (Exception e) {
			log.error("同步部门失败：" + name, e);
		} finally {
			
			httpClient.close();
			
		}
		
	}

	private void syncMember(V3xOrgMember member,String uri) {
		
		String enable = WechatUtil.getOrgSync();
    	if ("0".equals(enable)) {
			return;
		}
    	
		Long id = member.getId();
		String loginName = member.getLoginName();
		String name = member.getName();
		Long orgPostId = member.getOrgPostId();
		String telNumber = member.getTelNumber();
		String officeNum = member.getOfficeNum();
		String emailAddress = member.getEmailAddress();
		int gender = member.getGender();
		Long orgDepartmentId = member.getOrgDepartmentId();
		boolean enabled = member.isValid();
		
    	
    	String siteURL = SystemEnvironment.getInternetSiteURL();
    	// The member's validity flag becomes "1" when valid and "0" otherwise.
    	String enableMember = "1";
    	if (!enabled) {
			enableMember = "0";
		}
    	
    	String postName = "";
    	
		// A BusinessException from the post lookup is logged and leaves postName empty, and a null
		// post also gives an empty name, so the member is synced either way.
		try {
			V3xOrgPost post = orgManager.getPostById(orgPostId);
			postName = post == null ? "" : post.getName();
		} catch (BusinessException e) {
			log.error("获取岗位发生异常！",e);
		}
    	
    	String ip = WechatUtil.getIp();
    	
    	String url = ip + uri;
		HttpClientUtil httpClient = new HttpClientUtil();
		try {
			
			httpClient.open(url, "post");
			
			httpClient.addParameter("id", String.valueOf(id));
			httpClient.addParameter("loginName", loginName);
			httpClient.addParameter("name", name);
			// Null optional text fields are sent as empty strings rather than left out; loginName
			// and name are passed as they are.
			httpClient.addParameter("postName", postName == null?"":postName);
			httpClient.addParameter("telNumber", telNumber == null?"":telNumber);
			httpClient.addParameter("officeNum", officeNum == null?"":officeNum);
			httpClient.addParameter("emailAddress", emailAddress == null?"":emailAddress);
			// Gender and department id go as their decimal text via String.valueOf.
			httpClient.addParameter("gender", String.valueOf(gender));
			httpClient.addParameter("orgDepartmentId", String.valueOf(orgDepartmentId));
			httpClient.addParameter("enableMember", enableMember);
			httpClient.addParameter("collAccountId", siteURL);
		
			httpClient.send();
			
		} catch (Exception e) {
			// As with units and departments, a failed request is logged with the member's name and
			// swallowed.
			log.error("同步用户失败：" + name, e);
		} finally {
			httpClient.close();
		}
		
	}
	
}
