/*
 * Runs GenericFilter on mock requests and returns the mock chain, whose request stays null when
 * the chain was never called. That null request shows whether the filter stopped a request or
 * passed it on, and in which form. Closed is a proxy that sets status 403 and returns false.
 */
package com.rentedex.v3x.common.web;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.web.util.SettableHttpServletRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The generic filter of web.xml: it hands each request to the bean GenericFilterBean, which runs the
 * filter proxies whose URL patterns match.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:settings.xml", "classpath:spring/spring-common.xml",
		"classpath:spring/spring-organization.xml", "classpath:spring/spring-platform.xml",
		"classpath:com/rentedex/v3x/common/web/filters.xml" })
public class GenericFilterTest {

	public static class Closed extends GenericFilterProxy {
		public boolean doFilter(HttpServletRequest request, HttpServletResponse response) {
			response.setStatus(403);
			return false;
		}
	}

	private MockFilterChain filter(String path, String uid) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex" + path);
		request.setContextPath("/rentedex");
		if (uid != null) {
			// Sets ___UID, which the last check shows makes the filter pass a
			// SettableHttpServletRequest on.
			request.setParameter("___UID", uid);
		}
		MockFilterChain chain = new MockFilterChain();
		// The response is not kept; only the chain is returned to be inspected.
		new GenericFilter().doFilter(request, new MockHttpServletResponse(), chain);
		return chain;
	}

	@Test
	public void aMatchingProxyStopsTheRequestOthersGoOn() throws Exception {
		// Nothing reached the chain for the /closed path.
		assertNull(filter("/closed/page.do", null).getRequest());
		MockFilterChain open = filter("/open/page.do", null);
		// Without ___UID the original mock request goes on unwrapped.
		assertTrue(open.getRequest() instanceof MockHttpServletRequest);
		assertTrue(filter("/open/page.do", "42").getRequest() instanceof SettableHttpServletRequest);
	}
}
