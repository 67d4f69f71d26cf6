/*
 * Sends user messages through the started application and checks both delivery pipelines: the pc
 * pipeline, read through AJAXMessageServlet called directly with mock requests, and the e-mail
 * pipeline, caught by a GreenMail SMTP server bound to 127.0.0.1. start() picks a free port,
 * starts the SMTP server, starts the application and points the system mailbox at that port, and
 * the tests share this context. The second test looks filters up by application category and
 * registers a plug-in message system as a bean at run time to show the registry finds it.
 */
package com.rentedex.ctp.common.ajax;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.usermessage.filter.UserMessageFilterImplAttendance;
import com.rentedex.ctp.common.usermessage.filter.UserMessageFilterImplProjectManager;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageFilterConfigManager;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.common.usermessage.extended.ExtendedMessageSystem;
import com.rentedex.v3x.common.usermessage.extended.ExtendedMessageSystemManagerImpl;
import com.rentedex.v3x.common.usermessage.filter.UserMessageFilterImpl4ExtendedSystem;
import com.rentedex.v3x.mail.manager.MessageMailManager;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.WebApplicationContext;

/**
 * User messages of an application whose filter is a bean of its own (found by type): a system message
 * reaches the receiver on the pc pipeline, where the browser's poll (the AJAX servlet, as the container
 * calls it) takes it, and on the e-mail pipeline, which sends it from the system mailbox to an SMTP
 * server on this machine.
 */
public class AJAXMessageServletTest {
	private static WebApplicationContext context;
	private static GreenMail smtp;

	@BeforeClass
	public static void start() throws Exception {
		// Binding to port 0 yields a free port, which is closed again at once so GreenMail can
		// bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		context = StartHarness.start();
		MessageMailManager mail = (MessageMailManager) context.getBean("messageMailManager");
		// Points the system mailbox (sender address, host, port) at the SMTP server; the bean
		// exists only after StartHarness.start, hence this order.
		mail.saveSystemMailboxSetting("oa@rentedex.test", "127.0.0.1", "", true, 24, null, null, 0, port);
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
		smtp.stop();
	}

	/**
	 * A non-null member is put into the session as a User with its id, login name and account;
	 * null leaves the session empty, as for a visitor not logged in.
	 */
	private static String poll(V3xOrgMember member) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex/getAJAXMessageServlet");
		if (member != null) {
			User user = new User();
			user.setId(member.getId());
			user.setLoginName(member.getLoginName());
			user.setLoginAccount(member.getOrgAccountId());
			user.setAccountId(member.getOrgAccountId());
			request.getSession().setAttribute(Constants.SESSION_CURRENT_USER, user);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		new AJAXMessageServlet().service(request, response);
		// Every poll must answer with Cache-Control no-cache, so the check sits here and applies
		// to each call.
		assertEquals("no-cache", response.getHeader("Cache-Control"));
		return response.getContentAsString();
	}

	@Test
	public void anHrMessageReachesTheBrowsersPollAndTheMailbox() throws Exception {
		OrgManager orgManager = (OrgManager) context.getBean("orgManager");
		UserMessageManager manager = (UserMessageManager) context.getBean("userMessageManager");
		UserMessageFilterConfigManager settings = (UserMessageFilterConfigManager) context.getBean("userMessageFilterConfigManager");
		String n = String.valueOf(System.nanoTime() % 100000);
		V3xOrgMember member = OrgTestStart.member(orgManager, "ajax" + n, "hr" + n + "@rentedex.test");

		// he takes all hr messages by e-mail too (the e-mail pipeline sends nothing by default)
		Map<Integer, Set<String>> config = new HashMap<Integer, Set<String>>();
		// The key is the hr category and "ALL" takes every message of it, saved for the member's
		// "email" pipeline.
		config.put(ApplicationCategoryEnum.hr.key(), Collections.singleton("ALL"));
		settings.saveUserMessageConfig(member.getId(), "email", config);

		// The content key "col.send" with the argument "salary" is what both the polled text and
		// the mail subject are checked for.
		manager.sendSystemMessage(MessageContent.get("col.send", "salary"), ApplicationCategoryEnum.hr, 1L,
				MessageReceiver.get(88L, member.getId()));
		StartHarness.messagesDelivered(true);
		String polled = poll(member);
		assertTrue(polled, polled.contains("col.send"));
		// A second poll returns "[]", so the servlet hands each message out once; a poll with no
		// user also returns "[]".
		assertEquals("[]", poll(member));
		assertEquals("[]", poll(null));

		// Waits up to 10 seconds for exactly one message at the SMTP server.
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		// The mail goes to the member's own address and comes from the system mailbox set in
		// start().
		assertEquals(member.getEmailAddress(), mail.getAllRecipients()[0].toString());
		assertEquals("oa@rentedex.test", mail.getFrom()[0].toString());
		assertTrue(mail.getSubject(), mail.getSubject().contains("col.send"));
	}

	@Test
	public void filtersAndExtendedSystemsAreFoundAmongTheBeans() throws Exception {
		UserMessageFilterConfigManager settings = (UserMessageFilterConfigManager) context.getBean("userMessageFilterConfigManager");
		// The filter is looked up by the category key and comes back as the attendance filter
		// bean.
		assertTrue(settings.getUserMessageFilter(ApplicationCategoryEnum.attendance.key()) instanceof UserMessageFilterImplAttendance);
		// a member who takes all attendance messages gets one sent without filter arguments
		assertTrue(settings.getUserMessageFilter(ApplicationCategoryEnum.attendance.key())
				.doFilter(null, ApplicationCategoryEnum.attendance.key(), Collections.singleton("ALL")));
		// The project-manager filter is looked up by the category its own class reports.
		assertTrue(settings.getUserMessageFilter(new UserMessageFilterImplProjectManager().getAppCategoryId()) instanceof UserMessageFilterImplProjectManager);
		// No filter exists yet for category 901, so the lookup returns null.
		assertNull(settings.getUserMessageFilter(901));

		// a plug-in's message system registers as a bean; the registry finds it when it loads
		ExtendedMessageSystem plugin = new ExtendedMessageSystem();
		plugin.setApplicationCategory(901);
		ConfigurableListableBeanFactory beans = ((ConfigurableApplicationContext) context).getBeanFactory();
		// The singleton stays in the shared context for the rest of the class; init() rescans the
		// beans so category 901 then maps to the extended-system filter.
		beans.registerSingleton("pluginMessageSystem", plugin);
		((ExtendedMessageSystemManagerImpl) context.getBean("extendedMessageSystemManager")).init();
		assertTrue(settings.getUserMessageFilter(901) instanceof UserMessageFilterImpl4ExtendedSystem);
	}
}
