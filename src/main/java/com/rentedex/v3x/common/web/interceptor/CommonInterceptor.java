/*
 * Spring MVC interceptor that runs before each controller call and after it completes. preHandle
 * resolves the action name, runs ServletRequestImpl.invoke and sets a UTF-8 HTML content type,
 * publishes the request and response to WebUtil, checks the session, then the query-string check
 * and any CheckRoleAccess roles; on refusal it writes the response itself, runs afterCompletion
 * and returns false. Two maps keyed by canonical class name hold method names, or "*", exempt from
 * the session check and from the content-type step; setters, plugin declarations in init, and
 * NeedlessCheckLogin and SetContentType annotations fill them. afterCompletion writes a timing
 * line to the "capability" log at debug level and clears per-thread state in a finally block.
 */
package com.rentedex.v3x.common.web.interceptor;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.common.ServerState;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.web.ServletRequestImpl;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.common.web.login.CurrentUserToRentedexApp;
import com.rentedex.v3x.common.web.security.qs.QueryStringAnnotationAwareBean;
import com.rentedex.v3x.common.web.util.ThreadLocalUtil;
import com.rentedex.v3x.common.web.util.WebUtil;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.manager.OnLineManager;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.plugin.PluginSystemInit;
import com.rentedex.v3x.util.Cookies;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.annotation.AnnotationAware;
import com.rentedex.v3x.util.annotation.AnnotationFactory;
import com.rentedex.v3x.util.annotation.ClassAnnotation;
import com.rentedex.v3x.util.annotation.MethodAnnotation;
import com.rentedex.v3x.util.annotation.NeedlessCheckLogin;
import com.rentedex.v3x.util.annotation.SetContentType;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class CommonInterceptor extends HandlerInterceptorAdapter implements
		AnnotationAware {
	/**
	 * Timing lines go here at debug level, written by afterCompletion.
	 */
	private static final Log logc = LogFactory.getLog("capability");

	/**
	 * Per-thread values set in preHandle and removed in afterCompletion; a value left behind on a
	 * pooled thread would be read by its next request.
	 */
	private static ThreadLocal<Long> startTime = new ThreadLocal<Long>();

	private static ThreadLocal<String> methodTL = new ThreadLocal<String>();

	/**
	 * Canonical class name to method names, or "*" for all, that skip checkSessionPre; every
	 * source adds to it and none replaces it.
	 */
	private Map<String, Set<String>> noCheckURL = new HashMap<String, Set<String>>();

	/**
	 * Same shape, for methods whose request gets no ServletRequestImpl.invoke and no UTF-8 HTML
	 * content type.
	 */
	private Map<String, Set<String>> noSetContentTypeURL = new HashMap<String, Set<String>>();

	private OnLineManager onLineManager;

	private OrgManager orgManager;

	private QueryStringAnnotationAwareBean queryStringAnnotationAwareBean;

	/**
	 * Adds plugin-declared session exemptions; marge copies the plugin lists into sets.
	 */
	public void init() {
		// 合并插件声明的免登录校验地址
		Map<String, List<String>> pluginNoCheckSessionURL = PluginSystemInit
				.getInstance().getNoCheckSessionURL();
		if (pluginNoCheckSessionURL != null)
			marge(pluginNoCheckSessionURL);
	}

	public void setNoCheckURL(Map<String, Set<String>> noCheckURL) {
		marge(noCheckURL);
	}

	/**
	 * Null is ignored; a known key gains the new methods and an unknown one gets a copied set, so
	 * later merges never change the caller's set.
	 */
	public void setNoSetContentTypeURL(
			Map<String, Set<String>> noSetContentTypeURL) {
		if (noSetContentTypeURL == null)
			return;
		Set<String> enities = noSetContentTypeURL.keySet();
		for (String key : enities) {
			if (this.noSetContentTypeURL.containsKey(key))
				this.noSetContentTypeURL.get(key).addAll(noSetContentTypeURL.get(key));
			else {
				Set<String> s = new HashSet<String>();
				s.addAll(noSetContentTypeURL.get(key));
				this.noSetContentTypeURL.put(key, s);
			}
		}
	}

	public void setOnLineManager(OnLineManager onLineManager) {
		this.onLineManager = onLineManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setQueryStringAnnotationAwareBean(
			QueryStringAnnotationAwareBean queryStringAnnotationAwareBean) {
		this.queryStringAnnotationAwareBean = queryStringAnnotationAwareBean;
	}

	/**
	 * Same merge as setNoSetContentTypeURL, into noCheckURL, and generic so plugin lists and
	 * configured sets both fit; duplicates collapse in the HashSet.
	 */
	private <T extends Collection<String>> void marge(Map<String, T> noCheckURL) {
		if (noCheckURL == null)
			return;
		Set<String> enities = noCheckURL.keySet();
		for (String key : enities) {
			if (this.noCheckURL.containsKey(key))
				this.noCheckURL.get(key).addAll(noCheckURL.get(key));
			else {
				Set<String> s = new HashSet<String>();
				s.addAll(noCheckURL.get(key));
				this.noCheckURL.put(key, s);
			}
		}
	}

	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object object) throws Exception {
		// Each request starts clean: what an earlier request of this thread (a REST call) put into
		// AppContext's thread context, its user first, does not reach this one.
		AppContext.clearThreadContext();
		// Stamped first so the logged time includes every check below.
		startTime.set(System.currentTimeMillis());
		String clazz = object.getClass().getCanonicalName();
		// ?method=save gives save and no parameter gives index; on GenericController the ViewPage
		// parameter is used instead, and its absence leaves null rather than index.
		String method = request.getParameter("method");
		if ("com.rentedex.v3x.common.controller.GenericController".equals(clazz))
			method = request.getParameter("ViewPage");
		else if (method == null)
			method = "index";
		methodTL.set(method);
		// Content type is set before any check below calls getWriter, since the servlet API
		// ignores a charset set after the writer is taken.
		setContentTypePre(request, response, clazz, method);
		WebUtil.setRequest(request);
		WebUtil.setResponse(response);
		// checkSessionPre has already written the refusal; afterCompletion is run by hand because
		// Spring calls it only when preHandle returned true.
		if (!checkSessionPre(request, response, clazz, method)) {
			afterCompletion(request, response, object, null);
			return false;
		}

		// queryStringAnnotationAwareBean must be injected before requests arrive; it is called
		// without a null check. A controller or action under @CheckRoleAccess is refused alike to
		// a member who holds none of its roles.
		Class<?> handler = ClassUtils.getUserClass(object);
		// getUserClass steps past a CGLIB subclass so annotations on the real controller are
		// found; findMethod also searches superclasses, and with no (request, response) method of
		// that name only the class annotation counts.
		Method action = ReflectionUtils.findMethod(handler, method, HttpServletRequest.class, HttpServletResponse.class);
		// Checks stop at the first failure: query string, class roles, then action roles.
		if (!queryStringAnnotationAwareBean.doCheck(clazz, method, request)
				|| !holdsRole(AnnotationUtils.findAnnotation(handler, CheckRoleAccess.class))
				|| action != null && !holdsRole(AnnotationUtils.findAnnotation(action, CheckRoleAccess.class))) {
			String message = ResourceBundleUtil.getString(
					"com.rentedex.v3x.main.resources.i18n.MainResources",
					"loginUserState.wuquanfangwen");
			// The refusal is a script alert of the localized message, escaped for a JavaScript
			// string.
			PrintWriter out = response.getWriter();
			out.println("<script>");
			out.println("alert(\"" + Strings.escapeJavascript(message) + "\");");
			out.println("</script>");
			afterCompletion(request, response, object, null);
			return false;
		}
		return true;
	}

	@Override
	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object object, Exception exception)
			throws Exception {
		try {
			// Fields are remote address, login name (empty without a user), handler class.method,
			// milliseconds since preHandle and the raw query string.
			if (logc.isDebugEnabled()) {
				User user = CurrentUser.get();
				if (user != null) {
					logc.debug(request.getRemoteAddr()
							+ ","
							+ user.getLoginName()
							+ ","
							+ object.getClass().getSimpleName()
							+ "."
							+ methodTL.get()
							+ ","
							+ (System.currentTimeMillis() - startTime.get()
									.longValue()) + "," + request.getQueryString());
				} else {
					logc.debug(request.getRemoteAddr()
							+ ","
							+ ","
							+ object.getClass().getSimpleName()
							+ "."
							+ methodTL.get()
							+ ","
							+ (System.currentTimeMillis() - startTime.get()
									.longValue()) + "," + request.getQueryString());
				}
			}
		} catch (Throwable e) {
			// 性能日志失败不影响请求
		} finally {
			// In finally so the thread's values are dropped even when logging throws.
			ThreadLocalUtil.removeThreadLocal();
			startTime.remove();
			methodTL.remove();
		}
	}

	/**
	 * Without the annotation, anyone; else the current member holds one of its roles, as the
	 * organization model answers them: the system, group and account administrators by the login
	 * name (as the login tells them), the other roles in the account he logged in to.
	 */
	private boolean holdsRole(CheckRoleAccess access) throws BusinessException {
		if (access == null)
			return true;
		User user = CurrentUser.get();
		if (user == null)
			return false;
		String loginName = user.getLoginName();
		// Looked up once from the login name and shared by the three administrator tests.
		V3xOrgAccount account = orgManager.getAccountByLoginName(loginName);
		for (OrgConstants.Role_NAME role : access.roleTypes()) {
			// Roles are tried in order until one holds: for {SystemAdmin, GroupAdmin}, a group
			// administrator fails the first test and passes the second; an empty roleTypes array
			// admits nobody.
			if (role == OrgConstants.Role_NAME.SystemAdmin ? orgManager.isSystemAdmin(loginName, account)
					: role == OrgConstants.Role_NAME.GroupAdmin ? orgManager.isGroupAdmin(loginName, account)
					: role == OrgConstants.Role_NAME.AccountAdministrator ? orgManager.isAccountAdmin(loginName, account)
					: orgManager.isRole(user.getId(), role.name(), user.getLoginAccount()))
				return true;
		}
		return false;
	}

	private boolean checkSessionPre(HttpServletRequest request,
			HttpServletResponse response, String clazz, String method)
			throws Exception {
		Set<String> methods = noCheckURL.get(clazz);
		// && binds tighter than ||, so this reads: the class has an entry holding the method or
		// "*".
		if (methods != null && methods.contains(method) || methods != null
				&& methods.contains("*"))
			return true;

		// getSession() without an argument creates a session when there is none.
		HttpSession session = request.getSession();
		User currentUser = CurrentUserToRentedexApp.set(session);
		String message = CurrentUserToRentedexApp.getUserOnlineMessage();
		// A non-null message refuses the request: the LoginError header is set, then mobile
		// clients get a redirect to mobileprompt.jsp, AJAX calls (RequestType header) a line
		// starting [LOGOUT], and browsers a script that alerts, closes the window and sends the
		// top frame to logout.
		if (message != null) {
			response.addHeader("LoginError", "Session is unvalid");
			PrintWriter out = response.getWriter();
			if (isFromMobile(request, currentUser))
				out.println("<meta http-equiv='Refresh' content='0;url="
						+ request.getContextPath()
						+ "/common/mobileprompt.jsp?message="
						+ URLEncoder.encode(message, "UTF-8") + "' />");
			else if ("AJAX".equals(request.getHeader("RequestType")))
				out.println("[LOGOUT]" + message);
			else {
				out.println("<script type=\"text/javascript\" src=\""
						+ SystemEnvironment.getA8ContextPath()
						+ "/common/js/V3X.js\"></script>");
				out.println("<script>");
				out.println("alert(\"" + Strings.escapeJavascript(message)
						+ "\");");
				out.println("self.close();");
				// Users whose SSO source is nc_portal are logged out with toPortal=toPortal.
				if (currentUser != null
						&& currentUser.getUserSSOFrom() != null
						&& currentUser.getUserSSOFrom().equals(
								Constants.user_sso_from.nc_portal.name()))
					out.println("getA8Top().location.href = '"
							+ request.getContextPath()
							+ "/login/logout?toPortal=toPortal';");
				else
					out.println("getA8Top().location.href = '"
							+ request.getContextPath() + "/login/logout';");
				out.println("</script>");
			}
			out.close();
			return false;
		}

		// During shutdown with forced logout only mobile clients are stopped here, with a prompt
		// of the localized shutdown notice and the server's comment; others pass.
		if (ServerState.getInstance().isShutdown()) {
			ServerState serverState = ServerState.getInstance();
			if (serverState.isForceLogout()) {
				if (isFromMobile(request, currentUser)) {
					PrintWriter out = response.getWriter();
					message = ResourceBundleUtil
							.getString(
									"com.rentedex.v3x.main.resources.i18n.MainResources",
									"ServerState.shutdown",
									serverState.getComment());
					out.println("<meta http-equiv='Refresh' content='0;url="
							+ request.getContextPath()
							+ "/common/mobileprompt.jsp?message="
							+ URLEncoder.encode(message, "UTF-8") + "' />");
					out.close();
					return false;
				}
			}
		}

		// 移动端访问时刷新在线状态
		if (isFromMobile(request, currentUser))
			onLineManager.updateOnlineState(currentUser);
		return true;
	}

	/**
	 * The logged-in user's recorded agent decides; without a user the u_login_from cookie does,
	 * and either must equal the mobile constant's name.
	 */
	private boolean isFromMobile(HttpServletRequest request, User currentUser) {
		if (currentUser != null)
			return Constants.login_useragent_from.mobile.name().equals(
					currentUser.getUserAgentFrom());
		else {
			String fromCookies = Cookies.get(request, "u_login_from");
			return Constants.login_useragent_from.mobile.name().equals(
					fromCookies);
		}
	}

	/**
	 * GenericController, and classes with no entry, always get ServletRequestImpl.invoke and UTF-8
	 * HTML. A method name listed for the class, or "*", skips both.
	 */
	private void setContentTypePre(HttpServletRequest request,
			HttpServletResponse response, String clazz, String method) {
		if ("com.rentedex.v3x.common.controller.GenericController".equals(clazz)) {
			ServletRequestImpl.invoke(request);
			response.setContentType("text/html; charset=UTF-8");
			return;
		}

		Set<String> methods = noSetContentTypeURL.get(clazz);
		// An empty set counts as no entry, so the default applies.
		if (methods == null || methods.isEmpty()) {
			ServletRequestImpl.invoke(request);
			response.setContentType("text/html; charset=UTF-8");
			return;
		}

		if (methods.contains(method) || methods.contains("*"))
			return;
		ServletRequestImpl.invoke(request);
		response.setContentType("text/html; charset=UTF-8");
	}

	/**
	 * Class-level NeedlessCheckLogin or SetContentType adds "*" for the class and method-level
	 * adds the method name; everything is added to what setters and init put in, so their call
	 * order does not change the result.
	 */
	public void setAnnotationFactory(AnnotationFactory annotationFactory) {
		// 标注了NeedlessCheckLogin的类或方法不做登录校验
		Set<ClassAnnotation> classAnnotations = annotationFactory
				.getAnnotationOfClass(NeedlessCheckLogin.class);
		Set<MethodAnnotation> methodAnnotation = annotationFactory
				.getAnnotationOfMethod(NeedlessCheckLogin.class);

		if (classAnnotations != null) {
			for (ClassAnnotation annotation : classAnnotations) {
				// Keys are canonical class names, the form preHandle looks up.
				String key = annotation.getClazz().getCanonicalName();
				Set<String> s = noCheckURL.get(key);
				if (s == null) {
					s = new HashSet<String>();
					noCheckURL.put(key, s);
				}
				s.add("*");
			}
		}

		if (methodAnnotation != null) {
			for (MethodAnnotation annotation : methodAnnotation) {
				String key = annotation.getClazz().getCanonicalName();
				Set<String> s = noCheckURL.get(key);
				if (s == null) {
					s = new HashSet<String>();
					noCheckURL.put(key, s);
				}
				s.add(annotation.getMethodName());
			}
		}

		// 标注了SetContentType的类或方法登记到noSetContentTypeURL
		Set<ClassAnnotation> classAnnotations1 = annotationFactory
				.getAnnotationOfClass(SetContentType.class);
		Set<MethodAnnotation> methodAnnotation1 = annotationFactory
				.getAnnotationOfMethod(SetContentType.class);

		if (classAnnotations1 != null) {
			for (ClassAnnotation annotation : classAnnotations1) {
				String key = annotation.getClazz().getCanonicalName();
				Set<String> s = noSetContentTypeURL.get(key);
				if (s == null) {
					s = new HashSet<String>();
					noSetContentTypeURL.put(key, s);
				}
				s.add("*");
			}
		}

		if (methodAnnotation1 != null) {
			for (MethodAnnotation annotation : methodAnnotation1) {
				String key = annotation.getClazz().getCanonicalName();
				Set<String> s = noSetContentTypeURL.get(key);
				if (s == null) {
					s = new HashSet<String>();
					noSetContentTypeURL.put(key, s);
				}
				s.add(annotation.getMethodName());
			}
		}
	}
}
