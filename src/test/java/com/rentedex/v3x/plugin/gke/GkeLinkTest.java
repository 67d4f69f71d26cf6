package com.rentedex.v3x.plugin.gke;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.organization.event.ChangePwdEvent;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageFilterConfigManager;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.plugin.gke.controller.GKESynchronController;
import com.rentedex.v3x.plugin.gke.domain.GKESynedDateValueBean;
import com.rentedex.v3x.plugin.gke.manager.GKESynchronManagerImpl;
import com.rentedex.v3x.plugin.gke.util.GKEConfig;
import com.rentedex.v3x.plugin.gke.util.GkeAutoSynTimer;
import com.rentedex.v3x.product.ProductInfo;

import gkeserver.GkeServer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The GKE plugin against the GKE server's stand-in: the licence carries the plugin "gke" and the
 * settings gke.host and gke.post (the site's custom settings file) point at the stand-in. The
 * admin screens at /gke.do choose an account and a department, the manual synchronisation sends
 * them with their members, the organization's changes, the timer and the message pipeline follow.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GkeLinkTest {
	private static GkeServer gke;
	private static WebApplicationContext ctx;
	private static DispatcherServlet servlet;
	private static OrgManager orgManager;
	private static V3xOrgAccount account;
	private static V3xOrgDepartment dept;
	private static V3xOrgMember member;
	private static User admin;
	private static MockHttpServletRequest last;
	private static final String n = Long.toString(System.nanoTime(), 36);

	@BeforeClass
	public static void start() throws Exception {
		gke = new GkeServer(0);
		File custom = File.createTempFile("gke", ".properties");
		FileUtils.writeStringToFile(custom, "gke.host=127.0.0.1\ngke.post=" + gke.getPort());
		SystemProperties.getInstance().put("config.custom.path", custom.getPath());
		Properties db = new Properties();
		db.load(new FileInputStream(System.getProperty("A8.datasource.properies.filepath")));
		new JdbcTemplate(new DriverManagerDataSource(db.getProperty("db.url"), db.getProperty("db.username"),
				db.getProperty("db.password"))).update("delete from v3x_guid_mapper where type like ?", "%.gke%");
		Field plugins = ProductInfo.class.getDeclaredField("plugins");
		plugins.setAccessible(true);
		plugins.set(null, Collections.singleton("gke"));
		OrgTestStart.init();
		ctx = StartHarness.start();
		MockServletConfig config = new MockServletConfig(ctx.getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);

		orgManager = (OrgManager) ctx.getBean("orgManager");
		account = OrgTestStart.account(orgManager, "gke" + n);
		assertTrue(orgManager.addAccount(account).isSuccess());
		dept = dept("gkedept" + n);
		member = member("gkem" + n);
		admin = new User();
		admin.setId(9002L);
		admin.setLoginName("gkeadmin" + n);
		admin.setLoginAccount(account.getId());
		admin.setAccountId(account.getId());
		admin.setSessionId("gke-session");
		OnlineUser record = new OnlineUser();
		record.setLoginName(admin.getLoginName());
		record.setSessionId("gke-session");
		OnlineRecorder.loginUser(admin, record);
	}

	@AfterClass
	public static void stop() throws Exception {
		OnlineRecorder.logoutUser(admin);
		servlet.destroy();
		StartHarness.stop();
		gke.close();
	}

	private static V3xOrgDepartment dept(String name) throws Exception {
		V3xOrgDepartment d = new V3xOrgDepartment();
		d.setName(name);
		d.setOrgAccountId(account.getId());
		d.setParentDeptId(account.getId());
		orgManager.addDepartment(d);
		return d;
	}

	private static V3xOrgMember member(String login) throws Exception {
		V3xOrgMember m = new V3xOrgMember();
		m.setName("name" + login);
		m.setLoginName(login);
		m.setPassword("secret");
		m.setOrgAccountId(account.getId());
		m.setOrgDepartmentId(dept.getId());
		assertTrue(orgManager.addMember(m).isSuccess());
		return m;
	}

	private static MockHttpServletResponse call(String method, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/rentedex/gke.do");
		request.setContextPath("/rentedex");
		request.setServletPath("/gke.do");
		request.setParameter("method", method);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		request.getSession().setAttribute("com.rentedex.current_user", admin);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		last = request;
		return response;
	}

	/** What the last call put in the model. */
	private static Object model(String name) {
		return last.getAttribute(name);
	}

	private static Element ug(Long code) {
		synchronized (gke) {
			return gke.ugs.get(String.valueOf(code));
		}
	}

	private static Element user(V3xOrgMember m) {
		synchronized (gke) {
			return gke.users.get(m.getLoginName());
		}
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.call());
	}

	@Test
	public void a_theScreensChooseTheAccountAndItsDepartment() throws Exception {
		assertEquals("127.0.0.1", GKEConfig.SERVER);
		assertEquals(gke.getPort(), GKEConfig.PORT);
		assertEquals("/WEB-INF/jsp/gke/index.jsp", call("index").getForwardedUrl());
		assertEquals("/WEB-INF/jsp/gke/left_tree.jsp", call("showLeftTree").getForwardedUrl());
		assertTrue(((List<?>) model("accountlist")).size() > 0);

		assertTrue(call("saveAccountState", "id", account.getId().toString()).getRedirectedUrl()
				.startsWith("/rentedex/gke.do?method=showAccountState&selectIdFlag="));
		call("saveAccountAndDept", "accountId", account.getId().toString(), "id", dept.getId().toString());
		GuidMapper guidMapper = (GuidMapper) ctx.getBean("guidMapper");
		assertEquals("-1", guidMapper.getGuid(account.getId(), "before.account.gke"));
		assertEquals("-1", guidMapper.getGuid(dept.getId(), "before.department.gke"));

		call("showChildDeptInfo", "id", account.getId().toString());
		assertEquals("0", ((GKESynedDateValueBean) ((List<?>) model("deptlist")).get(0)).getSynState());
	}

	@Test
	public void b_syncNowSendsTheChosenAccountDepartmentAndMembers() throws Exception {
		String answer = ((GKESynchronManagerImpl) ctx.getBean("gkeSynchronManager")).asynchronism("0", "1");
		assertTrue(answer, answer.startsWith("同步完成"));
		assertEquals("0", ug(account.getId()).attributeValue("sign"));
		assertEquals(account.getId().toString(), ug(dept.getId()).attributeValue("parent_code"));
		assertEquals("1", ug(dept.getId()).attributeValue("sign"));
		assertTrue(gke.userUgs.get(member.getLoginName()).contains(dept.getId().toString()));
		assertTrue(gke.notices > 0);

		call("showAccountState");
		boolean found = false;
		for (Object o : (List<?>) model("accountlist")) {
			GKESynedDateValueBean bean = (GKESynedDateValueBean) o;
			found |= bean.getA8Id().equals(account.getId().toString()) && "0".equals(bean.getIsSynedState());
		}
		assertTrue(found);
		call("autoSynchronList");
		assertTrue(((List<?>) model("list")).size() >= 2);
	}

	@Test
	public void c_organizationChangesFollow() throws Exception {
		final V3xOrgMember added = member("gkeadd" + n);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user(added) != null;
			}
		});
		added.setName("renamed" + n);
		orgManager.updateMember(added);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ("renamed" + n).equals(user(added).attributeValue("name"));
			}
		});
		added.setPassword("newsecret");
		ChangePwdEvent event = new ChangePwdEvent(this);
		event.setMember(added);
		EventDispatcher.fireEvent(event);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "newsecret".equals(gke.passwords.get(added.getLoginName()));
			}
		});
		orgManager.deleteMember(added);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user(added) == null;
			}
		});
		dept.setName("gkedept2" + n);
		orgManager.updateDepartment(dept);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ("gkedept2" + n).equals(ug(dept.getId()).attributeValue("name"));
			}
		});
	}

	@Test
	public void d_theTimerSendsTheMembersChangedSinceItsLastRun() throws Exception {
		GKESynchronController controller = (GKESynchronController) ctx.getBean("gkeSynchronController");
		GkeAutoSynTimer timer = (GkeAutoSynTimer) ctx.getBean("gkeAutoSynTimer");
		member.setName("timed" + n);
		orgManager.updateMember(member);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ("timed" + n).equals(user(member).attributeValue("name"));
			}
		});
		synchronized (gke) {
			gke.users.remove(member.getLoginName());
		}
		assertEquals("自动同步已启动", controller.startAutoSynchron("0", "0", "1", "0"));
		timer.run();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user(member) != null;
			}
		});
		assertEquals("自动同步已取消", controller.startAutoSynchron("0", "0", "1", "1"));
		assertFalse(timer.isAutoSyn());
	}

	@Test
	public void e_messagesReachMembersOnGke() throws Exception {
		Map<Integer, Set<String>> config = new HashMap<Integer, Set<String>>();
		config.put(ApplicationCategoryEnum.collaboration.key(), new HashSet<String>(Arrays.asList("ALL")));
		((UserMessageFilterConfigManager) ctx.getBean("userMessageFilterConfigManager")).saveUserMessageConfig(member.getId(), "gke", config);
		((UserMessageManager) ctx.getBean("userMessageManager")).sendSystemMessage(MessageContent.get("col.send", "budget"),
				ApplicationCategoryEnum.collaboration, 1L, MessageReceiver.get(77L, member.getId()), 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (gke) {
					for (Element m : gke.messages) {
						if (member.getLoginName().equals(m.attributeValue("receiver"))) {
							return true;
						}
					}
					return false;
				}
			}
		});
	}

	@Test
	public void f_deletingTheDepartmentTakesItAndItsMembersOffGke() throws Exception {
		orgManager.deleteMember(member);
		orgManager.deleteDepartment(dept);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ug(dept.getId()) == null && user(member) == null;
			}
		});
	}
}
