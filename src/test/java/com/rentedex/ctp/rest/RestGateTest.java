/*
 * Checks the REST gate through RestCalls with one REST user made for the class, whose authority is
 * "11". A correct password yields a token that opens calls, and the call is logged with the token.
 * A wrong password, a missing token or an unknown token gets 401, while a logged-in session
 * passes. Narrowing the authority closes a resource that has been put in a group. A per-path limit
 * refuses calls past it, counting each client address apart.
 */
package com.rentedex.ctp.rest;

import static org.junit.Assert.assertEquals;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.rest.filter.UriPropertiesUtil;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The REST gate: a REST user gets a token (token/{user}/{password}), every other call needs it (or a
 * logged-in session), may only reach the resource groups its authority opens, is counted against the
 * rate limit of its path, and is written to the REST call log.
 */
public class RestGateTest {

	/**
	 * Shared by all tests. Tests that change its authority restore "11" in a finally block.
	 */
	private static RestUser user;

	@BeforeClass
	public static void start() throws Exception {
		RestCalls.start();
		RestUserManager manager = (RestUserManager) AppContext.getBean("restUserManager");
		user = new RestUser();
		user.setLoginName("gate-" + System.nanoTime());
		user.setPassWord("secret1");
		user.setUserName("ESB");
		user.setEnabled(1);
		user.setResourceAuthority("11");
		manager.createUser(user);
	}

	@AfterClass
	public static void stop() {
		com.rentedex.v3x.common.StartHarness.stop();
	}

	private static Map<String, String> token(String token) {
		return Collections.singletonMap("token", token);
	}

	/**
	 * Each test takes a fresh token, so log rows and rate counts of one test do not mix with
	 * another's.
	 */
	private static String newToken() throws Exception {
		MockHttpServletResponse r = RestCalls.call("GET", "token/" + user.getLoginName() + "/secret1", null, null);
		assertEquals(200, r.getStatus());
		return (String) new ObjectMapper().readValue(r.getContentAsString(), Map.class).get("id");
	}

	@Test
	public void aTokenOpensTheRestAndTheCallIsLogged() throws Exception {
		String token = newToken();
		MockHttpServletResponse r = RestCalls.call("GET", "pojo/7", token(token), null);
		assertEquals(200, r.getStatus());
		// Jackson reads 7 as an Integer, so it equals the boxed literal 7.
		assertEquals(7, new ObjectMapper().readValue(r.getContentAsString(), Map.class).get("id"));
		// The token is new, so exactly one log row carries it.
		List<?> logs = DBAgent.find("from CtpRestLogs where token = :t", Collections.singletonMap("t", token));
		assertEquals(1, logs.size());
		com.rentedex.ctp.common.po.restlog.CtpRestLogs log = (com.rentedex.ctp.common.po.restlog.CtpRestLogs) logs.get(0);
		assertEquals("pojo/7", log.getExeurl());
		assertEquals("1", log.getStatus());
		assertEquals("restToken", log.getLoginType());
		assertEquals(user.getId().longValue(), log.getUserId());
	}

	@Test
	public void aWrongPasswordGetsNoTokenAndNoTokenGetsNoCall() throws Exception {
		MockHttpServletResponse wrong = RestCalls.call("GET", "token/" + user.getLoginName() + "/nope", null, null);
		assertEquals(401, wrong.getStatus());
		assertEquals("REST用户密码错误！", wrong.getErrorMessage());
		// Both a missing token and an unknown token are refused with 401.
		assertEquals(401, RestCalls.call("GET", "pojo/7", null, null).getStatus());
		assertEquals(401, RestCalls.call("GET", "pojo/7", token("not-a-token"), null).getStatus());
	}

	@Test
	public void aLoggedInSessionPassesWithoutToken() throws Exception {
		User online = new User();
		online.setId(4711L);
		online.setLoginName("someone");
		org.springframework.mock.web.MockHttpSession session = new org.springframework.mock.web.MockHttpSession();
		// The session attribute holds the logged-in user, which lets the call through without a
		// token.
		session.setAttribute("com.rentedex.current_user", online);
		assertEquals(200, RestCalls.call("GET", "pojo/8", null, null, session).getStatus());
	}

	@Test
	public void theAuthorityOfTheUserOpensOnlyItsResourceGroups() throws Exception {
		// An id from 1000 to 100999, varied by the clock so reruns do not collide.
		long resource = 1000L + System.nanoTime() % 100000;
		JDBCAgent agent = new JDBCAgent();
		try {
			// Puts "pojo" GET in a resource group, using one id for the resource, the group and
			// their link.
			agent.execute("insert into ctp_rest_resource (id, resource_uri, request_method) values (?, ?, ?)", java.util.Arrays.<Object>asList(resource, "pojo", "GET"));
			agent.execute("insert into ctp_rest_resource_group (id, group_type) values (?, ?)", java.util.Arrays.<Object>asList(resource, 2));
			agent.execute("insert into ctp_rest_resource_group_relation (id, group_id, resource_id) values (?, ?, ?)", java.util.Arrays.<Object>asList(resource, resource, resource));
		} finally {
			agent.close();
		}
		String token = newToken();
		// With "11" the call still passes, after the group exists.
		assertEquals(200, RestCalls.call("GET", "pojo/9", token(token), null).getStatus());
		((RestUserManager) AppContext.getBean("restUserManager")).updateResource("10", user.getId());
		try {
			MockHttpServletResponse refused = RestCalls.call("GET", "pojo/9", token(token), null);
			assertEquals(401, refused.getStatus());
			// After updateResource("10"), the same token is refused, with the message checked as
			// the gate sends it.
			assertEquals("获取访问权限失败！", refused.getErrorMessage());
		} finally {
			((RestUserManager) AppContext.getBean("restUserManager")).updateResource("11", user.getId());
			agent = new JDBCAgent();
			agent.execute("delete from ctp_rest_resource where id = ?", java.util.Arrays.<Object>asList(resource));
			agent.close();
		}
	}

	@Test
	public void moreCallsOfAPathThanItsLimitInAMinuteAreRefused() throws Exception {
		String token = newToken();
		// Sets the limit of path "pojo" to 2. pojo/0 and pojo/1 pass, and pojo/4 is the third call
		// on the path, so it is refused.
		UriPropertiesUtil.setProperty("pojo", "2");
		try {
			for (int i = 0; i < 2; i++) {
				assertEquals(200, RestCalls.call("GET", "pojo/" + i, token(token), null).getStatus());
			}
			assertEquals(401, RestCalls.call("GET", "pojo/4", token(token), null).getStatus());
			RestCalls.remoteAddr = "0:0:0:0:0:0:0:1"; // another client keeps its own count
			for (int i = 0; i < 2; i++) {
				assertEquals(200, RestCalls.call("GET", "pojo/" + i, token(token), null).getStatus());
			}
		} finally {
			RestCalls.remoteAddr = "127.0.0.1";
			// Restores the address and a high limit, so later calls on "pojo" are not refused.
			UriPropertiesUtil.setProperty("pojo", "1000");
		}
	}
}
