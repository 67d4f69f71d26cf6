/*
 * Drives the login servlet, the captcha servlet and the single sign-on logout servlet with mock
 * requests against the running program, and checks the status each login ends in, the session
 * user, the online record, the logon log and the credential tables. start starts the local ticket
 * server first and sets sso.server.url to its port before the harness starts, then adds one
 * account with a department and a member. Login names carry a per-run suffix so reruns against the
 * same database do not clash. The login helpers turn each response into a status: 0 for a redirect
 * to the main page, otherwise the LoginResult status stored on the request. Tests that change
 * settings restore them in finally blocks, because settings outlive a test.
 */
package com.rentedex.v3x.login;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.authenticate.LockLoginInfoFactory;
import com.rentedex.v3x.common.authenticate.sso.SSOTicketManager;
import com.rentedex.v3x.common.constants.LoginResult;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.v3x.sso.SSOLogoutServlet;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;

import sso.server.TicketServer;

/**
 * Log in and out through the login servlet of web.xml on the started program (behind the licence
 * check, so the product grants no seat: only administrators get in), with the interceptors and
 * authenticators of conf/loginAuthentication.properties, the captcha servlet and single sign-on.
 */
public class LoginServletTest {
	/**
	 * The run's suffix: nanoTime in base 36, for example 1234567890 gives "kf12oi".
	 */
	private static final String n = Long.toString(System.nanoTime(), 36);
	/**
	 * admin and adminPw share the suffix of the account name passed to OrgTestStart.account at
	 * 303, and the tests log in with them as that account's administrator.
	 */
	private static final String admin = "adminlogin" + n, adminPw = "pwlogin" + n, member = "member" + n;
	/**
	 * The outside single sign-on server; its tickets map is checked at 487.
	 */
	private static final TicketServer ssoServer = new TicketServer();
	private static WebApplicationContext context;
	private static HttpServlet login, captcha, ssoLogout;
	private static SystemConfig systemConfig;
	private static V3xOrgMember memberOf;

	@BeforeClass
	public static void start() throws Exception {
		// start(0) takes any free port and returns it; the property is set before
		// StartHarness.start, and the tests build their ticket issue URLs from it.
		System.setProperty("sso.server.url", "http://127.0.0.1:" + ssoServer.start(0) + "/sso");
		context = StartHarness.start();
		// Each servlet is initialised with the harness's servlet context, so it reaches the same
		// beans as the tests.
		login = servlet(new LoginServlet());
		captcha = servlet(new VerifyCodeImageServlet());
		ssoLogout = servlet(new SSOLogoutServlet());
		systemConfig = (SystemConfig) context.getBean("systemConfig");
		OrgManager orgManager = (OrgManager) context.getBean("OrgManager");
		V3xOrgAccount account = OrgTestStart.account(orgManager, "login" + n);
		// Each add must succeed, so a later login failure cannot come from a missing member.
		assertTrue(orgManager.addAccount(account).isSuccess());
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + n);
		dept.setOrgAccountId(account.getId());
		// The department's parent is the account itself, which makes it a top-level department.
		dept.setParentDeptId(account.getId());
		assertTrue(orgManager.addDepartment(dept).isSuccess());
		memberOf = new V3xOrgMember();
		memberOf.setOrgDepartmentId(dept.getId());
		memberOf.setName("member" + n);
		memberOf.setLoginName(member);
		// "secret" is the member's password that the tests expect; the last test changes it and
		// sets it back.
		memberOf.setPassword("secret");
		memberOf.setOrgAccountId(account.getId());
		assertTrue(orgManager.addMember(memberOf).isSuccess());
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
		ssoServer.stop();
	}

	private static HttpServlet servlet(HttpServlet servlet) throws Exception {
		servlet.init(new MockServletConfig(context.getServletContext()));
		return servlet;
	}

	private static MockHttpServletRequest request(String method, String path, String... parameters) {
		// The URI is the context, the servlet path and the path, e.g. "/sso" gives
		// "/rentedex/login/sso".
		MockHttpServletRequest request = new MockHttpServletRequest(method, "/rentedex/login" + path);
		request.setContextPath("/rentedex");
		request.setServletPath("/login");
		// An empty path becomes a null path info, which the servlet treats as the login page
		// itself.
		request.setPathInfo(path.isEmpty() ? null : path);
		// Parameters come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// at i + 1.
		for (int i = 0; i < parameters.length; i += 2) {
			request.setParameter(parameters[i], parameters[i + 1]);
		}
		return request;
	}

	/** The status of the login (0: in, the browser sent on to the main page). */
	private static int login(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		login.service(request, response);
		// A failed login leaves its LoginResult on the request; with none there, the login must
		// have succeeded, and the header and redirect are checked.
		LoginResult result = (LoginResult) request.getAttribute("loginResult");
		if (result == null) {
			assertEquals("ok", response.getHeader("LoginOK"));
			assertEquals("/rentedex/main.do?method=index", response.getRedirectedUrl());
			return 0;
		}
		// Every failure is forwarded back to the login page.
		assertEquals("/WEB-INF/jsp/login/login.jsp", response.getForwardedUrl());
		return result.getStatus();
	}

	private static int login(String username, String password, String... more) throws Exception {
		MockHttpServletRequest request = request("POST", "", more);
		// setParameter replaces values, so the user name and password given here win over any in
		// the extra pairs.
		request.setParameter("login.username", username);
		request.setParameter("login.password", password);
		return login(request);
	}

	private static void logout(MockHttpSession session) throws Exception {
		MockHttpServletRequest request = request("GET", "/logout");
		request.setSession(session);
		MockHttpServletResponse response = new MockHttpServletResponse();
		login.service(request, response);
		// Logging out redirects to the login page and invalidates the session.
		assertEquals("/rentedex/login", response.getRedirectedUrl());
		assertTrue(session.isInvalid());
	}

	@Test
	public void anAdministratorLogsInIsOnlineLoggedAndLogsOut() throws Exception {
		// A GET without credentials only shows the login page.
		assertEquals("/WEB-INF/jsp/login/login.jsp", forwardOf(request("GET", "")));
		MockHttpServletRequest request = request("POST", "", "login.username", admin, "login.password", adminPw);
		assertEquals(0, login(request));
		User user = (User) request.getSession().getAttribute("com.rentedex.current_user");
		assertEquals("\u5355\u4f4d\u7ba1\u7406\u5458", user.getName());
		assertTrue(user.isAdmin());
		assertNotNull(OnlineRecorder.getOnlineAdmin(admin));
		JdbcTemplate db = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// The logon log row, found by the user's login log id, records the user's id as member.
		assertEquals(user.getId(), db.queryForObject("select member_id from v3x_logon_log where id=?", Long.class, user.getLoginLogId()));

		logout((MockHttpSession) request.getSession());
		// Logging out also removes the administrator from the online record.
		assertNull(OnlineRecorder.getOnlineAdmin(admin));
	}

	@Test
	public void theAuditAdministratorLogsInWithTheInitialPasswordWithoutASeat() throws Exception {
		// The built-in audit administrator gets in with this password even though the licence
		// grants no seat.
		MockHttpServletRequest request = request("POST", "", "login.username", "audit-admin", "login.password", "123456");
		assertEquals(0, login(request));
		assertTrue(((User) request.getSession().getAttribute("com.rentedex.current_user")).isAuditAdmin());
		assertNotNull(OnlineRecorder.getOnlineAdmin("audit-admin"));
		logout((MockHttpSession) request.getSession());
	}

	private static String forwardOf(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		login.service(request, response);
		return response.getForwardedUrl();
	}

	@Test
	public void aMemberGetsNoSeatTheLicenceDoesNotGrantAndAWrongPasswordNoLogin() throws Exception {
		// The right password only reaches the seat check; a wrong password gives the same status
		// as a name that does not exist.
		assertEquals(LoginResult.ERROR_EXCEED_MAXNUMBER.getStatus(), login(member, "secret"));
		assertEquals(LoginResult.ERROR_UNKNOWN_USER.getStatus(), login(member, "wrong"));
		assertEquals(LoginResult.ERROR_UNKNOWN_USER.getStatus(), login("nobody" + n, "secret"));
	}

	@Test
	public void failedLoginsLockTheAccountForTheSetTime() throws Exception {
		// At most two failed logins, then a lock for the forbidden time.
		systemConfig.update("user_login_count", "2");
		systemConfig.update("forbidden_login_time", "1");
		try {
			MockHttpServletRequest first = request("POST", "", "login.username", admin, "login.password", "wrong");
			assertEquals(LoginResult.ERROR_UNKNOWN_USER_Opportunity.getStatus(), login(first));
			// After the first of the two allowed failures the result carries "1" as its first
			// parameter.
			assertEquals("1", ((LoginResult) first.getAttribute("loginResult")).getParameters()[0]);
			assertEquals(LoginResult.ERROR_LOCK.getStatus(), login(admin, "wrong"));
			// Once locked, even the right password gets the lock status.
			assertEquals(LoginResult.ERROR_LOCK.getStatus(), login(admin, adminPw));
		} finally {
			systemConfig.update("user_login_count", "0");
			systemConfig.update("forbidden_login_time", "0");
			// Clears the lock record kept for the admin, so later tests can log in as him.
			LockLoginInfoFactory.getInstance().remove(admin);
		}
	}

	@Test
	public void theCodeOfTheCaptchaImageMustBeTyped() throws Exception {
		systemConfig.update("verify_code", "enable");
		try {
			MockHttpSession session = new MockHttpSession();
			MockHttpServletRequest image = new MockHttpServletRequest("GET", "/rentedex/verifyCodeImage");
			image.setSession(session);
			MockHttpServletResponse response = new MockHttpServletResponse();
			captcha.service(image, response);
			// The captcha is written as an image 44 pixels wide.
			assertEquals(44, ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray())).getWidth());
			// The captcha servlet keeps the four-digit code in the session under login.VerifyCode.
			String code = (String) session.getAttribute("login.VerifyCode");
			assertTrue(code.matches("\\d{4}"));

			// With verify codes enabled, a login without the code is refused.
			assertEquals(LoginResult.ERROR_VerifyCode.getStatus(), login(admin, adminPw));
			MockHttpServletRequest typed = request("POST", "", "login.username", admin, "login.password", adminPw, "login.VerifyCode", code);
			// The same session holds the stored code, so the typed code matches it.
			typed.setSession(session);
			assertEquals(0, login(typed));
			logout(session);
		} finally {
			systemConfig.update("verify_code", "disable");
		}
	}

	@Test
	public void administratorsOnlyFromTheAllowedBrowsersAndOthersNotWhenOnlyTheyMayLogIn() throws Exception {
		MockHttpServletRequest chrome = request("POST", "", "login.username", admin, "login.password", adminPw);
		// An administrator login with this desktop Chrome user agent gets ERROR_IPCONTROLIPAD.
		chrome.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 Chrome/120.0 Safari/537.36");
		assertEquals(LoginResult.ERROR_IPCONTROLIPAD.getStatus(), login(chrome));
		// UserAgentFrom "mobile" is refused for administrators.
		assertEquals(LoginResult.ERROR_ForbiddenAdminLogin.getStatus(), login(admin, adminPw, "UserAgentFrom", "mobile"));

		// A system property, not a system setting, so it is put back in the finally block.
		SystemProperties.getInstance().put("login.OnlyAdminLogin", "true");
		try {
			assertEquals(LoginResult.ERROR_ForbiddenAdminLogin.getStatus(), login(member, "secret"));
			// only a single sign-on of the outside system that names its top frame gets past the rule
			assertEquals(LoginResult.ERROR_ForbiddenAdminLogin.getStatus(), login(member, "secret", "com.rentedex.sso.topframename", "top"));
			// The local server issues a ticket for the user at /issue and answers it as its first
			// line.
			String ticket = new Scanner(new URL(System.getProperty("sso.server.url") + "/issue?user=" + member).openStream()).nextLine();
			// A single sign-on ticket with the top frame name gets past the administrators-only
			// rule and stops at the seat check instead.
			assertEquals(LoginResult.ERROR_EXCEED_MAXNUMBER.getStatus(),
					login(request("GET", "/sso", "from", "portal", "ticket", ticket, "com.rentedex.sso.topframename", "top")));
		} finally {
			SystemProperties.getInstance().put("login.OnlyAdminLogin", "false");
		}
	}

	@Test
	public void aKeySessionNoKeyReaderOpenedAndAnADTokenWithoutTheLicensedPluginGetNoLogin() throws Exception {
		// Any dogSessionId parameter on its own ends the login with ERROR_IdentificationDog.
		assertEquals(LoginResult.ERROR_IdentificationDog.getStatus(), login(admin, adminPw, "dogSessionId", "key" + n));
		// LDAP/AD is a licensed plugin: no licence here, so the token is no login of its own
		assertEquals(LoginResult.ERROR_UNKNOWN_USER.getStatus(), login(request("POST", "", "authorization", "token" + n)));
	}

	@Test
	public void aTicketOfTheOutsideServerLogsInAndLogoutsReachBothSides() throws Exception {
		String ticket = new Scanner(new URL(System.getProperty("sso.server.url") + "/issue?user=" + admin).openStream()).nextLine();
		MockHttpServletRequest sso = request("GET", "/sso", "from", "portal", "ticket", ticket);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Called directly because a single sign-on login leaves no LoginResult, and the redirect
		// is checked here.
		login.service(sso, response);
		assertEquals("/rentedex/main.do?method=index", response.getRedirectedUrl());
		assertNotNull(OnlineRecorder.getOnlineAdmin(admin));
		// The ticket manager keeps the ticket with the user's name.
		assertEquals(admin, SSOTicketManager.getInstance().getTicketInfo(ticket).getUsername());
		// logging out here tells the outside server, which drops the ticket
		logout((MockHttpSession) sso.getSession());
		assertFalse(ssoServer.tickets.containsKey(ticket));
		assertNull(SSOTicketManager.getInstance().getTicketInfo(ticket));
		// The dropped ticket no longer logs anyone in.
		assertEquals(LoginResult.ERROR_UNKNOWN_USER.getStatus(), login(request("GET", "/sso", "from", "portal", "ticket", ticket)));

		// the outside system logs its user out here
		ticket = new Scanner(new URL(System.getProperty("sso.server.url") + "/issue?user=" + admin).openStream()).nextLine();
		// A second ticket is issued because the first was dropped.
		assertEquals(0, login(request("GET", "/sso", "from", "portal", "ticket", ticket)));
		MockHttpServletRequest out = new MockHttpServletRequest("GET", "/rentedex/ssoLogout");
		out.setParameter("from", "portal");
		out.setParameter("ticket", ticket);
		response = new MockHttpServletResponse();
		// The logout servlet finds the session by its ticket, takes the user offline and drops the
		// ticket.
		ssoLogout.service(out, response);
		assertEquals("SSO Logout OK.", response.getHeader("SSOLogoutOK"));
		assertNull(OnlineRecorder.getOnlineAdmin(admin));
		assertNull(SSOTicketManager.getInstance().getTicketInfo(ticket));
	}

	@Test
	public void anERPTicketCarriesTheLoginNameAndPassword() throws Exception {
		// The "nc" ticket is the URL-encoded login name, "::", and the URL-encoded password.
		String ticket = URLEncoder.encode(admin, "UTF-8") + "::" + URLEncoder.encode(adminPw, "UTF-8");
		MockHttpServletRequest sso = request("GET", "/sso", "from", "nc", "ticket", ticket);
		assertEquals(0, login(sso));
		logout((MockHttpSession) sso.getSession());
		// The right name with a wrong password is refused like an unknown user.
		assertEquals(LoginResult.ERROR_UNKNOWN_USER.getStatus(), login(request("GET", "/sso", "from", "nc", "ticket", admin + "::wrong")));
		// a ticket without the password part is refused, not an error
		assertEquals(LoginResult.ERROR_UNKNOWN_USER.getStatus(), login(request("GET", "/sso", "from", "nc", "ticket", admin)));
	}

	@Test
	public void aLoginAccountsPasswordIsChangedAndTheAccountDisabledAndEnabledInItsTables() throws Exception {
		PrincipalManager principalManager = (PrincipalManager) context.getBean("principalManager");
		JdbcTemplate db = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// The stored credential of the principal whose entity id is the member's id.
		String credential = "select c.column_value from jetspeed_credential c, jetspeed_principal p where c.principal_id=p.principal_id and p.entity_id=?";
		String stored = db.queryForObject(credential, String.class, memberOf.getId());
		assertTrue(principalManager.changePassword(member, "changed"));
		// The stored value differs after the change, and only the new password authenticates.
		assertFalse(stored.equals(db.queryForObject(credential, String.class, memberOf.getId())));
		assertFalse(principalManager.authenticate(member, "secret"));
		assertTrue(principalManager.authenticate(member, "changed"));

		principalManager.disabled(memberOf.getId());
		// Disabling sets is_enabled to 0, and the member then counts as unknown.
		assertEquals(Integer.valueOf(0), db.queryForObject("select is_enabled from jetspeed_principal where entity_id=?", Integer.class, memberOf.getId()));
		assertEquals(LoginResult.ERROR_UNKNOWN_USER.getStatus(), login(member, "changed"));
		principalManager.enabled(memberOf.getId());
		// Enabled again, the new password gets back to the seat check.
		assertEquals(LoginResult.ERROR_EXCEED_MAXNUMBER.getStatus(), login(member, "changed"));
		// Sets "secret" back, since JUnit does not fix the order in which the tests run and others
		// log in with it.
		principalManager.changePassword(member, "secret");
	}
}
