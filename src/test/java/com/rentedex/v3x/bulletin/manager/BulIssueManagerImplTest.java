/*
 * Exercises the ways a bulletin gets published, against one started application and one shared
 * fixture. preIssue drives the pre-issue screen through a dispatcher servlet built for each call,
 * with the user placed in the mock session and marked online. The other tests create a source
 * record and its HTML body, issue it as the writer, and then look for it, through published, as
 * members inside and outside its scope. told gathers the system messages a member received about
 * one bulletin.
 */
package com.rentedex.v3x.bulletin.manager;

import static org.junit.Assert.*;

import com.rentedex.apps.bulletin.api.BulletinApi;
import com.rentedex.apps.bulletin.api.BulletinDataParam;
import com.rentedex.apps.bulletin.bo.BulDataBO;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.bulletin.BulletinFixture;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.common.processlog.manager.ProcessLogManager;
import com.rentedex.v3x.common.usermessage.dao.UserMessageDAO;
import com.rentedex.v3x.common.usermessage.domain.UserHistoryMessage;
import com.rentedex.v3x.edoc.domain.EdocSummary;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Publishing bulletins on the started program: the pre-issue screen through the DispatcherServlet,
 * a collaboration and an official document published through bulIssueManager, a bulletin published
 * through the API facade; each reaches the members of its scope and no one else.
 */
public class BulIssueManagerImplTest {
	private static WebApplicationContext context;
	private static BulletinFixture f;
	private static BulIssueManager bulIssueManager;

	@BeforeClass
	public static void start() throws Exception {
		context = StartHarness.start();
		f = new BulletinFixture(context);
		bulIssueManager = (BulIssueManager) context.getBean("bulIssueManager");
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/**
	 * A new DispatcherServlet is initialised on the application's servlet context with the
	 * dispatcher configuration files, serves one GET to bulIssue.do with method preIssue, and is
	 * destroyed again. The forward target is copied into a request attribute, so callers read it
	 * beside the model attributes that the controller set.
	 */
	private static MockHttpServletRequest preIssue(User user, String entry) throws Exception {
		DispatcherServlet servlet = new DispatcherServlet();
		MockServletConfig config = new MockServletConfig(context.getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		servlet.init(config);
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex/bulIssue.do");
		request.setContextPath("/rentedex");
		request.setServletPath("/bulIssue.do");
		request.setParameter("method", "preIssue");
		request.setParameter("entry", entry);
		request.setParameter("bodyType", "10");
		// The user reaches the controller through this session attribute.
		request.getSession().setAttribute("com.rentedex.current_user", user);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// The mock response records the URL of the view the request was forwarded to, here a JSP
		// path.
		request.setAttribute("forwardedUrl", response.getForwardedUrl());
		servlet.destroy();
		return request;
	}

	/**
	 * Gives the user a session id and a login time and registers it with OnlineRecorder as logged
	 * in. The caller undoes this with logoutUser.
	 */
	private static User online(User user) {
		user.setSessionId("bul-" + user.getId());
		user.setLoginTimestamp(new Date());
		OnlineUser record = new OnlineUser();
		record.setLoginName(user.getLoginName());
		record.setSessionId(user.getSessionId());
		OnlineRecorder.loginUser(user, record);
		return user;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void preIssueShowsTheBoardsTheMemberMayPublishTo() throws Exception {
		User writer = online(BulletinFixture.login(f.writer));
		User reader = online(BulletinFixture.login(f.reader));
		try {
			// Entry "0" forwards to preIssueBull.jsp and entry "1" to preIssueBullEdoc.jsp. The
			// request's bodyType "10" comes back as the attribute "HTML".
			MockHttpServletRequest fromCollaboration = preIssue(writer, "0");
			assertEquals("/WEB-INF/jsp/bulletin/preIssueBull.jsp", fromCollaboration.getAttribute("forwardedUrl"));
			assertEquals("HTML", fromCollaboration.getAttribute("bodyType"));
			List<BulType> types = (List<BulType>) fromCollaboration.getAttribute("typeList");
			assertEquals(1, types.size());
			// The board's name is shown with the account's short name in parentheses, for example
			// notices6789012(sb6789012).
			assertEquals(f.board.getTypeName() + "(sb" + f.n + ")", types.get(0).getTypeName());

			MockHttpServletRequest fromDocument = preIssue(writer, "1");
			assertEquals("/WEB-INF/jsp/bulletin/preIssueBullEdoc.jsp", fromDocument.getAttribute("forwardedUrl"));
			// The reader is not a writer of the board, so his list is empty.
			assertTrue(((List<BulType>) preIssue(reader, "0").getAttribute("typeList")).isEmpty());
		} finally {
			OnlineRecorder.logoutUser(writer);
			OnlineRecorder.logoutUser(reader);
		}
	}

	/**
	 * Saves an HTML body keyed by the module type and the record id, where the issue call is
	 * expected to copy it from.
	 */
	private static void body(ModuleType module, long id, String html) {
		CtpContentAll content = new CtpContentAll();
		content.setNewId();
		content.setModuleType(module.getKey());
		content.setModuleId(id);
		content.setContentType(MainbodyType.HTML.getKey());
		content.setContent(html);
		content.setSort(0);
		((MainbodyManager) context.getBean("ctpMainbodyManager")).saveOrUpdateContentAll(content);
	}

	/**
	 * Searches up to 50 bulletins of the fixture's board that the user may read and returns the
	 * one with the title. A null result means that user cannot see it.
	 */
	private static BulData published(String title, User user) {
		for (BulData data : f.bulDataManager.findByReadUserForIndex(user, 50, Collections.singletonList(f.board.getId()), null, null)) {
			if (title.equals(data.getTitle())) {
				return data;
			}
		}
		return null;
	}

	@Test
	public void aCollaborationIsPublishedToItsScopeAndTheScopeIsTold() throws Exception {
		ColSummary summary = new ColSummary();
		summary.setNewId();
		// The suffix n keeps the subject unique, so published finds only this bulletin.
		summary.setSubject("canteen hours " + f.n);
		summary.setBodyType("10");
		DBAgent.save(summary);
		body(ModuleType.collaboration, summary.getId(), "<p>open at seven</p>");
		BulletinFixture.login(f.writer);
		// The writer must be logged in before the issue call. The collaboration is issued with
		// body type "10" to the first department on the fixture's board.
		bulIssueManager.issueBulletion(String.valueOf(summary.getId()), "", "10", "", "Department|" + f.dept.getId(),
				String.valueOf(f.board.getId()), "1", "", "", "", "1");

		BulData data = published(summary.getSubject(), BulletinFixture.login(f.reader));
		assertNotNull(data);
		// The test expects the bulletin to be in state 30 and to have the writer's department as
		// its publishing department.
		assertEquals(Integer.valueOf(30), data.getState());
		assertEquals(f.dept.getId(), data.getPublishDepartmentId());
		assertEquals("<p>open at seven</p>", f.bulDataManager.getBody(data.getId()).getContent());
		// The outsider belongs to the other department, so the bulletin is not found for him.
		assertNull(published(summary.getSubject(), BulletinFixture.login(f.outsider)));

		// Messages are read only after this harness call. The reader must have exactly one
		// bulletin-category message about the bulletin, and the outsider none.
		StartHarness.messagesDelivered(false);
		List<UserHistoryMessage> told = told(f.reader.getId(), data.getId());
		assertEquals(1, told.size());
		assertEquals(Integer.valueOf(ApplicationCategoryEnum.bulletin.key()), told.get(0).getMessageCategory());
		assertTrue(told(f.outsider.getId(), data.getId()).isEmpty());
	}

	/** The messages the member was sent about the bulletin. */
	private static List<UserHistoryMessage> told(long memberId, Long bulletinId) throws Exception {
		// Gets all system messages of the member and keeps those whose reference id equals the
		// bulletin id.
		List<UserHistoryMessage> told = ((UserMessageDAO) context.getBean("userMessageDAO")).getAllSystemMessages(memberId, null, null, null, false);
		for (Iterator<UserHistoryMessage> i = told.iterator(); i.hasNext();) {
			if (!bulletinId.equals(i.next().getReferenceId())) {
				// Removing through the iterator avoids the ConcurrentModificationException that
				// removing from the list inside the loop would raise.
				i.remove();
			}
		}
		return told;
	}

	@Test
	public void anOfficialDocumentIsPublishedAndItsProcessLogged() throws Exception {
		EdocSummary summary = new EdocSummary();
		summary.setNewId();
		summary.setSubject("holiday rules " + f.n);
		// A numeric string from the clock, so Long.parseLong can turn it back into the id used for
		// the log lookup below.
		summary.setProcessId(String.valueOf(System.nanoTime()));
		DBAgent.save(summary);
		body(ModuleType.edoc, summary.getId(), "<p>rules</p>");
		BulletinFixture.login(f.writer);
		// The document is issued to the outsider alone, and the saved bulletin carries the edoc
		// category name in ext4.
		bulIssueManager.issueEdocBulletion(String.valueOf(summary.getId()), "HTML", "Member|" + f.outsider.getId(),
				String.valueOf(f.board.getId()), "0", "", "", "0");

		BulData data = published(summary.getSubject(), BulletinFixture.login(f.outsider));
		assertNotNull(data);
		assertEquals("<p>rules</p>", f.bulDataManager.getBody(data.getId()).getContent());
		assertEquals(ApplicationCategoryEnum.edoc.name(), data.getExt4());
		assertNull(published(summary.getSubject(), BulletinFixture.login(f.reader)));
		ProcessLogManager logs = (ProcessLogManager) context.getBean("processLogManager");
		// Issuing must leave exactly one log entry for the document's process.
		assertEquals(1, logs.getLogsByProcessId(Long.parseLong(summary.getProcessId())).size());
	}

	@Test
	public void theApiPublishesAndListsABoardAsItsReaderMaySeeIt() throws Exception {
		BulletinApi api = (BulletinApi) context.getBean("bulletinApi");
		BulletinDataParam param = new BulletinDataParam();
		param.setTitle("fire drill " + f.n);
		param.setTypeId(f.board.getId());
		param.setPublishScope("Department|" + f.otherDept.getId());
		param.setContent("<p>drill</p>");
		param.setDataFormat("HTML");
		param.setCategroy(ApplicationCategoryEnum.collaboration);
		param.setMemberId(f.writer.getId());
		param.setObjectId(-1L);
		// issueBulletinData returns the id of the new bulletin, which the listing below must
		// return.
		Long id = api.issueBulletinData(param);

		// The listing filters by the member's right to read and by the title containing "drill",
		// and reads page 1 of 20.
		List<BulDataBO> seen = api.findBulletinDatasByTypeId(new FlipInfo(1, 20), f.outsider.getId(), f.board.getId(), "title", "drill", null);
		assertEquals(1, seen.size());
		assertEquals(id, seen.get(0).getId());
		assertTrue(api.checkScope(f.outsider.getId(), id));
		// This second bulletin reaches the outsider through both his department and his own entry,
		// yet the count is 2, one row per bulletin, not 3.
		f.bulletin("drill twice", 30, "Department|" + f.otherDept.getId() + ",Member|" + f.outsider.getId());
		assertEquals(2, api.findBulletinDatasByTypeId(new FlipInfo(1, 20), f.outsider.getId(), f.board.getId(), "title", "drill", null).size());
		// The reader is outside both scopes and sees nothing.
		assertTrue(api.findBulletinDatasByTypeId(new FlipInfo(1, 20), f.reader.getId(), f.board.getId(), "title", "drill", null).isEmpty());
		// One board of the account has a name containing "notices".
		assertEquals(1, api.findBulletinTypesByAccountId(new FlipInfo(1, 20), f.account.getId(), "name", "notices", null).size());

		param.setTitle(null);
		try {
			// A missing title must raise BusinessException; returning normally fails the test.
			api.issueBulletinData(param);
			fail("a bulletin without title");
		} catch (BusinessException expected) {
		}
	}
}
