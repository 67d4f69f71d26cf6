/*
 * Drives the news REST resources through RestCalls, as members logged in on their phones. Jackson
 * parses the JSON replies, and DBAgent reads the stored rows to check them. NewsFixture is built
 * once for the class and shares one account, writer, reader, news type and suffix n among the
 * tests. Each test therefore creates news with its own titles. Messages to members are checked
 * through the fixture's messages helper.
 */
package com.rentedex.v3x.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.rest.RestCalls;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsReply;
import com.rentedex.v3x.news.manager.NewsReadManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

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
 * News over REST (cmpNews, cmpNewsList) through web.xml's Jersey servlet, as members logged in on
 * their phones call it: a collaboration published as news, read, commented, liked and audited; the
 * lists, counts and search of the news a member may read.
 */
public class CmpNewsResourceTest {
	/**
	 * One mapper, reused for every reply and for the comment JSON nested inside a reply.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	private static NewsFixture f;

	@BeforeClass
	public static void start() throws Exception {
		f = new NewsFixture();
		// Runs after the fixture, whose constructor has already started the harness.
		RestCalls.start();
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/**
	 * Makes the member the thread's current user and also puts that user in a fresh session under
	 * com.rentedex.current_user. Fails unless the status is 200, with the body as the failure
	 * message. The body is then parsed into a Map, List or Number, depending on the JSON.
	 */
	private static Object call(V3xOrgMember member, String method, String path, String json) throws Exception {
		User user = f.login(member);
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("com.rentedex.current_user", user);
		MockHttpServletResponse r = RestCalls.call(method, path, null, json, session);
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		return JSON.readValue(r.getContentAsString(), Object.class);
	}

	private static Map<?, ?> map(V3xOrgMember member, String method, String path, String json) throws Exception {
		return (Map<?, ?>) call(member, method, path, json);
	}

	/**
	 * Reads the stored row rather than an object the test holds, so counters updated on the server
	 * are visible.
	 */
	private static NewsData stored(long id) {
		return (NewsData) DBAgent.get(NewsData.class, id);
	}

	@Test
	public void aCollaborationIsPublishedReadCommentedAndLiked() throws Exception {
		String title = "周报" + f.n;
		long summary = f.collaboration(title, "<p>本周新闻</p>");
		// The 10 in the path is the body type the fixture gives its collaborations.
		Map<?, ?> prepared = map(f.writer, "GET", "cmpNews/issue/prepare/10", null);
		assertEquals(Boolean.TRUE, prepared.get("issueFlag"));
		assertEquals("HTML", prepared.get("bodyType"));
		List<?> types = (List<?>) prepared.get("typeList");
		assertEquals(1, types.size());
		assertEquals(f.type.getTypeName() + "(snw" + f.n + ")", ((Map<?, ?>) types.get(0)).get("typeName"));

		assertEquals("success", map(f.writer, "POST", "cmpNews/issue",
				"{\"summaryId\":\"" + summary + "\",\"affairId\":\"0\",\"typeId\":\"" + f.type.getId() + "\"}").get("state"));
		// The issue reply carries no id, so the news is found by its unique title.
		List<?> found = DBAgent.find("from NewsData where title = :t", Collections.singletonMap("t", title));
		assertEquals(1, found.size());
		NewsData news = (NewsData) found.get(0);
		// Issuing stores the news in state 30, the state the list test gives its published items.
		assertEquals(30, news.getState().intValue());
		assertEquals(f.type.getId(), news.getTypeId());
		assertEquals("<p>本周新闻</p>", f.newsDataManager.getBody(news.getId()).getContent());
		// The department the writer was created in, named "dept" + "nw" + n.
		assertEquals("dept" + "nw" + f.n, news.getPublishDepartmentName());
		assertEquals(1, f.messages(f.reader, "发布了新闻《" + title + "》").size());

		// the reader opens it: counted once and marked read
		Map<?, ?> detail = map(f.reader, "GET", "cmpNews/" + news.getId() + "/0/x", null);
		assertEquals(title, detail.get("title"));
		assertEquals("<p>本周新闻</p>", detail.get("content"));
		assertEquals(Boolean.TRUE, detail.get("stateFlag"));
		// Opening the news once raises the read count from 0 to 1 and adds one read record.
		assertEquals(1, stored(news.getId()).getReadCount().intValue());
		assertEquals(1, ((NewsReadManager) NewsFixture.bean("newsReadManager")).getReadListByData(news.getId()).size());

		// comments: one, and a reply to it; both listed, then the comment taken back with its reply
		Map<?, ?> comment = JSON.readValue((String) map(f.reader, "POST", "cmpNews/replay",
				"{\"newsId\":" + news.getId() + ",\"type\":0,\"content\":\"好消息\"}").get("state"), Map.class);
		Long commentId = ((Number) comment.get("id")).longValue();
		// type 1 with toReplyId and toMemberId makes a reply to the comment, and a message to the
		// reader.
		map(f.writer, "POST", "cmpNews/replay", "{\"newsId\":" + news.getId() + ",\"type\":1,\"toReplyId\":" + commentId
				+ ",\"toMemberId\":" + f.reader.getId() + ",\"content\":\"谢谢\"}");
		assertEquals(1, f.messages(f.reader, "nw" + f.n + "回复了你在新闻《" + title + "》中的评论").size());
		// a comment on a news no longer stored is refused as on an unpublished one
		assertEquals("-1", map(f.reader, "POST", "cmpNews/replay", "{\"newsId\":-1,\"type\":0,\"content\":\"晚了\"}").get("state"));
		// The count includes both the comment and its reply; the refused comment on news -1 adds
		// nothing.
		assertEquals(2, stored(news.getId()).getReplyNumber().intValue());
		// The list holds top-level comments only; the reply is nested under subReplys.
		List<?> comments = (List<?>) map(f.writer, "POST", "cmpNews/replays", "{\"newsId\":\"" + news.getId() + "\",\"pageNo\":\"1\"}").get("data");
		assertEquals(1, comments.size());
		Map<?, ?> listed = (Map<?, ?>) comments.get(0);
		assertEquals("好消息", listed.get("replayContent"));
		assertEquals("nr" + f.n, listed.get("fromMemberName"));
		// canDelete comes back as the string "true", not a boolean.
		assertEquals("true", listed.get("canDelete"));
		assertEquals("谢谢", ((Map<?, ?>) ((List<?>) listed.get("subReplys")).get(0)).get("replayContent"));

		// likes: of the news (once a member) and of the comment, each telling its writer
		assertEquals("success", map(f.reader, "GET", "cmpNews/like/" + news.getId(), null).get("state"));
		// The same member likes the news a second time; the sum stays at 1.
		map(f.reader, "GET", "cmpNews/like/" + news.getId(), null);
		assertEquals(1, stored(news.getId()).getPraiseSum().intValue());
		assertEquals(1, f.messages(f.writer, "nr" + f.n + "赞了你的新闻《" + title + "》").size());
		assertEquals("success", map(f.writer, "GET", "cmpNews/replay/like/" + commentId + "/" + news.getId(), null).get("state"));
		assertEquals(1, ((NewsReply) DBAgent.get(NewsReply.class, commentId)).getPraiseSum().intValue());
		assertEquals(1, f.messages(f.reader, "nw" + f.n + "赞了你在新闻《" + title + "》中的评论").size());

		// Removing the comment also removes its reply, so the count falls from 2 to 0. The comment
		// row stays in the table with deleteFlag set to 1.
		assertEquals("ok", map(f.reader, "GET", "cmpNews/replays/remove/" + commentId + "/0", null).get("deleteFlag"));
		assertEquals(0, stored(news.getId()).getReplyNumber().intValue());
		assertEquals(1, ((NewsReply) DBAgent.get(NewsReply.class, commentId)).getDeleteFlag().intValue());
	}

	@Test
	public void theAuditorAuditsAWaitingNewsOnce() throws Exception {
		NewsData news = f.news("待审" + f.n, 10, "<p>草稿</p>");
		// News in state 10, opened through the detail path with 2.
		Map<?, ?> detail = map(f.writer, "GET", "cmpNews/" + news.getId() + "/2/x", null);
		assertEquals(Boolean.TRUE, detail.get("stateFlag"));
		// Locked directly on the manager. The previous call left the writer as the thread's
		// current user, so the writer holds the lock.
		assertEquals("news.lockaction.audit", f.newsDataManager.lock(news.getId(), "news.lockaction.audit").getAction());
		// another member finds it held by the auditor
		Map<?, ?> held = map(f.reader, "GET", "cmpNews/" + news.getId() + "/2/x", null);
		assertEquals(1, ((Number) held.get("lockState")).intValue());

		String audit = "{\"newsId\":\"" + news.getId() + "\",\"form_oper\":\"audit\",\"auditAdvice\":\"\"}";
		// The first audit moves the news from state 10 to 20. A second audit of the same news
		// returns auditAgain.
		assertEquals("success", map(f.writer, "POST", "cmpNews/audit", audit).get("state"));
		assertEquals(20, stored(news.getId()).getState().intValue());
		assertEquals("auditAgain", map(f.writer, "POST", "cmpNews/audit", audit).get("state"));
		// The state endpoint returns the state as a string.
		assertEquals("20", map(f.writer, "GET", "cmpNews/state/" + news.getId(), null).get("state"));
	}

	@Test
	public void aMemberListsCountsAndSearchesTheNewsHeMayRead() throws Exception {
		NewsData first = f.news("季度总结" + f.n, 30, "<p>第一季度的总结</p>");
		f.news("招聘" + f.n, 30, "<p>招聘启事</p>");
		// News in state 10; the reader's lists are checked only for at least two items, since the
		// other tests in the class may leave news of this type.
		f.news("未发" + f.n, 10, "<p>未发布</p>");
		NewsReadManager reads = NewsFixture.bean("newsReadManager");
		// Marks the first item read, so its search hit reports readFlag true.
		reads.setReadState(first.getId(), f.reader.getId());

		Map<?, ?> page = map(f.reader, "POST", "cmpNewsList", "{\"pageNo\":\"1\",\"pageSize\":\"20\",\"curTabId\":\"-1\"}");
		List<?> data = (List<?>) page.get("data");
		assertTrue(String.valueOf(data), data.size() >= 2);
		Map<?, ?> searched = map(f.reader, "POST", "cmpNewsList",
				"{\"pageNo\":\"1\",\"pageSize\":\"20\",\"curTabId\":\"" + f.type.getId() + "\",\"condition\":\"title\",\"value\":\"季度\"}");
		List<?> hits = (List<?>) searched.get("data");
		assertEquals(1, hits.size());
		Map<?, ?> hit = (Map<?, ?>) hits.get(0);
		assertEquals(Boolean.TRUE, hit.get("readFlag"));
		assertEquals("第一季度的总结", hit.get("content"));
		assertTrue(String.valueOf(hit.get("title")), String.valueOf(hit.get("title")).contains("<span style='color: #3076E8;'>季度</span>"));

		// This path returns a bare JSON number, so call is used instead of map.
		assertEquals(1, ((Number) call(f.reader, "GET", "cmpNewsList/count/1", null)).intValue());
		// pageSize 1 caps the list at one item, even though several titles contain n.
		Map<?, ?> robot = map(f.reader, "POST", "cmpNewsList/searchByRobot", "{\"pageNo\":\"1\",\"pageSize\":\"1\",\"condition\":\"title\",\"value\":\"" + f.n + "\"}");
		assertEquals(1, ((List<?>) robot.get("list")).size());
		// The type is listed under the account key.
		Map<?, ?> typeLists = (Map<?, ?>) map(f.reader, "GET", "cmpNewsList/type/typeList", null).get("typeListMap");
		assertEquals(f.type.getTypeName(), ((Map<?, ?>) ((List<?>) typeLists.get("account")).get(0)).get("typeName"));
	}
}
