/*
 * Builds a running program for one messenger plugin and lets a test drive that plugin's controller
 * as a logged-in administrator. The constructor first prepares the environment: it writes the
 * given settings to a temporary properties file and registers its path, deletes the plugin's rows
 * from v3x_guid_mapper, and replaces the product's plugin set with this plugin alone. Only then
 * does it start the harness and a DispatcherServlet, and after that it creates the account,
 * department, member and online administrator. call() posts to the plugin's .do path and keeps the
 * request, so model() can read that request's attributes afterwards. stop() logs the administrator
 * out and shuts down the servlet and then the harness.
 */
package com.rentedex.v3x.imo;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.product.ProductInfo;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The program started for a messenger plugin (IMO, GKE) behind the licence check: the licence
 * carries the plugin, the site's custom settings file holds the settings that point it at the
 * server's stand-in, the plugin's earlier choices are gone from the id mapper. An account with a
 * department and a member, and an administrator online who calls the plugin's screens through the
 * DispatcherServlet.
 */
public class MessengerLinkStart {
	/**
	 * Context returned by StartHarness.start(); it also supplies the servlet context that the
	 * dispatcher is configured with.
	 */
	public final WebApplicationContext ctx;
	public final OrgManager orgManager;
	public final V3xOrgAccount account;
	public final V3xOrgDepartment dept;
	public final V3xOrgMember member;
	private final DispatcherServlet servlet;
	private final User admin = new User();
	/**
	 * Servlet path shared by every call(); for example, plugin "chat" gives "/chat.do".
	 */
	private final String url;
	/**
	 * Request of the most recent call(); it stays null until call() has run once.
	 */
	private MockHttpServletRequest last;

	public MessengerLinkStart(String plugin, String settings, String n) throws Exception {
		url = "/" + plugin + ".do";
		// The settings file is written and its path is stored under config.custom.path before the
		// harness is started below.
		File custom = File.createTempFile(plugin, ".properties");
		FileUtils.writeStringToFile(custom, settings);
		SystemProperties.getInstance().put("config.custom.path", custom.getPath());
		Properties db = new Properties();
		db.load(new FileInputStream(System.getProperty("A8.datasource.properies.filepath")));
		// Deletes rows whose type contains a dot followed by the plugin name; for example, plugin
		// "chat" gives the pattern "%.chat%". The connection settings come from the file named by
		// the A8.datasource.properies.filepath system property, which must be set.
		new JdbcTemplate(new DriverManagerDataSource(db.getProperty("db.url"), db.getProperty("db.username"),
				db.getProperty("db.password"))).update("delete from v3x_guid_mapper where type like ?", "%." + plugin + "%");
		// Reflection replaces ProductInfo's static plugins field with a set holding only this
		// plugin; set(null, ...) works because the field is static. This is done before the
		// harness starts.
		Field plugins = ProductInfo.class.getDeclaredField("plugins");
		plugins.setAccessible(true);
		plugins.set(null, Collections.singleton(plugin));
		OrgTestStart.init();
		ctx = StartHarness.start();
		// The dispatcher runs under the servlet name dispatcher, uses the started context's
		// servlet context, and loads every classpath spring/dispatcher-*.xml file as its own
		// configuration.
		MockServletConfig config = new MockServletConfig(ctx.getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);

		orgManager = (OrgManager) ctx.getBean("orgManager");
		// The suffix n keeps names apart between starts; for example, plugin "chat" with n "2"
		// gives account "chat2", department "chatdept2" and member "chatm2".
		account = OrgTestStart.account(orgManager, plugin + n);
		assertTrue(orgManager.addAccount(account).isSuccess());
		// dept must be assigned before member() is called, because member() reads dept.getId().
		dept = dept(plugin + "dept" + n);
		member = member(plugin + "m" + n);
		// The administrator's id comes from System.nanoTime(), while its login name and account
		// come from the account created above.
		admin.setId(System.nanoTime());
		admin.setLoginName(account.getAdminName());
		admin.setLoginAccount(account.getId());
		admin.setAccountId(account.getId());
		admin.setSessionId(plugin + "-session");
		OnlineUser record = new OnlineUser();
		record.setLoginName(admin.getLoginName());
		record.setSessionId(admin.getSessionId());
		// Records the administrator as online under the same login name and session id; stop()
		// logs this user out.
		OnlineRecorder.loginUser(admin, record);
	}

	/**
	 * Undoes the constructor in reverse order: the online record first, then the servlet, then the
	 * harness.
	 */
	public void stop() {
		OnlineRecorder.logoutUser(admin);
		servlet.destroy();
		StartHarness.stop();
	}

	/**
	 * Adds a department directly under the account, since its parent id is the account id.
	 */
	public V3xOrgDepartment dept(String name) throws Exception {
		V3xOrgDepartment d = new V3xOrgDepartment();
		d.setName(name);
		d.setOrgAccountId(account.getId());
		d.setParentDeptId(account.getId());
		orgManager.addDepartment(d);
		return d;
	}

	/**
	 * Adds a member to the account in the constructor's department and asserts that the add
	 * succeeded; the display name is "name" followed by the login.
	 */
	public V3xOrgMember member(String login) throws Exception {
		V3xOrgMember m = new V3xOrgMember();
		m.setName("name" + login);
		m.setLoginName(login);
		m.setPassword("secret");
		m.setOrgAccountId(account.getId());
		m.setOrgDepartmentId(dept.getId());
		assertTrue(orgManager.addMember(m).isSuccess());
		return m;
	}

	/** The administrator calls an action of the plugin's screens. */
	public MockHttpServletResponse call(String method, String... params) throws Exception {
		// The URI is the fixed context path followed by url, and the context path and servlet path
		// are set to match it.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/rentedex" + url);
		request.setContextPath("/rentedex");
		request.setServletPath(url);
		request.setParameter("method", method);
		// params are read as name/value pairs: ("a","1","b","2") adds a=1 and b=2. An odd count
		// throws ArrayIndexOutOfBoundsException when the last name is reached.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		// A new mock session is created for each request and carries the administrator under
		// com.rentedex.current_user.
		request.getSession().setAttribute("com.rentedex.current_user", admin);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// last is set only after service() returns, so if service() throws, last still holds the
		// previous request.
		last = request;
		return response;
	}

	/** What the last call put in the model. */
	public Object model(String name) {
		// Reads an attribute of the last call's request; calling this before any call() throws
		// NullPointerException.
		return last.getAttribute(name);
	}

	/** Whether it is done once the events under way are handled and the messages sent so far delivered. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Waits on the harness for events and then for messages, and calls done only once
		// afterwards; done is not polled.
		StartHarness.eventsHandled();
		StartHarness.messagesDelivered(true);
		assertTrue(done.call());
	}
}
