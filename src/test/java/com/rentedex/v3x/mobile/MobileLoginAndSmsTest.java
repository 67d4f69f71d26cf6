/*
 * Starts an SMS gateway on a free local port, sets the plugins' system properties to point at it,
 * then starts the application and a DispatcherServlet over the dispatcher Spring files. The
 * properties are set before StartHarness.start so the beans see them when they are created. One
 * test posts the SMS-login settings as a system administrator recorded online, then checks what
 * the manager stored. The other sends through three plugin beans and reads the replies back. Two
 * of the plugins are checked through the gateway's record of what it received. The third is
 * checked through the database tables it writes to and reads from.
 */
package com.rentedex.v3x.mobile;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.v3x.mobile.adapter.AdapterMobileMessageManger;
import com.rentedex.v3x.mobile.adapter.jindi.dao.AdaptMobileJindiDaoImpl;
import com.rentedex.v3x.mobile.adapter.jindi.domain.SendTask;
import com.rentedex.v3x.mobile.login.domain.MobileLogin;
import com.rentedex.v3x.mobile.login.manager.MobileLoginManager;
import com.rentedex.v3x.mobile.message.domain.MobileReciver;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import sms.gateway.SmsGateway;

/**
 * SMS login settings through /mobileLogin.do (the screen needs an available SMS plug-in), and the SMS
 * plug-ins sending to their gateways: Linkage and ZenYang over HTTP to the gateway stand-in on this
 * machine, Jindi v366 and v365 through the SMS server's queue tables.
 */
public class MobileLoginAndSmsTest {
	/**
	 * Built in start and shared by both tests.
	 */
	private static WebApplicationContext context;
	/**
	 * Serves the /mobileLogin.do calls that the call helper makes.
	 */
	private static DispatcherServlet servlet;
	/**
	 * Records each message it receives in sent, and queues replies through reply.
	 */
	private static SmsGateway gateway;

	@BeforeClass
	public static void start() throws Exception {
		gateway = new SmsGateway("corp", "secret");
		// Port 0 lets the gateway choose a free port; start returns it and the URLs below use it.
		int port = gateway.start(0);
		System.setProperty("sms.link.name", "corp");
		System.setProperty("sms.link.password", "secret");
		System.setProperty("sms.link.url", "http://127.0.0.1:" + port);
		System.setProperty("sms.zenyang.account", "corp");
		System.setProperty("sms.zenyang.password", "secret");
		System.setProperty("sms.zenyang.host", "127.0.0.1");
		System.setProperty("sms.zenyang.port", String.valueOf(port));
		System.setProperty("sms.zenyang.title", "[OA]");
		// Two entries, matching the two gateway ids (modem1, modem2) the queued rows are expected
		// to get in turn.
		System.setProperty("sms.jindiWeb.comNum", "1,2");
		context = StartHarness.start();
		MockServletConfig config = new MockServletConfig(context.getServletContext(), "dispatcher");
		// The servlet loads every dispatcher-*.xml on the classpath, on top of the harness
		// context.
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);
	}

	@AfterClass
	public static void stop() {
		// The servlet is destroyed before the harness, and the gateway is stopped last.
		servlet.destroy();
		StartHarness.stop();
		gateway.stop();
	}

	/**
	 * Builds one POST to /rentedex/mobileLogin.do. params alternates names and values, so an odd
	 * count throws ArrayIndexOutOfBoundsException at params[i + 1]. The admin goes into the
	 * session under com.rentedex.current_user. The response is returned so the caller can check
	 * the forwarded URL or the body.
	 */
	private static MockHttpServletResponse call(User admin, String method, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/rentedex/mobileLogin.do");
		request.setContextPath("/rentedex");
		request.setServletPath("/mobileLogin.do");
		request.setParameter("method", method);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		request.getSession().setAttribute("com.rentedex.current_user", admin);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void theAdministratorLimitsSmsLoginToChosenMembers() throws Exception {
		OrgManager orgManager = (OrgManager) context.getBean("orgManager");
		// The modulo keeps the suffix to at most five digits.
		String n = String.valueOf(System.nanoTime() % 100000);
		V3xOrgMember[] members = { OrgTestStart.member(orgManager, "mobile0" + n, null), OrgTestStart.member(orgManager, "mobile1" + n, null) };

		User admin = new User();
		admin.setId(9001L);
		admin.setLoginName("system-admin");
		admin.setLoginAccount(OrgConstants.GROUPID);
		admin.setAccountId(OrgConstants.GROUPID);
		admin.setSessionId("sms-session");
		admin.setLoginTimestamp(new Date());
		OnlineUser record = new OnlineUser();
		record.setLoginName("system-admin");
		record.setSessionId("sms-session");
		// Registers the admin as online under the same session id the User carries. The finally
		// block logs the admin out even when an assertion fails.
		OnlineRecorder.loginUser(admin, record);
		try {
			MockHttpServletResponse shown = call(admin, "index");
			assertEquals("/WEB-INF/jsp/sysMgr/mobile/mobileLoginSet.jsp", shown.getForwardedUrl());

			// memberScope names the single member allowed to log in by SMS, in the form "Member|"
			// plus the id. verify=enable turns on the verify_code setting checked below.
			MockHttpServletResponse saved = call(admin, "save", "defaultOn", "1", "controlScope", "1",
					"memberScope", "Member|" + members[0].getId(), "verify", "enable");
			// The reply is a script: a success alert, then a redirect back to the index method.
			assertTrue(saved.getContentAsString(), saved.getContentAsString().contains("alert('操作成功')"));
			assertTrue(saved.getContentAsString().contains("location.href='/rentedex/mobileLogin.do?method=index'"));
		} finally {
			OnlineRecorder.logoutUser(admin);
		}

		MobileLoginManager manager = (MobileLoginManager) context.getBean("mobileLoginManager");
		MobileLogin setting = manager.getMobileLoginByAccountId(OrgConstants.GROUPID);
		// Both flags posted as 1 come back true, and the scope holds only the one member.
		assertTrue(setting.getDefaultOn() && setting.getControlScope());
		assertEquals(1, setting.getMobileLoginScope().size());
		assertTrue(manager.isMobileLogin(members[0].getId()));
		assertFalse(manager.isMobileLogin(members[1].getId()));
		SystemConfig systemConfig = (SystemConfig) context.getBean("systemConfig");
		assertEquals("enable", systemConfig.get("verify_code"));
		// the later logins of other tests run without a verify code, as on a fresh install
		systemConfig.update("verify_code", systemConfig.getDefaultValue("verify_code"));
	}

	@Test
	public void thePluginsSendToTheirGatewaysAndReadTheReplies() throws Exception {
		AdapterMobileMessageManger link = (AdapterMobileMessageManger) context.getBean("linkMobileMessageManger");
		// The list form sends one message per number. gateway.sent keeps them in arrival order, so
		// index 1 holds the second number and its text.
		assertTrue(link.sendMessage(1L, null, Arrays.asList("13800000001", "13800000002"), "会议 10:00"));
		assertEquals("13800000002", gateway.sent.get(1)[0]);
		assertEquals("会议 10:00", gateway.sent.get(1)[1]);
		gateway.reply("13800000001", "收到");
		// An empty reply is queued for the second number.
		gateway.reply("13800000002", "");
		List<MobileReciver> replies = link.recive();
		assertEquals("13800000001", replies.get(0).getSrcPhone());
		assertEquals("收到", replies.get(0).getContent());
		// an empty reply is read with the others
		assertEquals("13800000002", replies.get(1).getSrcPhone());

		AdapterMobileMessageManger zenyang = (AdapterMobileMessageManger) context.getBean("adapterMobileMessageManagerZenYang");
		assertTrue(zenyang.sendMessage(2L, null, "13800000003", "请审批"));
		// The third message sent, so index 2. The configured sms.zenyang.title is put in front of
		// the text.
		assertEquals("[OA]请审批", gateway.sent.get(2)[1]);

		AdapterMobileMessageManger jindi = (AdapterMobileMessageManger) context.getBean("adapterMobileJindiWeb");
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
		// Empties the inbound table so only the two rows inserted below are read.
		db.update("delete from smsserver_in");
		// Only outbound rows above this id belong to this test; coalesce gives 0 when the table is
		// empty.
		int last = db.queryForInt("select coalesce(max(id), 0) from smsserver_out");
		jindi.sendMessage(3L, null, Arrays.asList("13800000004", "13800000005"), "明天放假");
		List<Map<String, Object>> queued = db.queryForList("select recipient, text, gateway_id from smsserver_out where id > ? order by id", last);
		assertEquals(2, queued.size());
		assertEquals("13800000005", queued.get(1).get("recipient"));
		assertEquals("明天放假", queued.get(1).get("text"));
		assertEquals("modem1", queued.get(0).get("gateway_id"));
		assertEquals("modem2", queued.get(1).get("gateway_id"));
		// The first originator carries a leading 86, which the reply strips to 13800000004. The
		// second row, from 10086, is not returned, so received has one entry.
		db.update("insert into smsserver_in (id, originator, text) values (?, ?, ?)", 1L, "8613800000004", "好");
		db.update("insert into smsserver_in (id, originator, text) values (?, ?, ?)", 2L, "10086", "广告");
		List<MobileReciver> received = jindi.recive();
		assertEquals(1, received.size());
		assertEquals("13800000004", received.get(0).getSrcPhone());
		// The inbound table is empty after reading, including the row that was not returned.
		assertEquals(0, db.queryForInt("select count(*) from smsserver_in"));

		// Jindi v365 queues in T_SendTask, addressed to an 11-digit mobile number
		SendTask task = new SendTask();
		task.setDestNumber("13800000006");
		task.setContent("周五开会");
		// The DAO is created with new rather than taken from the context. The newest T_SendTask
		// row, ordered by TaskID, is read back to check the number.
		new AdaptMobileJindiDaoImpl().saveSendTask(task);
		assertEquals("13800000006", db.queryForObject("select DestNumber from T_SendTask order by TaskID desc limit 1", String.class));
	}
}
