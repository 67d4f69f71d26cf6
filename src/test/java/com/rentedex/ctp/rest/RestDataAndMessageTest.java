/*
 * Calls the address book, message and bulletin REST resources through RestCalls with one token
 * made in setup. Each call must answer 200 and is parsed into plain maps, lists and numbers.
 * Members and bulletins are made fresh per test with name suffixes from the clock.
 */
package com.rentedex.ctp.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.bulletin.BulletinFixture;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The account's address book over REST (data/addressbook) and the user messages over REST
 * (message/userId sends, message/all and message/unread read them back); the bulletins a member reads
 * over REST (bulletin).
 */
public class RestDataAndMessageTest {

	/**
	 * One token header shared by every call of the class.
	 */
	private static Map<String, String> token;
	private static OrgManager orgManager;
	private static final ObjectMapper JSON = new ObjectMapper();

	@BeforeClass
	public static void start() throws Exception {
		// Organization setup runs before the REST servlet starts and the token is made.
		OrgTestStart.init();
		RestCalls.start();
		token = Collections.singletonMap("token", RestCalls.token());
		orgManager = (OrgManager) AppContext.getBean("orgManager");
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/**
	 * Fails with the body as the message when the status is not 200, then parses the JSON into
	 * maps, lists, strings and numbers.
	 */
	private static Object call(String method, String path, String json) throws Exception {
		MockHttpServletResponse r = RestCalls.call(method, path, token, json);
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		return JSON.readValue(r.getContentAsString(), Object.class);
	}

	@Test
	public void theAddressBookListsTheAccountsMembers() throws Exception {
		V3xOrgMember member = OrgTestStart.member(orgManager, "book" + System.nanoTime() % 100000, "book@localhost");
		List<?> book = (List<?>) call("GET", "data/addressbook/" + member.getOrgAccountId(), null);
		// The account is expected to hold only this member, in a department named "dept" plus the
		// member's name.
		assertEquals(1, book.size());
		Map<?, ?> entry = (Map<?, ?>) book.get(0);
		assertEquals(member.getName(), entry.get("name"));
		assertEquals("book@localhost", entry.get("email"));
		assertEquals("dept" + member.getName(), entry.get("deptName"));
	}

	@Test
	public void aMessageSentOverRestReachesTheMember() throws Exception {
		V3xOrgMember to = OrgTestStart.member(orgManager, "msgto" + System.nanoTime() % 100000, null);
		V3xOrgMember from = OrgTestStart.member(orgManager, "msgfrom" + System.nanoTime() % 100000, null);
		// The JSON is built by hand: sendUserId is quoted, and userIds is a number array.
		Map<?, ?> sent = (Map<?, ?>) call("POST", "message/userId", "{\"sendUserId\":\"" + from.getId() + "\",\"userIds\":["
				+ to.getId() + "],\"content\":\"接口发来的消息\"}");
		// Jackson may read the number as any Number type, so it is compared through intValue.
		assertEquals(1, ((Number) sent.get("result")).intValue());

		StartHarness.messagesDelivered(false);
		// The message must appear in both the full list and the unread list of the receiver.
		String all = JSON.writeValueAsString(call("GET", "message/all/" + to.getId(), null));
		assertTrue(all, all.contains("接口发来的消息"));
		assertTrue(JSON.writeValueAsString(call("GET", "message/unread/" + to.getId(), null)).contains("接口发来的消息"));
	}

	@Test
	public void aMemberReadsThePublishedBulletinsOfHisAccount() throws Exception {
		BulletinFixture f = new BulletinFixture(AppContext.getApplicationContext());
		// The third argument names the account as the bulletin's scope, in the form "Account|"
		// plus the id.
		BulData data = f.bulletin("公告" + f.n, 30, "Account|" + f.account.getId());
		Map<?, ?> one = (Map<?, ?>) call("GET", "bulletin/" + data.getId(), null);
		assertEquals("公告" + f.n, one.get("title"));
		assertEquals("<p>公告" + f.n + "</p>", one.get("content"));

		// The query is split into the firstNum and pageSize parameters by RestCalls.
		Map<?, ?> mine = (Map<?, ?>) call("GET", "bulletin/user/loginName/" + f.reader.getLoginName() + "?firstNum=0&pageSize=10", null);
		assertTrue(mine.toString(), JSON.writeValueAsString(mine.get("data")).contains("公告" + f.n));
		Map<?, ?> count = (Map<?, ?>) call("GET", "bulletin/count/loginName/" + f.reader.getLoginName(), null);
		// The reader sees exactly the one bulletin published to his account.
		assertEquals(1, ((Number) count.get("dataCount")).intValue());
	}
}
