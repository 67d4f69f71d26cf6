/*
 * Boots the harness's servlet context, starts a DispatcherServlet on the dispatcher-*.xml contexts
 * and logs in the administrator of a freshly added account. call() builds each POST to
 * /contentTemplate.do from name/value pairs, puts that user into the request's session, and
 * returns the request so a test can read what the controller left on it. list() and named() read
 * the listing back, and the one test runs a save, a listing, a clashing rename and deletes in that
 * order, each step relying on the state the previous one left.
 */
package com.rentedex.v3x.contentTemplate;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The body templates of an account through /contentTemplate.do, by its administrator: saved, listed
 * with the name of who made them, a rename onto another's name sent back to the form, deleted.
 */
public class ContentTemplateControllerTest {
	/**
	 * Base-36 nanoTime suffix keeps this run's account and template names apart from earlier runs.
	 */
	private static final String n = Long.toString(System.nanoTime(), 36);
	/**
	 * Shared by the whole class: set once in start() and released in stop().
	 */
	private static DispatcherServlet servlet;
	private static V3xOrgMember admin;
	private static User user;

	@BeforeClass
	public static void start() throws Exception {
		// The harness supplies the servlet context the dispatcher is initialised with, and the
		// orgManager bean can only be read once init has loaded the web application context.
		OrgTestStart.init();
		MockServletConfig config = new MockServletConfig(StartHarness.start().getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);
		OrgManager orgManager = (OrgManager) servlet.getWebApplicationContext().getBean("orgManager");
		// A new account per run means its template list starts empty, which the size checks of 2,
		// then 1, then 0 rely on.
		V3xOrgAccount account = OrgTestStart.account(orgManager, "ct" + n);
		orgManager.addAccount(account);
		admin = orgManager.getAdministrator(account.getId());
		user = OrgTestStart.login(admin);
	}

	@AfterClass
	public static void stop() {
		// Tear-down runs in reverse: log the user out, destroy the servlet, then stop the harness.
		OnlineRecorder.logoutUser(user);
		servlet.destroy();
		StartHarness.stop();
	}

	/**
	 * Parameters are read in pairs, name at an even index and value after it; an odd count throws
	 * ArrayIndexOutOfBoundsException at params[i + 1].
	 */
	private MockHttpServletRequest call(MockHttpServletResponse response, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/rentedex/contentTemplate.do");
		request.setContextPath("/rentedex");
		request.setServletPath("/contentTemplate.do");
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		// Each MockHttpServletRequest gets its own session, so the user has to be placed on every
		// call for the controller to see who is acting.
		request.getSession().setAttribute("com.rentedex.current_user", user);
		servlet.service(request, response);
		return request;
	}

	@SuppressWarnings("unchecked")
	private List<ContentTemplate> list() throws Exception {
		// Reads the "list" attribute the controller sets on the request when listing type "all";
		// the cast is unchecked.
		return (List<ContentTemplate>) call(new MockHttpServletResponse(), "method", "list", "type", "all").getAttribute("list");
	}

	/**
	 * Returns the first template with that name, or null when none matches; name must not be null.
	 */
	private static ContentTemplate named(List<ContentTemplate> list, String name) {
		for (ContentTemplate t : list) {
			if (name.equals(t.getTemplateName())) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void aTemplateIsSavedListedRefusedAnotherNameAndDeleted() throws Exception {
		MockHttpServletResponse saved = new MockHttpServletResponse();
		call(saved, "method", "save", "templateName", "notice" + n, "type", "1", "bodyType", "HTML", "content", "<p>会议通知</p>");
		// A successful save answers with a redirect to the listMain view.
		assertTrue(saved.getRedirectedUrl().contains("/contentTemplate.do?method=listMain"));
		call(new MockHttpServletResponse(), "method", "save", "templateName", "minutes" + n, "type", "1", "bodyType", "HTML");

		List<ContentTemplate> list = list();
		// Exactly two, because the account is new and only the notice and minutes templates were
		// saved.
		assertEquals(2, list.size());
		ContentTemplate notice = named(list, "notice" + n);
		assertEquals("notice" + n, notice.getTemplateName());
		assertEquals("<p>会议通知</p>", notice.getContent());
		// The "type" parameter "1" comes back as ext1, and the creator's name is the administrator
		// who posted.
		assertEquals("1", notice.getExt1());
		assertEquals(admin.getName(), notice.getCreateUserName());

		MockHttpServletResponse clash = new MockHttpServletResponse();
		// Saving the minutes template under the notice's name is refused: the response forwards
		// back to the create form, the exception is left in the session under _my_exception, and
		// the minutes template keeps its name.
		MockHttpServletRequest renamed = call(clash, "method", "save", "id", String.valueOf(named(list, "minutes" + n).getId()),
				"templateName", "notice" + n, "type", "1", "bodyType", "HTML");
		assertEquals("/WEB-INF/jsp/sysMgr/contentTemplate/content_template_create.jsp", clash.getForwardedUrl());
		assertEquals("模板名称“notice" + n + "”已存在，请重新输入", ((Exception) renamed.getSession().getAttribute("_my_exception")).getMessage());
		assertNotNull(named(list(), "minutes" + n));

		// A single id removes one template; the comma-separated pair that follows still names the
		// already deleted notice, and the list ends empty.
		call(new MockHttpServletResponse(), "method", "delete", "id", String.valueOf(notice.getId()));
		assertEquals(1, list().size());
		call(new MockHttpServletResponse(), "method", "delete", "id", notice.getId() + "," + named(list, "minutes" + n).getId());
		assertEquals(0, list().size());
	}
}
