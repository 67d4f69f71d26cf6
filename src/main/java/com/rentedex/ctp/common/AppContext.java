package com.rentedex.ctp.common;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;
import com.rentedex.v3x.common.web.util.WebUtil;

/**
 * The platform's view of where a call runs: the Spring context that the start loads (through
 * {@link ApplicationContextHolder}), the current request and user (kept per thread), and the
 * plugins of this installation.
 */
public class AppContext {

	public static final String SESSION_CONTEXT_USERINFO_KEY = "SESSION_CONTEXT_USERINFO_KEY";
	private static final String RAW_REQUEST = "RAW_REQUEST";
	private static final String RAW_RESPONSE = "RAW_RESPONSE";

	private static final ThreadLocal<Map<String, Object>> threadContext = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};
	private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public static ApplicationContext getApplicationContext() {
		return ApplicationContextHolder.getApplicationContext();
	}

	public static Object getBean(String name) {
		ApplicationContext context = getApplicationContext();
		return context == null || !context.containsBean(name) ? null : context.getBean(name);
	}

	public static <T> Map<String, T> getBeansOfType(Class<T> type) {
		ApplicationContext context = getApplicationContext();
		return context == null ? new HashMap<String, T>() : context.getBeansOfType(type);
	}

	public static String getSystemProperty(String key) {
		return SystemProperties.getInstance().getProperty(key);
	}

	/** The folder of the settings files: <code>cfgHome</code> under the application's base folder. */
	public static String getCfgHome() {
		String home = getSystemProperty("cfgHome");
		return home != null ? home : SystemEnvironment.getA8BaseFolder() + File.separator + "cfgHome";
	}

	public static boolean hasPlugin(String pluginId) {
		return SystemEnvironment.hasPlugin(pluginId);
	}

	public static Object getCache(String key) {
		return cache.get(key);
	}

	public static void putCache(String key, Object value) {
		cache.put(key, value);
	}

	// ----- the current thread: request, response, user

	public static void initSystemEnvironmentContext(HttpServletRequest request, HttpServletResponse response) {
		initSystemEnvironmentContext(request, response, true);
	}

	/**
	 * The request, its response and the user that the login keeps in the session, as this thread's current
	 * user (also the v3x CurrentUser that the managers read). The AJAX message poll, the one caller of this
	 * form, passes false and reads the user right after: the flag does not keep the user out.
	 */
	public static void initSystemEnvironmentContext(HttpServletRequest request, HttpServletResponse response,
			boolean flag) {
		clearThreadContext();
		putThreadContext(RAW_REQUEST, request);
		putThreadContext(RAW_RESPONSE, response);
		Object user = getSessionContext(Constants.SESSION_CURRENT_USER);
		if (user != null) {
			putThreadContext(SESSION_CONTEXT_USERINFO_KEY, user);
			CurrentUser.set((User) user);
		}
	}

	public static void putThreadContext(String key, Object value) {
		threadContext.get().put(key, value);
	}

	public static Object getThreadContext(String key) {
		return threadContext.get().get(key);
	}

	public static void clearThreadContext() {
		threadContext.remove();
		CurrentUser.remove();
	}

	/** The request of the thread; in a request through the DispatcherServlet the one CommonInterceptor keeps (WebUtil). */
	public static HttpServletRequest getRawRequest() {
		HttpServletRequest request = (HttpServletRequest) getThreadContext(RAW_REQUEST);
		return request != null ? request : WebUtil.getRequest();
	}

	public static HttpServletResponse getRawResponse() {
		HttpServletResponse response = (HttpServletResponse) getThreadContext(RAW_RESPONSE);
		return response != null ? response : WebUtil.getResponse();
	}

	public static void putRequestContext(String key, Object value) {
		HttpServletRequest request = getRawRequest();
		if (request != null) {
			request.setAttribute(key, value);
		} else {
			putThreadContext(key, value);
		}
	}

	public static Object getSessionContext(String key) {
		HttpServletRequest request = getRawRequest();
		HttpSession session = request == null ? null : request.getSession(false);
		return session == null ? null : session.getAttribute(key);
	}

	/** The user of the thread; where none was put here, the one the request gate (CommonInterceptor) holds in CurrentUser. */
	public static User getCurrentUser() {
		User user = (User) getThreadContext(SESSION_CONTEXT_USERINFO_KEY);
		return user != null ? user : CurrentUser.get();
	}

	public static long currentUserId() {
		return getCurrentUser().getId();
	}

	public static long currentAccountId() {
		return getCurrentUser().getAccountId();
	}

	public static String currentUserName() {
		User user = getCurrentUser();
		return user == null ? null : user.getName();
	}

	public static String currentUserLoginName() {
		User user = getCurrentUser();
		return user == null ? null : user.getLoginName();
	}

	public static Locale getLocale() {
		User user = getCurrentUser();
		return user != null && user.getLocale() != null ? user.getLocale() : Locale.getDefault();
	}

	public static boolean isAdmin() {
		User user = getCurrentUser();
		return user != null && user.isAdmin();
	}

	public static boolean isAdministrator() {
		User user = getCurrentUser();
		return user != null && user.isAdmin();
	}

	public static boolean isGroupAdmin() {
		User user = getCurrentUser();
		return user != null && user.isGroupAdmin();
	}

	public static boolean hasResourceCode(String resourceCode) {
		User user = getCurrentUser();
		return user != null && user.hasResourceCode(resourceCode);
	}
}
