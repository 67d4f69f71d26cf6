/*
 * Binds the logged-in User to the HTTP session and to the CurrentUser holder, fills in a freshly
 * authenticated user's identity, admin role and menus from the organization data, and keeps the
 * online-user record in step. The manager beans are looked up from ApplicationContextHolder into
 * static fields by initOrgManager, which each method that uses a manager calls before touching it.
 * Session binding goes through residentToRentedexApp, residentPortal or set. mergeUserInfo
 * completes a user whose id is -1. changeLoginAccount, addToOnlineUserList and
 * getUserOnlineMessage all work on the user already held by CurrentUser.
 */
package com.rentedex.v3x.common.web.login;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.i18n.LocaleContext;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.shareMap.V3xShareMap;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.menu.manager.MenuManager;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OnLineManager;
import com.rentedex.v3x.organization.manager.OrgManager;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CurrentUserToRentedexApp{
	private static final Log log = LogFactory.getLog(CurrentUserToRentedexApp.class);
	private static final String OrganizationResources = "com.rentedex.v3x.organization.resources.i18n.OrganizationResources";
	
	private static OrgManager orgManager = null;
	private static OnLineManager onLineManager = null;
	private static MenuManager menuManager = null;

	/**
	 * Each bean is fetched only while its field is still null, so once a lookup succeeds later
	 * calls reuse the stored instance.
	 */
	private static void initOrgManager() {
		if (orgManager == null) {
			orgManager = (OrgManager) ApplicationContextHolder.getBean("OrgManager");
		}
		if(onLineManager == null){
			onLineManager = (OnLineManager) ApplicationContextHolder.getBean("onLineManager");
		}
		if (menuManager == null) {
			menuManager = (MenuManager) ApplicationContextHolder.getBean("menuManager");
		}
	}
	
	/**
	 * A user found in V3xShareMap under randomKey wins and is stored in the session along with its
	 * locale; otherwise the session's existing user, possibly null, is what CurrentUser receives.
	 */
	public static void residentToRentedexApp(HttpSession session, String randomKey) {
		User user = (User)V3xShareMap.get(randomKey);
		if (user!=null) {
			session.setAttribute("com.rentedex.current_user", user);
			LocaleContext.setLocale(session, user.getLocale());
		}else{
			user = (User)session.getAttribute("com.rentedex.current_user");
		}
		CurrentUser.set(user);
	}
	
	public static void residentPortal(HttpSession session, User user) {
		session.setAttribute("com.rentedex.current_user", user);
	}
	
	/**
	 * Returns null, and leaves CurrentUser holding null, when the session has no user attribute.
	 */
	public static User set(HttpSession session) {
		User user = (User) session.getAttribute("com.rentedex.current_user");
		CurrentUser.set(user);
		return user;
	}

	/**
	 * Only a user whose id is -1 gets filled in; any other id returns OK with the user untouched,
	 * and a null user gives ERROR_UNKNOWN_USER.
	 */
	public static LoginResult mergeUserInfo(User newUser) {

		if (newUser == null) {
			// 找不到用户
			return LoginResult.ERROR_UNKNOWN_USER;
		}

		if (newUser.getId() == -1) {
			try {
				String userName = newUser.getLoginName();

				initOrgManager();				
				V3xOrgAccount account = orgManager.getAccountByLoginName(userName);				
				if(account == null){
				    return LoginResult.ERROR_UNKNOWN_USER;
				}
				// 填充用户信息
				newUser.setAccountId(account.getId());
				newUser.setLoginAccount(account.getId());
				// From here on CurrentUser holds this partly filled user, even if a later step
				// returns an error.
				CurrentUser.set(newUser);
				String roleLabel = null;
				boolean isAdmin = false;
				// The checks run audit, system, group, then account admin, and only the first
				// match applies. Audit admin gets id 0 and system admin id 1, but a member record
				// found below overwrites that id.
				if (orgManager.isAuditAdmin(userName)) {
					newUser.setAuditAdmin(true);
					roleLabel = ResourceBundleUtil.getString(OrganizationResources, "org.auditAdminName.value"); 
					isAdmin = true;
					newUser.setId(0l); // ID 设置为 0 
				} else if (orgManager.isSystemAdmin(userName, account)) {
					newUser.setSystemAdmin(true);
					roleLabel = ResourceBundleUtil.getString(OrganizationResources, "org.account_form.systemAdminName.value"); 
					isAdmin = true;
					newUser.setId(1l); // ID 设置为 1
				} else if (orgManager.isGroupAdmin(userName, account)) {
					newUser.setGroupAdmin(true);
					// The group admin label key ends with the edition suffix flag, so each edition
					// can carry its own label.
					roleLabel = ResourceBundleUtil.getString(OrganizationResources, "org.account_form.groupAdminName.value" + (String) SysFlag.EditionSuffix.getFlag()); 
					isAdmin = true;
				} else if (orgManager.isAccountAdmin(userName, account)) {
					newUser.setAdministrator(true);
					roleLabel = ResourceBundleUtil.getString(OrganizationResources, "org.account_form.adminName.value"); 
					isAdmin = true;
				} 
				
				// An invalid member is rejected even when it is an admin. An admin with no member
				// record passes and keeps id 0 or 1, or -1 for group and account admins. A
				// non-admin with no member record is rejected.
				V3xOrgMember member = orgManager.getMemberByLoginName(userName);
				if (member != null) {
					if(!member.isValid()){
						 return LoginResult.ERROR_UNKNOWN_USER;
					}
					newUser.setId(member.getId());
					if (roleLabel == null) {
						roleLabel = member.getName();
					}
					newUser.setDepartmentId(member.getOrgDepartmentId());
					newUser.setLevelId(member.getOrgLevelId());
					newUser.setPostId(member.getOrgPostId());
					newUser.setInternal(member.getIsInternal());
					// 非管理员登录时取得可访问的系统菜单
					if (!isAdmin) {
						// Only non-admins get menus, computed for the login account set above.
						newUser.setAccessSystemMenu(menuManager.getAccessSystemMenuOfMember(member.getId(), newUser.getLoginAccount()));
					}
				} else {
					if(!isAdmin){
						//不是管理员，又找不到人员
						 return LoginResult.ERROR_UNKNOWN_USER;
					}
				}
			
				// The name is the admin label when one was found, otherwise the member's name.
				newUser.setName(roleLabel);
			} catch (Exception e) {
				// Any failure during the lookups is logged and reported as an unknown user rather
				// than thrown.
				log.error("", e);
				return LoginResult.ERROR_UNKNOWN_USER;
			}
		}
		return LoginResult.OK;
	}

	public static void changeLoginAccount(long newLoginAccountId) {
		
		initOrgManager();
		User currentUser =  CurrentUser.get();
		
		// The old account id is kept so onLineManager can move the online record from that account
		// to the new one.
		Long oldAccountId = currentUser.getLoginAccount();
		
		currentUser.setLoginAccount(newLoginAccountId);
		// Menus are recomputed because access depends on the login account as well as the member
		// id.
		currentUser.setAccessSystemMenu(menuManager.getAccessSystemMenuOfMember(currentUser.getId(), newLoginAccountId));		
		CurrentUser.set(currentUser);
		
		//切换单位，同时切换在线用户信息
		onLineManager.swithAccount(oldAccountId, currentUser);
		
	}
	
	/**
     * 把用户加入到在线用户列表
     */
    public static void addToOnlineUserList(){
		initOrgManager();
		User user = CurrentUser.get();
		// Any online record for the same login name is first moved offline with reason
		// loginAnotherone, so the new login replaces the earlier one.
		OnlineRecorder.moveToOffline(user.getLoginName(), Constants.LoginOfflineOperation.loginAnotherone);
		onLineManager.updateOnlineState(user);
    }

    /**
     * 获取用户的在线状态文字描述，如果返回null则表示用户不是 offline 状态。
     */
    public static String getUserOnlineMessage() {

    	initOrgManager();		

    	Constants.LoginUserState state = null;
    	User currentUser = CurrentUser.get();
    	// With no current user the state is treated as offline and the offline reason stays
    	// unknown.
    	if (currentUser == null) {
    		state = Constants.LoginUserState.offline;
    	}
    	else{    		
    		state = onLineManager.getOnlineState(currentUser);
			//邮箱登录不返回离线提示
    		if(Constants.login_useragent_from.email.name().equals(currentUser.getUserAgentFrom())){
    			return null;
    		}
    	}

    	// Online and leave both count as present, so no message is returned.
    	if (Constants.LoginUserState.online.equals(state) || Constants.LoginUserState.leave.equals(state)) {
    		return null;
    	}

    	Constants.LoginOfflineOperation loginOfflineOperation = Constants.LoginOfflineOperation.unknown;
    	if (currentUser != null) {
    		loginOfflineOperation = onLineManager.getOfflineOperation(currentUser);
    	}
    	
    	String message = null;
    	// The adminKickoff text is looked up with an extra argument 0; every other reason uses the
    	// key loginUserState plus the reason's enum name, for example
    	// loginUserState.loginAnotherone.
    	if (Constants.LoginOfflineOperation.adminKickoff.equals(loginOfflineOperation)) {
    		message = ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources", "loginUserState.adminKickoff", 0);
    	} else {    		
    		message = ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources", ("loginUserState." + loginOfflineOperation.name()));
    	}

    	// In debug mode, an unknown or networkOff message is logged with a stack trace showing
    	// where the forced offline was detected; failures of these lookups are only logged.
    	if (log.isDebugEnabled()) {
    		try {
        		String unknown = ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources", "loginUserState.unknown");
        		String err = ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources", "loginUserState.networkOff");
    			if (unknown.equals(message) || err.equals(message)) {
    				Exception e = new Exception("!!! 强迫掉线: " + message);
    				log.error("",e);
    			}
			} catch (Exception e) {
				log.error("",e);
			}
    	}
        return message;
    }
}
