/*
 * Exercises the forum's REST endpoints through RestCalls, each call made in a mock session for a
 * member or, for single sign-on paths, with a token. start runs RestCalls.start, then creates an
 * author and an outsider through OrgTestStart, a reader by hand in the author's account and
 * department, and a board of the author's account that the author manages. These stay in static
 * fields for every test. call sends a JSON body, requires status 200 and parses the reply into
 * plain maps and lists. history reads the stored messages once delivery has run. board and session
 * are package-private so BbsPortalTest builds its boards and users the same way.
 */
package com.rentedex.v3x.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.rest.RestCalls;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The forum over REST (bbs, bbsList) on the started program, in the sessions of logged-in members:
 * an author and a reader of one account, a member of another account, and a board of the account
 * that the author manages.
 */
public class BbsRestTest {
	/**
	 * One mapper for both request bodies and responses. Reading into Object.class gives Maps,
	 * Lists, Strings, Booleans, and Integer for small numbers, which is why counts are compared
	 * with int literals and ids go through String.valueOf.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	private static V3xOrgMember author;
	private static V3xOrgMember reader;
	private static V3xOrgMember outsider;
	private static V3xBbsBoard board;

	@BeforeClass
	public static void start() throws Exception {
		RestCalls.start();
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		// Last five digits of System.nanoTime(), suffixed to login names and the board's name.
		String n = String.valueOf(System.nanoTime() % 100000);
		author = OrgTestStart.member(orgManager, "bbsa" + n, "bbsa" + n + "@rentedex.test");
		// Built by hand rather than through OrgTestStart so that he shares the author's account
		// and department.
		reader = new V3xOrgMember();
		reader.setName("bbsr" + n);
		reader.setLoginName("bbsr" + n);
		reader.setPassword("secret");
		reader.setOrgAccountId(author.getOrgAccountId());
		reader.setOrgDepartmentId(author.getOrgDepartmentId());
		orgManager.addMember(reader);
		outsider = OrgTestStart.member(orgManager, "bbso" + n, "bbso" + n + "@rentedex.test");
		board = board("board" + n, author.getOrgAccountId(), author.getId());
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/** A board of the account's space, managed by the member given, as the forum's board screen makes it. */
	static V3xBbsBoard board(String name, Long accountId, Long admin) {
		V3xBbsBoard board = new V3xBbsBoard();
		board.setName(name);
		board.setAccountId(accountId);
		// Space flag 2, open to all with authType 0, no anonymous posting or replies, and three
		// topped articles. The callers use the returned board's id, which createV3xBbsBoard gives
		// it.
		board.setAffiliateroomFlag(2);
		board.setFlag(0);
		board.setAnonymousFlag((byte) 0);
		board.setAnonymousReplyFlag((byte) 0);
		board.setOrderFlag(0);
		board.setSort(1);
		board.setTopNumber(3);
		board.setAuthType(0);
		board.setBoardTime(new Timestamp(System.currentTimeMillis()));
		((BbsBoardManager) AppContext.getBean("bbsBoardManager")).createV3xBbsBoard(board, Collections.singletonList(admin));
		return board;
	}

	static MockHttpSession session(V3xOrgMember member) {
		// The account id fills both the login account and the account. No resource codes are
		// added; BbsPortalTest adds the one it needs.
		User user = new User();
		user.setId(member.getId());
		user.setName(member.getName());
		user.setLoginName(member.getLoginName());
		user.setLoginAccount(member.getOrgAccountId());
		user.setAccountId(member.getOrgAccountId());
		user.setDepartmentId(member.getOrgDepartmentId());
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(Constants.SESSION_CURRENT_USER, user);
		return session;
	}

	@SuppressWarnings("unchecked")
	static <T> T call(String method, String path, Object body, V3xOrgMember member) throws Exception {
		// The third argument is null here; the token calls pass a token map in that place. A null
		// body sends no content, and a null member sends no session.
		MockHttpServletResponse r = RestCalls.call(method, path, null, body == null ? null : JSON.writeValueAsString(body),
				member == null ? null : session(member));
		// A non-200 status fails with the response body as the message.
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		return (T) JSON.readValue(r.getContentAsString(), Object.class);
	}

	/**
	 * Keys and values alternate. For example, ("a", 1, "b", 2) gives {a=1, b=2}. An odd length
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new java.util.HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** The messages of the article that the member got (read ones only where read), once the message worker has sent them. */
	static List<Map<String, Object>> history(V3xOrgMember member, Long article, boolean read) throws Exception {
		// Delivery runs first, so the table holds the messages of the publish or reply being
		// checked. With read true, only messages marked read (is_read = 1) count.
		StartHarness.messagesDelivered(false);
		JDBCAgent agent = new JDBCAgent();
		try {
			agent.execute("select message_content from v3x_user_history_message where receiver_id = ? and reference_id = ?"
					+ (read ? " and is_read = 1" : ""), Arrays.<Object>asList(member.getId(), article));
			return agent.resultSetToList();
		} finally {
			agent.close();
		}
	}

	private static Long publish(String name) throws Exception {
		// The reply is the new article's id, which may come back as a number or a string, so it
		// goes through String.valueOf before Long.valueOf.
		Object id = call("POST", "bbs", map("boardId", board.getId(), "articleName", name, "content", "<p>大家好</p>"), author);
		return Long.valueOf(String.valueOf(id));
	}

	@Test
	public void anArticleIsPublishedToTheAccountReadPraisedAndDeleted() throws Exception {
		Long id = publish("春游");

		// the reader of the account is told and lists it; the member of another account does not see it
		assertEquals(1, history(reader, id, false).size());
		// Searches titles for "春" as the reader. total is 1, counting only the article just
		// published.
		Map<String, Object> list = call("POST", "bbsList", map("condition", "title", "textfield1", "春"), reader);
		assertEquals(1, list.get("total"));
		assertEquals("春游", ((Map<?, ?>) ((List<?>) list.get("data")).get(0)).get("articleName"));
		// Listing with no conditions gives the outsider an empty data list.
		assertEquals(0, ((List<?>) ((Map<?, ?>) call("POST", "bbsList", map(), outsider)).get("data")).size());

		// opened: the message is read, the click counted, the read mark kept; he may reply but not delete
		Map<String, Object> detail = call("GET", "bbs/detail/" + id + "/bbs", null, reader);
		assertEquals(Boolean.TRUE, detail.get("success"));
		assertEquals("<p>大家好</p>", ((Map<?, ?>) detail.get("article")).get("content"));
		// canDel comes back as the string "false" while canReply is a Boolean, so the two are
		// compared with different types.
		assertEquals("false", detail.get("canDel"));
		assertEquals(Boolean.TRUE, detail.get("canReply"));
		// The first open counts one click and marks the reader's message read. The second open
		// below gives 2.
		assertEquals(1, ((Map<?, ?>) detail.get("article")).get("clickNumber"));
		assertEquals(1, history(reader, id, true).size());
		detail = call("GET", "bbs/detail/" + id + "/bbs", null, reader);
		assertEquals(2, ((Map<?, ?>) detail.get("article")).get("clickNumber"));

		// praised once only
		assertEquals("true", ((Map<?, ?>) call("POST", "bbs/" + id + "/praise", null, reader)).get("success"));
		// A second praise by the same reader answers "false".
		assertEquals("false", ((Map<?, ?>) call("POST", "bbs/" + id + "/praise", null, reader)).get("success"));

		// only its author (or the board's manager) deletes it; then it is gone
		assertEquals("noAuth", ((Map<?, ?>) call("GET", "bbs/remove/" + id, null, reader)).get("data"));
		// The reader's attempt answers noAuth and the author's answers ok. After that, opening the
		// article fails.
		assertEquals("ok", ((Map<?, ?>) call("GET", "bbs/remove/" + id, null, author)).get("data"));
		assertEquals(Boolean.FALSE, ((Map<?, ?>) call("GET", "bbs/detail/" + id + "/bbs", null, reader)).get("success"));

		// a draft is kept, not published
		Map<String, Object> saved = call("POST", "bbs/save", map("boardId", board.getId(), "articleName", "草稿", "draft", true), author);
		// A draft save answers success with the new id in data. No message is sent for it, and it
		// stays out of the reader's list.
		assertEquals(Boolean.TRUE, saved.get("success"));
		assertTrue(history(reader, Long.valueOf(String.valueOf(saved.get("data"))), false).isEmpty());
		assertFalse(call("POST", "bbsList", map(), reader).toString().contains("草稿"));
		// The outsider cannot save to the board: success is false.
		assertEquals(Boolean.FALSE, ((Map<?, ?>) call("POST", "bbs/save", map("boardId", board.getId(), "articleName", "x"), outsider)).get("success"));
	}

	@Test
	public void repliesAreAddedPraisedListedAndRemoved() throws Exception {
		Long id = publish("周会");
		// Type 4 is a reply to the article. The face code in the content is rendered as an image
		// path, which the replies listing checks below.
		Map<String, String> added = call("POST", "bbs/reply/add",
				map("type", "4", "articleId", id, "content", "好[微笑]", "anonymous", 0), reader);
		assertEquals("true", added.get("success"));
		// The reply comes back as a JSON string inside the JSON answer, so it is parsed a second
		// time to read its id.
		Long reply = ((Number) JSON.readValue(added.get("reply"), Map.class).get("id")).longValue();
		assertTrue(history(author, id, false).toString().contains(reader.getName() + "回复了讨论《周会》"));
		// Type 5 answers the first reply, which is given as both toReplyId and replyId.
		call("POST", "bbs/reply/add", map("type", "5", "articleId", id, "toReplyId", reply, "replyId", reply,
				"content", "收到", "anonymous", 0), author);
		assertEquals("true", ((Map<?, ?>) call("POST", "bbs/reply/praise/" + reply, null, author)).get("success"));

		Map<String, Object> replies = call("GET", "bbs/" + id + "/replys", null, author);
		// total counts the one top-level reply, with the author's answer in its childList. The
		// article's replyNumber counts both, giving 2.
		assertEquals(1, replies.get("total"));
		Map<?, ?> top = (Map<?, ?>) ((List<?>) replies.get("data")).get(0);
		assertTrue(String.valueOf(top.get("content")).contains("face/5_1.gif"));
		assertEquals(1, top.get("praiseSum"));
		assertEquals(1, ((List<?>) top.get("childList")).size());
		assertEquals(2, ((Map<?, ?>) ((Map<?, ?>) call("GET", "bbs/detail/" + id + "/bbs", null, author)).get("article")).get("replyNumber"));

		// the reply and the reply to it go; the outsider may not remove them
		assertEquals("false", ((Map<?, ?>) call("POST", "bbs/reply/remove", map("articleId", id, "replyId", reply), outsider)).get("success"));
		// The outsider's removal answers "false" and the reader's "true". Afterwards total and
		// replyNumber are both 0, so removing the reply also took the answer to it.
		assertEquals("true", ((Map<?, ?>) call("POST", "bbs/reply/remove", map("articleId", id, "replyId", reply), reader)).get("success"));
		assertEquals(0, ((Map<?, ?>) call("GET", "bbs/" + id + "/replys", null, author)).get("total"));
		assertEquals(0, ((Map<?, ?>) ((Map<?, ?>) call("GET", "bbs/detail/" + id + "/bbs", null, author)).get("article")).get("replyNumber"));
	}

	@Test
	public void theBoardListsAnswerTheirCallers() throws Exception {
		// The create screen's data lists boards by kind. The test expects the first "account"
		// board to be this one.
		Map<?, ?> create = call("GET", "bbs/create", null, author);
		assertEquals(board.getName(), ((Map<?, ?>) ((List<?>) ((Map<?, ?>) create.get("data")).get("account")).get(0)).get("name"));
		// The mobile board list gives the reader one account board and marks him as a V5 member.
		Map<?, ?> mobile = call("GET", "bbsList/type/typeList", null, reader);
		assertEquals(1, ((List<?>) ((Map<?, ?>) mobile.get("typeListMap")).get("account")).size());
		assertEquals(Boolean.TRUE, mobile.get("isV5Member"));

		// single sign-on callers name the member by login name: the boards he manages, their latest articles
		Thread.sleep(1000); // issue times are kept to the second, and an article of the other cases may share the last one
		publish("迎新");
		// the phone's first page of the latest articles (pageNo 1) starts with the newest
		assertTrue(call("POST", "bbs/getBbsThreeList", map("pageNo", "1", "pageSize", "1"), reader).toString().contains("迎新"));
		// These calls carry a token from RestCalls.token and no member session.
		Map<String, String> token = Collections.singletonMap("token", RestCalls.token());
		// The unit's boards, listed by account id, include this board.
		String boards = RestCalls.call("GET", "bbs/bbsType/unit/" + author.getOrgAccountId(), token, null).getContentAsString();
		assertTrue(boards, boards.contains(board.getName()));
		// By login name: the author manages the board, so his list holds its latest article, while
		// the reader's list is an empty JSON array.
		String managed = RestCalls.call("GET", "bbs/unit/" + author.getOrgAccountId() + "/" + author.getLoginName(), token, null)
				.getContentAsString();
		assertTrue(managed, managed.contains("迎新"));
		assertEquals("[]", RestCalls.call("GET", "bbs/unit/" + author.getOrgAccountId() + "/" + reader.getLoginName(), token, null)
				.getContentAsString());
		// Asked for this board by login name, the author's answer holds the article and the
		// reader's doesn't.
		assertTrue(RestCalls.call("GET", "bbs/bbsType/" + board.getId() + "/" + author.getLoginName(), token, null)
				.getContentAsString().contains("迎新"));
		assertFalse(RestCalls.call("GET", "bbs/bbsType/" + board.getId() + "/" + reader.getLoginName(), token, null)
				.getContentAsString().contains("迎新"));
	}
}
