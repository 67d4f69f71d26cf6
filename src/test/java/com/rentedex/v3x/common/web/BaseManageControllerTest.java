/*
 * Starts the program, then builds a DispatcherServlet over the dispatcher files plus manage.xml.
 * It sends mock requests to two test controllers, both marked @NeedlessCheckLogin, with no user in
 * the session. ManageController supplies reference data and records whether a save was new;
 * PlainController adds nothing. The request helper sets context and servlet path and an optional
 * method parameter. The test reads the forwarded view and the request attributes to see which
 * action ran.
 */
package com.rentedex.v3x.common.web;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.util.annotation.NeedlessCheckLogin;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.ModelAndView;

/**
 * The base controllers through the DispatcherServlet: the method parameter picks the action, none
 * means index (the list of a management controller), each view gets the reference data; a
 * controller without an own index answers not found.
 */
public class BaseManageControllerTest {

	@NeedlessCheckLogin
	public static class ManageController extends BaseManageController {
		/**
		 * Its value turns up as a request attribute on the list view, where the test checks it.
		 */
		protected void referenceData(HttpServletRequest request, Map model) {
			model.put("categories", "a,b");
		}

		/**
		 * Stores isNew in the model so the test can tell which save path ran; the update action
		 * passes false.
		 */
		protected void onSave(HttpServletRequest request, HttpServletResponse response, ModelAndView mav, boolean isNew) {
			mav.addObject("isNew", isNew);
		}
	}

	@NeedlessCheckLogin
	public static class PlainController extends BaseController {
	}

	private static DispatcherServlet servlet;

	@BeforeClass
	public static void start() throws Exception {
		// The root context of the started program is reached by the servlet through this servlet
		// context and becomes its parent.
		MockServletConfig config = new MockServletConfig(StartHarness.start().getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation",
				"classpath*:spring/dispatcher-*.xml classpath:com/rentedex/v3x/common/web/manage.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);
	}

	@AfterClass
	public static void stop() {
		// The servlet is destroyed before the program it depends on stops.
		servlet.destroy();
		StartHarness.stop();
	}

	private MockHttpServletRequest request(String path, String method) {
		// Context path plus servlet path make up the URI, e.g. /rentedex + /manage.do.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex" + path);
		request.setContextPath("/rentedex");
		request.setServletPath(path);
		if (method != null) {
			request.setParameter("method", method);
		}
		return request;
	}

	@Test
	public void theMethodParameterPicksTheActionAndItsView() throws Exception {
		// With no method parameter, index runs and forwards to the list view with the reference
		// data.
		MockHttpServletRequest list = request("/manage.do", null);
		MockHttpServletResponse listed = new MockHttpServletResponse();
		servlet.service(list, listed);
		assertEquals("/WEB-INF/jsp/manage/list.jsp", listed.getForwardedUrl());
		assertEquals("a,b", list.getAttribute("categories"));

		// update forwards to the saved view with isNew false and without reference data.
		MockHttpServletRequest save = request("/manage.do", "update");
		MockHttpServletResponse saved = new MockHttpServletResponse();
		servlet.service(save, saved);
		assertEquals("/WEB-INF/jsp/manage/saved.jsp", saved.getForwardedUrl());
		assertEquals(Boolean.FALSE, save.getAttribute("isNew"));
		assertNull(save.getAttribute("categories"));

		MockHttpServletResponse plain = new MockHttpServletResponse();
		// PlainController has no index of its own, so a request without a method answers 404.
		servlet.service(request("/plain.do", null), plain);
		assertEquals(404, plain.getStatus());
	}
}
