/*
 * Drives the dispatcher servlet in-process with mock requests to check the REST user screens, the
 * REST call log and the role checks that guard them. The class setup starts the organization
 * fixture and builds a DispatcherServlet from the dispatcher-*.xml contexts. It also builds a
 * login servlet on the same servlet context, logs the system administrator in and creates one REST
 * user that every test shares. Each request goes through call, which puts a user into the session,
 * runs the servlet and demands status 200. It then copies the forwarded page and the written body
 * onto the request's attributes, so a test reads both the model and the outcome from one object.
 * The admin field is shared: one test logs in again and replaces it, and every call without an
 * explicit user sends whatever it holds.
 */
package com.rentedex.ctp.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.restlog.CtpRestLogs;
import com.rentedex.ctp.common.restlog.manager.CtpRestLogsManager;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.login.LoginServlet;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The REST users' screens (/restUser.do: a user for editing, the rights to authorize) and the REST
 * call log (/restLog.do: the calls of a day range with their user's name, and their deletion), open
 * to the system administrator alone, as their @CheckRoleAccess says, and so the SMS login settings.
 * The system administrator logs in through the login servlet of web.xml with the schema's initial password.
 */
public class RestUserAndLogControllerTest {
	/**
	 * Shared by every test and by the teardown; its web application context is also where the
	 * tests fetch the managers they call directly.
	 */
	private static DispatcherServlet servlet;
	/**
	 * Passed to OrgTestStart.login whenever a user must be authenticated by name and password.
	 */
	private static HttpServlet login;
	/**
	 * The user the short call overload puts into the session; the password test overwrites it with
	 * a fresh login.
	 */
	private static User admin;
	/**
	 * Created once in start; its id and login name are what the edit test and the call log test
	 * look up.
	 */
	private static RestUser restUser;

	@BeforeClass
	public static void start() throws Exception {
		// The organization fixture is set up before either servlet starts, and both servlets below
		// are built on the one servlet context the harness gives.
		OrgTestStart.init();
		MockServletConfig config = new MockServletConfig(StartHarness.start().getServletContext(), "dispatcher");
		// The wildcard loads every dispatcher-*.xml on the classpath, so the controllers behind
		// /restUser.do, /restLog.do and /mobileLogin.do must be declared in one of those files.
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);
		login = new LoginServlet();
		login.init(new MockServletConfig(config.getServletContext()));
		// The User returned here is what the tests place into sessions; the password test shows
		// that a wrong password yields null instead.
		admin = OrgTestStart.login(login, "system-admin", "123456");
		restUser = new RestUser();
		restUser.setUserName("接口用户");
		// The nanoTime suffix gives each run its own login name, since the user is stored by
		// createUser and stays in the database.
		restUser.setLoginName("restui-" + System.nanoTime());
		restUser.setPassWord("pw-ui");
		restUser.setEnabled(1);
		// This authority value is what the authorize screen later shows back as resourceId.
		restUser.setResourceAuthority("1010");
		((RestUserManager) servlet.getWebApplicationContext().getBean("restUserManager")).createUser(restUser);
	}

	@AfterClass
	public static void stop() {
		// Logs out whichever User the admin field last held, before the servlet is torn down and
		// the harness stopped.
		OnlineRecorder.logoutUser(admin);
		servlet.destroy();
		StartHarness.stop();
	}

	/**
	 * Reads the administrator's stored credential straight from the database: it must be flagged
	 * as encoded and must not equal the plain initial password. The plain password must still log
	 * in while a wrong one gives null.
	 */
	@Test
	public void theSystemAdministratorsInitialPasswordIsStoredEncodedAtTheFirstLoginAndStillLogsIn() throws Exception {
		JdbcTemplate db = new JdbcTemplate((DataSource) servlet.getWebApplicationContext().getBean("dataSource"));
		// The credential row is joined to its principal by principal_id and picked by the
		// principal's path for the system administrator.
		Map<String, Object> stored = db.queryForMap("select c.column_value, c.is_encoded from jetspeed_credential c, jetspeed_principal p"
				+ " where c.principal_id=p.principal_id and p.full_path=?", "/user/system-admin");
		// The flag is read through Number because the JDBC driver decides which numeric type the
		// map holds.
		assertEquals(1, ((Number) stored.get("is_encoded")).intValue());
		assertFalse("123456".equals(stored.get("column_value")));
		assertNull(OrgTestStart.login(login, "system-admin", "wrong"));
		// The fresh login replaces the shared admin, and the call below proves that this new User
		// is accepted by the dispatcher.
		admin = OrgTestStart.login(login, "system-admin", "123456");
		assertTrue(admin.isSystemAdmin());
		assertEquals(Long.valueOf(1), admin.getId());
		assertEquals("/WEB-INF/jsp/apps/usersystem/restUserNew.jsp", call("/restUser.do", "method", "createUser").getAttribute("forwardedUrl"));
	}

	/**
	 * Sends the request as the shared admin.
	 */
	private MockHttpServletRequest call(String url, String... params) throws Exception {
		return call(admin, url, params);
	}

	/** The request of the user's call, with the page it went to (forwardedUrl) and what was written (answer). */
	private static MockHttpServletRequest call(User user, String url, String... params) throws Exception {
		// The URI carries the context path while the servlet path is the bare url, so the
		// dispatcher maps the request by url alone.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex" + url);
		request.setContextPath("/rentedex");
		request.setServletPath(url);
		// Parameters come as name/value pairs: ("method", "edit", "id", "5") sets method=edit and
		// id=5. An odd count makes the last name read past the array's end.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		// The user reaches the controllers only through this session attribute; no login is done
		// per call.
		request.getSession().setAttribute("com.rentedex.current_user", user);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// Every call must answer 200, refused ones included; the role test relies on refusal being
		// written into the body rather than sent as an error status.
		assertEquals(200, response.getStatus());
		// forwardedUrl stays null when the controller wrote the body itself instead of forwarding
		// to a page.
		request.setAttribute("forwardedUrl", response.getForwardedUrl());
		request.setAttribute("answer", response.getContentAsString());
		return request;
	}

	@Test
	public void aRestUserIsShownForEditingAndAuthorizing() throws Exception {
		// The edit screen's form comes back as a map under the attribute ffmyfrm, holding the
		// login name and user name set in start and a callType of "1".
		Map<?, ?> form = (Map<?, ?>) call("/restUser.do", "method", "edit", "id", String.valueOf(restUser.getId())).getAttribute("ffmyfrm");
		assertEquals(restUser.getLoginName(), form.get("loginName"));
		assertEquals("接口用户", form.get("userName"));
		assertEquals("1", form.get("callType"));

		// The authorize screen echoes the callType parameter ("2") and shows the resource
		// authority stored in start ("1010").
		form = (Map<?, ?>) call("/restUser.do", "method", "authorizeUser", "id", String.valueOf(restUser.getId()), "callType", "2")
				.getAttribute("ffmyfrm");
		assertEquals("1010", form.get("resourceId"));
		assertEquals("2", form.get("callType"));
		// the stored password is a digest of the login name: a new login name needs a new password
		RestUserManager manager = (RestUserManager) servlet.getWebApplicationContext().getBean("restUserManager");
		// A fresh copy is loaded so that the shared restUser keeps its original login name for the
		// assertion below.
		RestUser edited = manager.findUserById(restUser.getId());
		edited.setLoginName(restUser.getLoginName() + "x");
		edited.setPassWord("~`@%^*#?");
		// Changing the login name with a new password must be refused with a BusinessException,
		// and fail() catches a silent success.
		try {
			manager.updateUser(edited);
			fail();
		} catch (BusinessException expected) {
		}
		// Re-reading the user shows that the refused update left the stored login name unchanged.
		assertEquals(restUser.getLoginName(), manager.findUserById(restUser.getId()).getLoginName());
	}

	@Test
	public void theCallLogListsTheDaysCallsAndDeletesThem() throws Exception {
		// The log row is built by hand and inserted through the manager, so the test does not
		// depend on a real REST call being logged.
		CtpRestLogs log = new CtpRestLogs();
		log.setUserId(restUser.getId());
		log.setToken("tk-ui");
		log.setLoginTime(new Date());
		log.setLoginIp("127.0.0.1");
		log.setLoginType("restToken");
		log.setStatus("1");
		log.setExeurl("orgDepartment/1");
		((CtpRestLogsManager) servlet.getWebApplicationContext().getBean("ctpRestLogsManager")).insertLog(log);
		// The yyyy-MM-dd form of today is the day format sent as startDay and endDay.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		MockHttpServletRequest request = call("/restLog.do", "method", "restLogList", "startDay", today, "endDay", today);
		List<?> results = (List<?>) request.getAttribute("results");
		boolean found = false;
		for (Object row : results) {
			// Each result row is an Object[] whose column 0 holds the user's name, column 1 the
			// token and column 6 the executed url.
			Object[] r = (Object[]) row;
			// The or-assignment keeps found true once any row matches, since other logs of the
			// same day may be listed too.
			found |= "tk-ui".equals(r[1]) && "接口用户".equals(r[0]) && "orgDepartment/1".equals(r[6]);
		}
		assertTrue(found);
		assertEquals(today, request.getAttribute("startDay"));
		// With endDay alone, the list of today is still not empty.
		assertFalse(((List<?>) call("/restLog.do", "method", "restLogList", "endDay", today).getAttribute("results")).isEmpty());

		// The delete covers the whole day range, so the following list must come back empty, which
		// also removes every other log written today.
		call("/restLog.do", "method", "deleteRestLogs", "startDay", today, "endDay", today);
		assertTrue(((List<?>) call("/restLog.do", "method", "restLogList", "startDay", today, "endDay", today)
				.getAttribute("results")).isEmpty());
	}

	@Test
	public void onlyTheRoleTheScreenNamesOpensIt() throws Exception {
		OrgManager orgManager = (OrgManager) servlet.getWebApplicationContext().getBean("orgManager");
		// The base-36 nanoTime suffix gives the member a short login name that is new on each run.
		V3xOrgMember plain = OrgTestStart.member(orgManager, "restmem" + Long.toString(System.nanoTime(), 36), null);
		// The administrator of the member's own account is a second kind of non-system
		// administrator to be refused.
		User accountAdmin = OrgTestStart.login(orgManager.getAdministrator(plain.getOrgAccountId()));
		User member = OrgTestStart.login(plain);
		try {
			// The system administrator reaches the REST user list and the SMS login settings page.
			assertEquals("/WEB-INF/jsp/apps/usersystem/restUserList.jsp", call("/restUser.do", "method", "index").getAttribute("forwardedUrl"));
			assertEquals("/WEB-INF/jsp/sysMgr/mobile/mobileLoginSet.jsp", call("/mobileLogin.do", "method", "index").getAttribute("forwardedUrl"));
			// Two users times three screens make six calls, and each must be refused.
			for (User other : Arrays.asList(accountAdmin, member)) {
				for (String url : Arrays.asList("/restUser.do", "/restLog.do", "/mobileLogin.do")) {
					MockHttpServletRequest refused = call(other, url, "method", "index");
					assertNull(refused.getAttribute("forwardedUrl"));
					assertTrue(url, ((String) refused.getAttribute("answer")).contains("alert(\"" + StringEscapeUtils.escapeJavaScript("您无权访问此页面")));
				}
			}
		} finally {
			// The finally block logs both users out even when an assertion fails, so the online
			// records do not outlive the test.
			OnlineRecorder.logoutUser(member);
			OnlineRecorder.logoutUser(accountAdmin);
		}
	}
}
