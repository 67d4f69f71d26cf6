/*
 * Initializes the organization data with OrgTestStart, starts the program and a DispatcherServlet
 * over the dispatcher files. It then creates a member with a run-unique name and logs him in once
 * for the whole class. Every request goes through the call helper, which puts that user in the
 * session and sets a User-Agent, so the tests differ only in path, method and parameters. The
 * tests read request attributes and forwarded URLs; the password test confirms its result with
 * principalManager.authenticate.
 */
package com.rentedex.v3x.commontools;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.shareMap.V3xShareMap;
import com.rentedex.v3x.notepager.domain.Notepage;
import com.rentedex.v3x.notepager.manager.NotepagerManager;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.principal.PrincipalManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The personal tools through /commonTools.do: the member's notepad as the page saved it, and the
 * calendar page the browser can open; the member's own password through /individualManager.do.
 */
public class CommonToolsControllerTest {
	private static DispatcherServlet servlet;
	private static User user;

	@BeforeClass
	public static void start() throws Exception {
		OrgTestStart.init();
		MockServletConfig config = new MockServletConfig(StartHarness.start().getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);
		// Base 36 of nanoTime gives a short unique name, e.g. 1000 becomes rs, so the member is
		// toolsrs.
		user = OrgTestStart.login(OrgTestStart.member((OrgManager) servlet.getWebApplicationContext().getBean("orgManager"),
				"tools" + Long.toString(System.nanoTime(), 36), null));
	}

	@AfterClass
	public static void stop() {
		// Logs the member out before the servlet and the program stop.
		OnlineRecorder.logoutUser(user);
		servlet.destroy();
		StartHarness.stop();
	}

	private MockHttpServletRequest call(MockHttpServletResponse response, String method, String agent) throws Exception {
		// Short form for /commonTools.do with a single method parameter.
		return call(response, "/commonTools.do", agent, "method", method);
	}

	private MockHttpServletRequest call(MockHttpServletResponse response, String path, String agent, String... parameters)
			throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex" + path);
		request.setContextPath("/rentedex");
		request.setServletPath(path);
		// Parameters come as name, value pairs; an odd count would read past the end of the array
		// and throw.
		for (int i = 0; i < parameters.length; i += 2) {
			request.setParameter(parameters[i], parameters[i + 1]);
		}
		request.addHeader("User-Agent", agent);
		// Every request, whatever its path, carries the same logged-in user.
		request.getSession().setAttribute("com.rentedex.current_user", user);
		servlet.service(request, response);
		return request;
	}

	@Test
	public void theNotepadShowsWhatWasSaved() throws Exception {
		// Before anything is saved, the notepager page has no notepage attribute.
		assertNull(call(new MockHttpServletResponse(), "notepager", "MSIE 8.0").getAttribute("notepage"));
		NotepagerManager notepagerManager = (NotepagerManager) servlet.getWebApplicationContext().getBean("notepagerManager");
		notepagerManager.autoSave("notepad", user.getId(), "周五交报告");
		// After two saves, the page shows the text of the second.
		notepagerManager.autoSave("notepad", user.getId(), "周五交报告，周一开会");
		Notepage notepage = (Notepage) call(new MockHttpServletResponse(), "notepager", "MSIE 8.0").getAttribute("notepage");
		assertEquals("周五交报告，周一开会", notepage.getContent());
	}

	@Test
	public void theCalendarPageFollowsTheBrowser() throws Exception {
		MockHttpServletResponse ie = new MockHttpServletResponse();
		// An IE user agent is forwarded to calendar.jsp.
		call(ie, "calendar", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
		assertEquals("/WEB-INF/jsp/personalAffair/tools/calendar.jsp", ie.getForwardedUrl());
		MockHttpServletResponse other = new MockHttpServletResponse();
		// A non-IE agent, here mobile Safari, is forwarded to calendarSupport.jsp.
		call(other, "calendar", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Safari/604.1");
		assertEquals("/WEB-INF/jsp/personalAffair/tools/calendarSupport.jsp", other.getForwardedUrl());
	}

	@Test
	public void theMemberChangesHisOwnPassword() throws Exception {
		MockHttpServletRequest page = call(new MockHttpServletResponse(), "/individualManager.do", "MSIE 8.0", "method", "managerFrame");
		// By default, strength validation is reported as disable and pwdNeedUpdate as false.
		assertEquals("disable", page.getAttribute("pwdStrengthValidation"));
		assertEquals(false, page.getAttribute("pwdNeedUpdate"));
		// An entry under PwdExpirationInfo- plus the login name makes the frame ask for a password
		// change; the finally block resets it to null.
		V3xShareMap.put("PwdExpirationInfo-" + user.getLoginName(), new Object[] { null, null });
		try {
			assertEquals(true, call(new MockHttpServletResponse(), "/individualManager.do", "MSIE 8.0", "method", "managerFrame")
					.getAttribute("pwdNeedUpdate"));
		} finally {
			V3xShareMap.put("PwdExpirationInfo-" + user.getLoginName(), null);
		}

		PrincipalManager principalManager = (PrincipalManager) servlet.getWebApplicationContext().getBean("principalManager");
		MockHttpServletResponse someoneElse = new MockHttpServletResponse();
		// A modifyIndividual naming someone other than the logged-in member writes an empty body
		// and leaves the password as it was.
		call(someoneElse, "/individualManager.do", "MSIE 8.0", "method", "modifyIndividual", "individualName", "other", "nowpassword", "n1");
		assertEquals("", someoneElse.getContentAsString());
		assertFalse(principalManager.authenticate(user.getLoginName(), "n1"));

		MockHttpServletResponse changed = new MockHttpServletResponse();
		// Naming himself, the member's change to n1 returns the success text and authenticates
		// afterwards.
		call(changed, "/individualManager.do", "MSIE 8.0", "method", "modifyIndividual", "individualName", user.getLoginName(),
				"nowpassword", "n1");
		assertTrue(changed.getContentAsString(), changed.getContentAsString().contains("操作成功"));
		assertTrue(principalManager.authenticate(user.getLoginName(), "n1"));
	}
}
