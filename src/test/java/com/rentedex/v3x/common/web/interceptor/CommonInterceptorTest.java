/*
 * Starts the program and a DispatcherServlet over the dispatcher files plus controllers.xml. It
 * then calls GateController through /gate.do, with or without a session user, a query-string key
 * and an AJAX header. Each controller method only prints a word, so the body shows whether the
 * call got through. For the logged-in cases the user is first recorded online by OnlineRecorder
 * with the same session id. The finally block logs him out so no online record outlives the test.
 */
package com.rentedex.v3x.common.web.interceptor;

import static org.junit.Assert.*;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.common.web.security.qs.EncoderQueryString;
import com.rentedex.v3x.util.annotation.NeedlessCheckLogin;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.ModelAndView;

/**
 * The request gate: every controller call through the DispatcherServlet of web.xml passes CommonInterceptor,
 * which lets in only a user online in this session, the methods marked @NeedlessCheckLogin, and on
 * @EncoderQueryString methods only the user's own query-string key.
 */
public class CommonInterceptorTest {

	public static class GateController extends BaseController {
		/**
		 * Returns null after writing, so no view is rendered and the body is just the printed
		 * word.
		 */
		public ModelAndView show(HttpServletRequest request, HttpServletResponse response) throws Exception {
			response.getWriter().print("shown");
			return null;
		}

		@NeedlessCheckLogin
		public ModelAndView open(HttpServletRequest request, HttpServletResponse response) throws Exception {
			response.getWriter().print("open to all");
			return null;
		}

		@EncoderQueryString
		public ModelAndView secure(HttpServletRequest request, HttpServletResponse response) throws Exception {
			response.getWriter().print("secured");
			return null;
		}
	}

	private static DispatcherServlet servlet;

	@BeforeClass
	public static void start() throws Exception {
		WebApplicationContext root = StartHarness.start();
		MockServletConfig config = new MockServletConfig(root.getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation",
				"classpath*:spring/dispatcher-*.xml classpath:com/rentedex/v3x/common/web/interceptor/controllers.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);
	}

	@AfterClass
	public static void stop() {
		servlet.destroy();
		StartHarness.stop();
	}

	private MockHttpServletResponse call(String method, User user, String key) throws Exception {
		return call(method, user, key, null);
	}

	/**
	 * Builds a GET for /gate.do: method picks the controller method, ___K carries the key,
	 * RequestType the AJAX marker, and a non-null user goes into the session under
	 * com.rentedex.current_user.
	 */
	private MockHttpServletResponse call(String method, User user, String key, String requestType) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex/gate.do");
		request.setContextPath("/rentedex");
		request.setServletPath("/gate.do");
		request.setParameter("method", method);
		if (key != null) {
			request.setParameter("___K", key);
		}
		if (requestType != null) {
			request.addHeader("RequestType", requestType);
		}
		if (user != null) {
			request.getSession().setAttribute("com.rentedex.current_user", user);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void onlyAnOnlineUserPassesButMarkedMethodsAreOpen() throws Exception {
		MockHttpServletResponse refused = call("show", null, null);
		// Without a session user the gate sets the LoginError header, keeps the method from
		// running and writes a script alert.
		assertEquals("Session is unvalid", refused.getHeader("LoginError"));
		assertFalse(refused.getContentAsString().contains("shown"));
		assertTrue(refused.getContentAsString().contains("alert(\"" + StringEscapeUtils.escapeJavaScript("您尚未登录或登录已超时")));
		// With RequestType AJAX the refusal is a body starting with [LOGOUT] instead.
		assertTrue(call("show", null, null, "AJAX").getContentAsString().startsWith("[LOGOUT]"));

		MockHttpServletResponse open = call("open", null, null);
		assertEquals("open to all", open.getContentAsString());
		// The open method runs without a user, and the response is text/html in UTF-8.
		assertEquals("text/html; charset=UTF-8", open.getContentType());

		User user = new User();
		user.setId(8001L);
		user.setLoginName("gatekeeper");
		user.setLoginAccount(1L);
		// This session id matches the one in the online record below.
		user.setSessionId("gate-session");
		user.setLoginTimestamp(new Date());
		// 424242 is the key the secure method accepts further down.
		user.setSecurityKey(424242L);
		OnlineUser record = new OnlineUser();
		record.setLoginName("gatekeeper");
		record.setSessionId("gate-session");
		// Records the user as online; logoutUser in finally undoes it even when an assertion
		// fails.
		OnlineRecorder.loginUser(user, record);
		try {
			assertEquals("shown", call("show", user, null).getContentAsString());
			// On an @EncoderQueryString method, a missing key refuses the call.
			assertFalse(call("secure", user, null).getContentAsString().contains("secured"));
			// A key of another value gets the alert with the escaped refusal text.
			assertTrue(call("secure", user, "1").getContentAsString().contains("alert(\"" + StringEscapeUtils.escapeJavaScript("您无权访问此页面")));
			// A key that is not a number is refused too.
			assertTrue(call("secure", user, "42x").getContentAsString().contains("alert("));
			// The user's own key, 424242 as text, lets the method run.
			assertEquals("secured", call("secure", user, "424242").getContentAsString());
		} finally {
			OnlineRecorder.logoutUser(user);
		}
	}
}
