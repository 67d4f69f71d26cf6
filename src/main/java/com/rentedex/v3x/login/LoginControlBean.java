/*
 * Runs the login for a request. Interceptors and authentication methods are loaded once from a
 * properties file. doLogin calls each interceptor's preHandle in file order, tries each
 * authentication method until one returns a name and password, and builds the session's User from
 * it. After the user is merged, interceptors run afterComplete in reverse order. Online limits are
 * then checked and the user added to the online list under one lock, and a logon record is saved.
 * On failure, interceptors run afterFailure in reverse order and may replace the error result.
 */
package com.rentedex.v3x.login;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.common.flag.BrowserEnum;
import com.rentedex.v3x.common.i18n.LocaleContext;
import com.rentedex.v3x.common.logonlog.domain.LogonLog;
import com.rentedex.v3x.common.logonlog.manager.LogonLogManager;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.web.login.CurrentUserToRentedexApp;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.login.interceptor.LoginInterceptor;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.Strings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <b>LoginControlBean</b> is helper to control user login operation.
 */
public final class LoginControlBean {

    private static final Log log = LogFactory.getLog(LoginControlBean.class);
    /**
     * The separate "login" log receives one line per successful login, including its duration.
     */
    private static final Log loginLog = LogFactory.getLog("login");
    
    /**
     * Both lists keep the order of lines in the configuration file, which is the order in which
     * they run.
     */
    private List<LoginAuthentication> LoginAuthenticationInstances = new ArrayList<LoginAuthentication>();
    private List<LoginInterceptor> LoginInterceptorInstances = new ArrayList<LoginInterceptor>();
    /**
     * Guards both the limit check and the add to the online list, so two logins cannot both pass a
     * limit that has one seat left.
     */
    private Object isExceedMaxLoginNumberLock = new Object();

    private PrincipalManager principalManager = null;
    private LogonLogManager logonLogManager = null;

    private static LoginControlBean instance;

    /**
     * Private constructor to prevent default instantiation.
     */
    private LoginControlBean() {
    }

    /**
     * Synchronized so that init runs only once, even when the first logins arrive together.
     */
    public static synchronized LoginControlBean getInstance() {
        if (instance == null) {
            instance = new LoginControlBean();
            instance.init();
        }
        return instance;
    }

    private void init() {
    	// Each non-blank line not starting with # names a class with an accessible no-argument
    	// constructor, sorted by the interface it implements.
    	final String LoginAuthenticationFile = "conf/loginAuthentication.properties";
    	InputStream input = null;
    	try {
    		input = Thread.currentThread().getContextClassLoader().getResourceAsStream(LoginAuthenticationFile);
    		InputStreamReader sr = new InputStreamReader(input, "UTF-8");
    		BufferedReader reader = new BufferedReader(sr);
    		String line = reader.readLine();
    		while(line != null) {
    			String clazz = line.trim();
				if(clazz != null && !"".equals(clazz) && !clazz.startsWith("#")){   
					try {
						Object object = Class.forName(clazz).newInstance();
						if(object instanceof LoginAuthentication){
							LoginAuthenticationInstances.add((LoginAuthentication)object);
						}
						else if(object instanceof LoginInterceptor){
							LoginInterceptorInstances.add((LoginInterceptor)object);
						}
						else {
							log.warn("未知的配置：" + clazz);
						}
					}
					catch (ClassNotFoundException e) {
						// A missing class is skipped so that one bad line does not stop the other
						// lines from loading.
						log.warn("加载校验过滤类不存在，将忽略: " + e);
					}
					catch (Throwable e) {
						// Any other Throwable from instantiating a class is logged, and that line
						// is skipped.
						log.error("", e);
					}
				}   
				line = reader.readLine();
    		}   
			reader.close();
			sr.close();
		}
    	catch (Exception e) {
			// A missing or unreadable file is logged and the lists keep whatever was loaded; with
			// no authentication methods, every doLogin takes the failure path.
			log.error("", e);
		}
    	finally{
    		if(input != null){
    			try {
					input.close();
				}
    			catch (Exception e) {}
    		}
    	}
    	log.info("加载LoginAuthentication[" + LoginAuthenticationInstances.size() + ", " + LoginInterceptorInstances.size() + "]");
    }
    
    public LoginResult doLogin(HttpServletRequest request, HttpSession session, HttpServletResponse response) {
    	// Used for the elapsed time written to the login log.
    	long startTime = System.currentTimeMillis();
    	
    	if (principalManager == null) {
            principalManager = (PrincipalManager) ApplicationContextHolder.getBean("principalManager");
        }
    	
    	
    	//登录来源
    	String userAgentFrom = request.getParameter("UserAgentFrom");

		if(userAgentFrom==null || "".equals(userAgentFrom)){
			userAgentFrom = Constants.login_useragent_from.pc.name();
		}

		// Unrecognised browsers are recorded as IE.
		BrowserEnum browser = BrowserEnum.valueOf(request);
		if(browser == null){
			browser = BrowserEnum.IE;
		}
    	
        String skin = com.rentedex.v3x.skin.Constants.getSkinSuffix();
        
        String username = null;
        String password = null;
        boolean success = false;
        
        // The first interceptor that rejects stops the login before any authentication method
        // runs.
        if(!LoginInterceptorInstances.isEmpty()){
        	for (int i = 0; i < LoginInterceptorInstances.size(); i++) {
        		LoginInterceptor loginInterceptor = LoginInterceptorInstances.get(i);
        		LoginResult loginResult = loginInterceptor.preHandle(request, response);
        		if(!loginResult.isOK()){
        			return loginResult;
        		}
			}
        }
        for (final LoginAuthentication loginAuthentication : LoginAuthenticationInstances) {
        	try {
	        	// null means this method does not apply, so the next one is tried; the first
	        	// non-null result wins.
	        	String[] _success = loginAuthentication.authenticate(request, response);
				if(_success == null){
	            	continue;
	            }
				
	        	success = true;
	        	username = _success[0];
	        	password = _success[1];
	        	break;
        	}
        	catch (LoginAuthenticationException e) {
        		// A thrown result ends the login at once, and later methods are not tried.
        		return e.getLoginReslut();
        	}
        	catch (Exception e) {
				log.error("", e);
				// Unexpected errors end the login as an unknown user rather than falling through
				// to other methods.
				return LoginResult.ERROR_UNKNOWN_USER;
			}
        }
        
        if(success){

        	// A name returned by any method is still rejected unless the principal manager knows
        	// it locally.
        	if(!principalManager.isExist(username)){
        		return LoginResult.ERROR_UNKNOWN_USER;
        	}

        	//用户登录时的默认locale
            final Locale locale = LocaleContext.make4Frontpage(request);
            TimeZone timeZone = TimeZone.getDefault();
            try {
                String tempTimeZone = request.getParameter("login.timezone");
                if(Strings.isNotBlank(tempTimeZone)) {
                	// An unknown zone ID yields GMT from TimeZone.getTimeZone rather than an
                	// error.
                	timeZone = TimeZone.getTimeZone(tempTimeZone);
                }
            }
            catch (Exception  e) {
            	log.warn("Get Info of TimeZone from Request error : " + e.getLocalizedMessage());
            }
            User user = new User();
            user.setSecurityKey(UUIDLong.longUUID());
            user.setLoginName(username);
            user.setPassWord(password);
            user.setUserAgentFrom(userAgentFrom);//登录来源
            user.setBrowser(browser);
            user.setSkin(skin);
            user.setLocale(locale);
            user.setTimeZone(timeZone);
            user.setRemoteAddr(Strings.getRemoteAddr(request));            
            
            //优先使用Cookie中的JSESSIONID，没有时使用当前session的id
            String sessionId = getSessionId(request);
            sessionId = sessionId == null ? session.getId() : sessionId ;
            user.setSessionId(sessionId);
            
            LoginResult code0 = CurrentUserToRentedexApp.mergeUserInfo(user);
            // A non-OK merge result ends the login before the interceptors, the limits or the
            // online list are touched.
            if(!code0.isOK()){
            	return code0;
            }
            
            if(!LoginInterceptorInstances.isEmpty()){
            	// The reverse order mirrors preHandle: with interceptors [A, B], afterComplete
            	// runs B and then A.
            	for (int i = LoginInterceptorInstances.size(); i > 0; i--) {
            		LoginInterceptor loginInterceptor = LoginInterceptorInstances.get(i-1);
            		LoginResult loginResult = loginInterceptor.afterComplete(request, response);
            		if(!loginResult.isOK()){
            			return loginResult;
            		}
    			}
            }
            
            //最大在线人数
            synchronized(isExceedMaxLoginNumberLock){
            	//判断移动平台最大登录数
            	if(user.isFromM1()){
            		// Mobile-platform logins count only against the mobile limit, admins included.
            		boolean isExceedMaxLoginNumberM1 = OnlineRecorder.isExceedMaxLoginNumberM1();
            		if(isExceedMaxLoginNumberM1){
            			return new LoginResult(4006, new String[0]);
            		}
            	}//判断移动平台最大登录数结束
            	else{
            		//判断A8最大登录数是否超过
            		if(!user.isAdmin()) {//管理员不受最大登录数限制
                		// Admins skip this limit; other non-mobile logins are refused when the
                		// online recorder reports the limit exceeded.
                		boolean isExceedMaxLoginNumber = OnlineRecorder.isExceedMaxLoginNumberA8();
                		if(isExceedMaxLoginNumber){
                			return LoginResult.ERROR_EXCEED_MAXNUMBER;
                		}
                	}
            	}
            	// Added inside the lock so that the next login's limit check already sees this
            	// user.
            	CurrentUserToRentedexApp.addToOnlineUserList();
            }
            
            getTopFrame(user,request);
            
            CurrentUserToRentedexApp.residentPortal(session, user);
            
            // createLog writes the new log id and logon time back onto this user.
            createLog(user);
            
            response.addHeader("LoginOK", "ok");
            
            // Line format: login name, source, remote address, session id, elapsed milliseconds.
            loginLog.info("Login," + username + "," + userAgentFrom + "," + request.getRemoteAddr() + "," + session.getId() + "," + (System.currentTimeMillis() - startTime));
            
            return LoginResult.OK;
        }
        else{
        	LoginResult r = LoginResult.ERROR_UNKNOWN_USER;
        
        	if(!LoginInterceptorInstances.isEmpty()){
        		// Every interceptor's afterFailure runs. Because the loop goes backwards, the
        		// earliest configured non-OK result is kept; for example, with [A, B] both
        		// failing, A's result is returned.
        		for (int i = LoginInterceptorInstances.size(); i > 0; i--) {
            		LoginInterceptor loginInterceptor = LoginInterceptorInstances.get(i-1);
        			LoginResult tmp = loginInterceptor.afterFailure(request, response);
        			if(tmp != null && !tmp.isOK()){
        				r = tmp;
            		}
        		}
        	}
    		
    		return r;
        }
    }

    /**
     * Returns the trimmed value of the first cookie named JSESSIONID in any letter case, or null
     * when the request has no such cookie.
     */
    private String getSessionId(HttpServletRequest request) {
    	Cookie[] cookie = request.getCookies();
    	if(cookie == null) return null;
    	for(int i=0; i<cookie.length; i++){
    		if(cookie[i].getName().trim().equalsIgnoreCase("JSESSIONID")){
    			return cookie[i].getValue().trim();
    		}
    	}
    	return null;
    }
    
	private void getTopFrame(User user, HttpServletRequest request) {
		String topFrame = request.getParameter("com.rentedex.sso.topframename");
		// Only the parameter's presence matters; its value is ignored, even when empty.
		if (topFrame!=null) {
			user.setUserSSOFrom(Constants.user_sso_from.nc_portal.name());
		}
	}

    private void createLog(User currentUser){
    	// Does nothing for a null user; the log manager bean is looked up on first use.
    	if(currentUser == null) return;
    	if (logonLogManager == null) {
    		logonLogManager = (LogonLogManager) ApplicationContextHolder.getBean("logonLogManager");
        }
    	// The ordinal of the user's login source enum is stored as the log's type, so reordering
    	// that enum changes the stored values.
    	int logoutType = currentUser.getUserAgentFromEnum().ordinal();
    	
    	LogonLog log = logonLogManager.save(currentUser.getAccountId(), currentUser.getDepartmentId(),
    							currentUser.getId(), logoutType, currentUser.getRemoteAddr(), currentUser.getLoginTimestamp());
    	// The saved record's id and logon time are copied back so that the user refers to its own
    	// log entry.
    	currentUser.setLoginLogId(log.getId());
    	currentUser.setLoginTimestamp(log.getLogonTime());
    }
}
