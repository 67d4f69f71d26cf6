/*
 * Tests the mobile bulletin REST resources, with each call made in a new session that holds the
 * User BulletinFixture logs in for the calling member. The fixture is built from the context
 * returned by StartHarness.start and supplies the board, the bulletins and the reader, writer,
 * auditor and outsider members that all tests share. answer sends an optional body as JSON,
 * requires status 200 and decodes the reply, reading it a second time when the reply is a JSON
 * string. Results are checked against stored rows through DBAgent and the fixture's managers. The
 * last test starts a DispatcherServlet on the same thread right after another member's REST call
 * and checks that the page works with its own session's user.
 */
package com.rentedex.ctp.rest.resources;

import static org.junit.Assert.*;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.rest.RestCalls;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.bulletin.BulletinFixture;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulReadManager;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The bulletins of the mobile client over REST (the servlet of web.xml), in the logged-in session of
 * a member: a bulletin opened, locked while its auditor audits it, audited, published by its
 * writer; a collaboration published; the list, counts, search and boards of a member; a screen
 * opened on the same thread after another member's call runs as its own member.
 */
public class CmpBulletinResourceTest {
	private static final ObjectMapper JSON = new ObjectMapper();
	private static WebApplicationContext context;
	private static BulletinFixture f;

	@BeforeClass
	public static void start() throws Exception {
		RestCalls.start();
		// The context is taken after RestCalls.start. The fixture and the dispatcher servlet in
		// the last test use it.
		context = StartHarness.start();
		f = new BulletinFixture(context);
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> call(String method, String path, V3xOrgMember member, Object body) throws Exception {
		return (Map<String, Object>) answer(method, path, member, body);
	}

	/** The JSON answer of the member's call (a JSON text answered as a string is read too). */
	private static Object answer(String method, String path, V3xOrgMember member, Object body) throws Exception {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("com.rentedex.current_user", BulletinFixture.login(member));
		MockHttpServletResponse r = RestCalls.call(method, path, null, body == null ? null : JSON.writeValueAsString(body), session);
		assertEquals(r.getContentAsString(), 200, r.getStatus());
		Object answer = JSON.readValue(r.getContentAsString(), Object.class);
		// A reply that is itself a JSON string is parsed again. For example, the text "{\"a\":1}"
		// inside quotes first reads as a String and then as a map with a = 1. A plain string that
		// is not JSON makes the second read throw.
		return answer instanceof String ? JSON.readValue((String) answer, Object.class) : answer;
	}

	@Test
	public void aBulletinIsOpenedAuditedUnderItsLockAndPublishedByItsWriter() throws Exception {
		// A bulletin whose scope holds only the reader. The content check below expects the title
		// wrapped in a paragraph.
		BulData published = f.bulletin("rest open", 30, "Member|" + f.reader.getId());
		Map<String, Object> opened = call("GET", "cmpBulletin/" + published.getId() + "/0/none", f.reader, null);
		assertEquals("rest open", opened.get("title"));
		assertEquals("0", opened.get("stateFlag"));
		assertEquals("<p>rest open</p>", opened.get("content"));
		// The first opening adds one entry to the read list.
		assertEquals(1, ((BulReadManager) context.getBean("bulReadManager")).getReadListByData(published.getId()).size());
		call("GET", "cmpBulletin/" + published.getId() + "/0/none", f.reader, null);
		// Opening the same bulletin a second time raises the stored read count to 2.
		assertEquals(Integer.valueOf(2), ((BulData) DBAgent.get(BulData.class, published.getId())).getReadCount());
		// A bulletin whose title is a download link, saved again as a form bulletin through ext4.
		// Its file name holds "$1", which the reply must keep as written, in single quotes.
		BulData form = f.bulletin("<a href=\"/rentedex/fileDownload.do?method=download&fileId=7&v=fromForm&createDate=2026-01-01&filename=cost$1.doc\">", 30, "Member|" + f.reader.getId());
		form.setExt4("form");
		f.bulDataManager.save(form, false);
		assertTrue(String.valueOf(call("GET", "cmpBulletin/" + form.getId() + "/0/none", f.reader, null).get("content")).contains("'cost$1.doc'"));

		BulData waiting = f.bulletin("rest audit", 10, "Member|" + f.reader.getId());
		String path = "cmpBulletin/" + waiting.getId() + "/2/none";
		// The auditor opens the bulletin twice and gets no lockState either time, so his own hold
		// does not block him.
		assertNull(call("GET", path, f.auditor, null).get("lockState"));
		assertNull(call("GET", path, f.auditor, null).get("lockState"));
		// The writer opening it while the auditor holds it gets lockState 1.
		assertEquals(1, call("GET", path, f.writer, null).get("lockState"));

		Map<String, Object> audit = new HashMap<String, Object>();
		audit.put("bulId", String.valueOf(waiting.getId()));
		audit.put("type", "audit");
		assertEquals("success", call("POST", "cmpBulletin/audit", f.auditor, audit).get("state"));
		// A second identical audit answers "auditAgain" instead of "success".
		assertEquals("auditAgain", call("POST", "cmpBulletin/audit", f.auditor, audit).get("state"));
		assertEquals("20", call("GET", "cmpBulletin/state/" + waiting.getId(), f.auditor, null).get("state"));
		// Only the writer may publish. The reader's attempt answers with the noPublish key.
		assertEquals("noPublish", call("GET", "cmpBulletin/publish/" + waiting.getId(), f.reader, null).get("noPublish"));
		assertEquals("true", call("GET", "cmpBulletin/publish/" + waiting.getId(), f.writer, null).get("state"));
		// After the writer publishes, the reader is within the bulletin's scope.
		assertTrue(f.bulDataManager.checkScope(f.reader.getId(), waiting.getId()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aCollaborationIsPublishedOverRest() throws Exception {
		// Preparing for body type 10 lists the fixture's board first.
		Map<String, Object> prepared = call("GET", "cmpBulletin/issue/prepare/10", f.writer, null);
		assertEquals(Boolean.TRUE, prepared.get("issueFlag"));
		assertEquals("HTML", prepared.get("bodyType"));
		assertEquals(f.board.getId().longValue(), ((Number) ((List<Map<String, Object>>) prepared.get("typeList")).get(0).get("id")).longValue());

		// The collaboration is saved directly with a new id, a subject made unique by f.n, and the
		// same body type used by the prepare call.
		ColSummary summary = new ColSummary();
		summary.setNewId();
		summary.setSubject("rest issue " + f.n);
		summary.setBodyType("10");
		DBAgent.save(summary);
		Map<String, Object> issue = new HashMap<String, Object>();
		issue.put("summaryId", String.valueOf(summary.getId()));
		issue.put("typeId", String.valueOf(f.board.getId()));
		issue.put("issueScopeMemberIds", "Member|" + f.outsider.getId());
		assertEquals("success", call("POST", "cmpBulletin/issue", f.writer, issue).get("state"));
		// No other test in this class scopes a bulletin to the outsider, so exactly one bulletin
		// is counted for him.
		assertEquals(1, f.bulDataManager.findMyBulDatasCount(f.outsider.getId()).intValue());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aMemberListsCountsAndSearchesHisBulletins() throws Exception {
		// Three bulletins are scoped to the auditor only. The other tests scope none to him, so
		// the totals below come to 3.
		for (String title : new String[] { "rest list a", "rest list b", "rest list c" }) {
			f.bulletin(title, 30, "Member|" + f.auditor.getId());
		}
		// Page 1 with size 2, so the total is 3 while the data holds 2 entries. dataSoure is the
		// key as the resource reads it.
		Map<String, String> query = new HashMap<String, String>();
		query.put("pageNo", "1");
		query.put("pageSize", "2");
		query.put("condition", "title");
		query.put("dataSoure", "list");
		Map<String, Object> page = call("POST", "cmpBulletins", f.auditor, query);
		assertEquals(3, page.get("total"));
		List<Map<String, Object>> data = (List<Map<String, Object>>) page.get("data");
		assertEquals(2, data.size());
		// The matched word comes back wrapped in a coloured span.
		assertTrue(String.valueOf(data.get(0).get("title")).contains("<span style='color: #3076E8;'>list</span>"));

		query.put("condition", "publishUser");
		query.put("dataSoure", "writer");
		data = (List<Map<String, Object>>) call("POST", "cmpBulletins", f.auditor, query).get("data");
		assertTrue(String.valueOf(data.get(0).get("publishMemberName")).contains("<span style='color: #3076E8;'>writer</span>"));
		query.put("condition", "publishDate");
		// All three bulletins were made today, so searching by today's date finds all of them.
		query.put("dataSoure", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		assertEquals(3, call("POST", "cmpBulletins", f.auditor, query).get("total"));

		// answer is used because the count is a bare number, not a map.
		assertEquals(3, answer("GET", "cmpBulletins/count/0", f.auditor, null));
		Map<String, String> robot = new HashMap<String, String>();
		robot.put("conditionValue", "rest list");
		Map<String, Object> found = call("POST", "cmpBulletins/searchByRobot", f.auditor, robot);
		assertEquals(3, ((List<Object>) found.get("list")).size());
		Map<String, Object> boards = (Map<String, Object>) call("GET", "cmpBulletins/type/typeList", f.auditor, null).get("typeListMap");
		assertEquals(1, ((List<Object>) boards.get("corporation")).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aScreenAfterAnotherMembersRestCallRunsAsItsOwnMember() throws Exception {
		// The writer's User gets its own session id and login time and is recorded as online
		// before the page call. It is logged out again in finally.
		User writer = BulletinFixture.login(f.writer);
		writer.setSessionId("rest-screen-" + f.n);
		writer.setLoginTimestamp(new Date());
		OnlineUser record = new OnlineUser();
		record.setLoginName(writer.getLoginName());
		record.setSessionId(writer.getSessionId());
		OnlineRecorder.loginUser(writer, record);
		// The dispatcher servlet is built on the started context's servlet context with the
		// dispatcher-*.xml configuration.
		MockServletConfig config = new MockServletConfig(context.getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		DispatcherServlet servlet = new DispatcherServlet();
		servlet.init(config);
		try {
			// The reader's REST call runs first on this same thread, just before the writer's page
			// call.
			answer("GET", "cmpBulletins/count/0", f.reader, null);
			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex/bulIssue.do");
			request.setContextPath("/rentedex");
			request.setServletPath("/bulIssue.do");
			request.setParameter("method", "preIssue");
			request.setParameter("bodyType", "10");
			// Only the request session names the writer. The page must list the boards from that
			// user and not from the reader of the earlier call.
			request.getSession().setAttribute("com.rentedex.current_user", writer);
			servlet.service(request, new MockHttpServletResponse());
			List<BulType> boards = (List<BulType>) request.getAttribute("typeList");
			assertEquals(1, boards.size());
			assertEquals(f.board.getId(), boards.get(0).getId());
		} finally {
			// The servlet is destroyed and the writer is logged out even when an assertion fails,
			// so no online record is left behind.
			servlet.destroy();
			OnlineRecorder.logoutUser(writer);
		}
	}
}
