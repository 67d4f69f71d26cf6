/*
 * Binds the logged-in User to the HTTP session and to CurrentUser, and completes that User at
 * login from organization data. It also switches the user's login account, records online state
 * and builds the message shown when a user is no longer online. The session attribute
 * "com.rentedex.current_user" is shared by residentToRentedexApp, residentPortal and set, so all
 * three must use the same key. Manager beans are held in static fields filled lazily by
 * initOrgManager, which every method that uses a manager calls first.
 */
package com.rentedex.v3x.common.web.login;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.constants.Constants.LoginOfflineOperation;
import com.rentedex.v3x.common.constants.Constants.LoginUserState;
import com.rentedex.v3x.common.constants.Constants.login_useragent_from;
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

public class CurrentUserToRentedexApp {
    private static final Log                     log       = LogFactory.getLog(CurrentUserToRentedexApp.class);
    private static final String OrganizationResources = "com.rentedex.v3x.organization.resources.i18n.OrganizationResources";
    /**
     * Filled on first use by initOrgManager and then reused by all later calls.
     */
    private static OrgManager                    orgManager   = null;
    private static OnLineManager					onLineManager = null;
    private static MenuManager menuManager = null;

    /**
     * 延迟获取组织、在线和菜单管理器
     */
    private static void initOrgManager() {
        // Each bean is fetched only while its field is null, so repeated calls cost only the null
        // checks.
        if (CurrentUserToRentedexApp.orgManager == null) {
            CurrentUserToRentedexApp.orgManager = (OrgManager)ApplicationContextHolder.getBean("OrgManager");
        }
        if (CurrentUserToRentedexApp.onLineManager == null) {
        	CurrentUserToRentedexApp.onLineManager = (OnLineManager)ApplicationContextHolder.getBean("onLineManager");
        }
        if (CurrentUserToRentedexApp.menuManager == null) {
        	CurrentUserToRentedexApp.menuManager = (MenuManager)ApplicationContextHolder.getBean("menuManager");
        }
    }

    public static void residentToRentedexApp(HttpSession session, String login) {
        // A user found in the share map under this login wins and replaces whatever the session
        // held.
        User user = (User)V3xShareMap.get(login);

        if (user != null) {
            session.setAttribute("com.rentedex.current_user", user);
            // Change this session's locale according to current user.
            LocaleContext.setLocale(session, user.getLocale());
        } else {
            // With nothing in the share map, this falls back to the session's user, which may be
            // null, and then CurrentUser is set to null.
            user = (User)session.getAttribute("com.rentedex.current_user");
        }

        CurrentUser.set(user);        
    }
    
    public static void residentPortal(HttpSession session, User user) {
		session.setAttribute("com.rentedex.current_user", user);
    }
    
    /**
     * 用户进入部署
     * @param session
     * @return 用于放入上下文
     */
    public static User set(HttpSession session) {
    	// The attribute key must match the one written by residentToRentedexApp and residentPortal.
    	User user = (User)session.getAttribute("com.rentedex.current_user");
    	CurrentUser.set(user);
    	return user;
    }  

    /**
     * 用于用户登录的时候获取用户信息
     */
    public static LoginResult mergeUserInfo(User user) {
    	// Only users whose id is -1 are resolved here; any other user returns OK unchanged.
    	if (user == null) {
    		return LoginResult.ERROR_UNKNOWN_USER;
    	}
        if (user.getId() == -1L){
            try {
                String userName = user.getLoginName();
                initOrgManager();
                V3xOrgAccount account = CurrentUserToRentedexApp.orgManager
                        .getAccountByLoginName(userName);
                if (account == null){
                	return LoginResult.ERROR_UNKNOWN_USER;
                }
                user.setAccountId(account.getId());

                // Remember current login account.
                user.setLoginAccount(account.getId());
                // Makes the partly filled user current before the role checks and member lookup
                // run.
                CurrentUser.set(user);

                String trueName = null;
                boolean isAdmin = false;

                // The role checks run in order, and only the first match applies: audit, secret,
                // system, group, then account admin. Each match sets the flag and a display name.
                // Audit and secret admins get id 0 and a system admin id 1. Group and account
                // admins keep id -1 unless a member is found.
                if (CurrentUserToRentedexApp.orgManager.isAuditAdmin(userName)) {
                    user.setAuditAdmin(true);
                    trueName = ResourceBundleUtil.getString(
                            OrganizationResources, "org.auditAdminName.value");
                    
                    isAdmin = true;
                    user.setId(0L);
                }
                else if (CurrentUserToRentedexApp.orgManager.isSecretAdmin(userName)) {
                    user.setSecretAdmin(true);
                    trueName = ResourceBundleUtil.getString(
                            OrganizationResources, "org.secretAdminName.value");
                    
                    isAdmin = true;
                    user.setId(0L);
                }
                else if (CurrentUserToRentedexApp.orgManager.isSystemAdmin(userName, account)) {
                    user.setSystemAdmin(true);
                    trueName = ResourceBundleUtil.getString(
                            OrganizationResources, "org.account_form.systemAdminName.value");
                    
                    isAdmin = true;
                    user.setId(1L);
                }
                else if (CurrentUserToRentedexApp.orgManager.isGroupAdmin(userName, account)) {
                    user.setGroupAdmin(true);
                    trueName = ResourceBundleUtil.getString(
                            OrganizationResources,
                            "org.account_form.groupAdminName.value" + (String) SysFlag.EditionSuffix.getFlag());
                    
                    isAdmin = true;
                } else if (CurrentUserToRentedexApp.orgManager.isAccountAdmin(
                        userName, account)) {
                    user.setAdministrator(true);
                    trueName = ResourceBundleUtil.getString(
                            OrganizationResources, "org.account_form.adminName.value");
                    
                    isAdmin = true;
                }

                // Get user's details.
                V3xOrgMember member = CurrentUserToRentedexApp.orgManager
                        .getMemberByLoginName(userName);
                // A found member overrides the id even for admins, but its name is used only when
                // no admin name was chosen.
                if (member != null) {
                	// 已停用的人员不能登录
                	if(!member.isValid()){
                		return LoginResult.ERROR_UNKNOWN_USER;
                	}
                    user.setId(member.getId());
                    if (trueName == null) {
                        trueName = member.getName();
                    }
                    user.setDepartmentId(member.getOrgDepartmentId());
                    user.setLevelId(member.getOrgLevelId());
                    user.setPostId(member.getOrgPostId());
                    user.setInternal(member.getIsInternal());
                    // Only non-admins get their accessible system menu computed for the login
                    // account.
                    if (!isAdmin){
                    	user.setAccessSystemMenu(menuManager.getAccessSystemMenuOfMember(member.getId(), user.getLoginAccount()));
                    }
                    
                } else if(!isAdmin) {
                	// A login with no member record and no admin role is rejected.
                	return LoginResult.ERROR_UNKNOWN_USER;
                }
                
                user.setName(trueName);
            } catch (Exception e) {
                // Any failure during lookup is logged and reported as an unknown user, not thrown.
                log.error("", e);
                return LoginResult.ERROR_UNKNOWN_USER;
            }
        }
        return LoginResult.OK;
    }

    /**
     * 切换登录单位，修改当前用户的登录单位属性，并更新在线信息。
     */
    @SuppressWarnings({ "deprecation", "deprecation", "deprecation" })
	public static void changeLoginAccount(long newLoginAccountId) {
    	
        // A current user is required.
        initOrgManager();
        User user = CurrentUser.get();
        // The old account id is read before it is overwritten, so swithAccount receives both the
        // previous account and the updated user.
        Long oldLoginAccountId = user.getLoginAccount();

        user.setLoginAccount(newLoginAccountId);
        // The menu is recomputed because access depends on the login account.
        user.setAccessSystemMenu(CurrentUserToRentedexApp.menuManager.getAccessSystemMenuOfMember(user.getId(), newLoginAccountId));

        CurrentUser.set(user);
        
        onLineManager.swithAccount(oldLoginAccountId, user);

    }
    public static void addToOnlineUserList() {
        initOrgManager();
        User user = CurrentUser.get();
        // Any other session under the same login name is marked offline with the loginAnotherone
        // reason before this user is recorded online.
        OnlineRecorder.moveToOffline(user.getLoginName(),Constants.LoginOfflineOperation.loginAnotherone);
        
	    //用户登录，在线
		onLineManager.updateOnlineState(user);
	}
    

 	/**
 	 * 用于取得用户状态错误信息
 	 * @return 如果用户状态正常则为null，否则为错误信息
 	 */
    public static String getUserOnlineMessage(){
    	initOrgManager();
    	User user = CurrentUser.get();
    	LoginUserState userState = null;
    	// With no current user, the state is offline and the operation stays unknown, which yields
    	// the "loginUserState.unknown" message.
    	if(user == null) {
    		userState = LoginUserState.offline;
    	}else{
			userState = onLineManager.getOnlineState(user);
			// Users who came in by email never get a message, whatever their state.
			if(login_useragent_from.email.name().equals(user.getUserAgentFrom())){
				return null;
			}
    	}
    	
    	// Online and leave both count as normal, so no message is returned.
    	if(LoginUserState.online.equals(userState) || LoginUserState.leave.equals(userState)) {
    		return null;
    	}
    	LoginOfflineOperation offlineOperation = LoginOfflineOperation.unknown;
    	if(user != null) {
			offlineOperation = onLineManager.getOfflineOperation(user);
    	}
    	String message = null;
    	// The admin-kickoff text is fetched with an extra argument 0; other operations map to key
    	// "loginUserState." plus the operation name, e.g. "loginUserState.loginAnotherone".
    	if(LoginOfflineOperation.adminKickoff.equals(offlineOperation)) {
	    	message = ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources",
        	"loginUserState.adminKickoff", 0);
    	}else{
	    	message = ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources",
        	"loginUserState." + offlineOperation.name());
    	}
    	
    	// In debug mode, an unknown or network-off result is logged with a stack trace to show
    	// where the forced offline arose. Errors in this check are logged and do not change the
    	// returned message.
    	if (log.isDebugEnabled()) {
		    try { 
			    String unknownMessage = ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources",
	        	"loginUserState.unknown");
			    
			    String networkOff = ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources",
			    "loginUserState.networkOff");
			    if(unknownMessage.equals(message) || networkOff.equals(message)) {
					Exception e = new Exception("!!! 强迫掉线: " + message);
					log.error("", e);
			    }	    	
		    }catch(Exception e) {
		    	log.error("", e);
		    }
    	}    	
    	
    	return message;
    }
}
