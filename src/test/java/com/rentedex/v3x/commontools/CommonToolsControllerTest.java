package com.rentedex.v3x.commontools;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.notepager.domain.Notepage;
import com.rentedex.v3x.notepager.manager.NotepagerManager;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.manager.OrgManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The personal tools through /commonTools.do: the member's notepad as the page saved it, and the
 * calendar page the browser can open.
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
		user = OrgTestStart.login(OrgTestStart.member((OrgManager) servlet.getWebApplicationContext().getBean("orgManager"),
				"tools" + Long.toString(System.nanoTime(), 36), null));
	}

	@AfterClass
	public static void stop() {
		OnlineRecorder.logoutUser(user);
		servlet.destroy();
		StartHarness.stop();
	}

	private MockHttpServletRequest call(MockHttpServletResponse response, String method, String agent) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex/commonTools.do");
		request.setContextPath("/rentedex");
		request.setServletPath("/commonTools.do");
		request.setParameter("method", method);
		request.addHeader("User-Agent", agent);
		request.getSession().setAttribute("com.rentedex.current_user", user);
		servlet.service(request, response);
		return request;
	}

	@Test
	public void theNotepadShowsWhatWasSaved() throws Exception {
		assertNull(call(new MockHttpServletResponse(), "notepager", "MSIE 8.0").getAttribute("notepage"));
		NotepagerManager notepagerManager = (NotepagerManager) servlet.getWebApplicationContext().getBean("notepagerManager");
		notepagerManager.autoSave("notepad", user.getId(), "周五交报告");
		notepagerManager.autoSave("notepad", user.getId(), "周五交报告，周一开会");
		Notepage notepage = (Notepage) call(new MockHttpServletResponse(), "notepager", "MSIE 8.0").getAttribute("notepage");
		assertEquals("周五交报告，周一开会", notepage.getContent());
	}

	@Test
	public void theCalendarPageFollowsTheBrowser() throws Exception {
		MockHttpServletResponse ie = new MockHttpServletResponse();
		call(ie, "calendar", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
		assertEquals("/WEB-INF/jsp/personalAffair/tools/calendar.jsp", ie.getForwardedUrl());
		MockHttpServletResponse other = new MockHttpServletResponse();
		call(other, "calendar", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Safari/604.1");
		assertEquals("/WEB-INF/jsp/personalAffair/tools/calendarSupport.jsp", other.getForwardedUrl());
	}
}
