/*
 * Drives the knowledge controller through a DispatcherServlet built over the context that
 * StartHarness starts. Each mock request carries a member in its session, and each test checks the
 * forwarded view, the request attributes and the rows left in the database. start creates one
 * account and department with two online members, author and reader, who are shared across the
 * tests. Tests also set CurrentUser themselves because some calls go straight to manager beans
 * rather than through the servlet. Global state touched by a test, such as doc_ranking rows, the
 * points' properties and the author's administrator flag, is put back afterwards.
 */
package com.rentedex.apps.doc;

import static org.junit.Assert.*;

import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.manager.KnowledgeIntegralExcludeManager;
import com.rentedex.apps.doc.manager.KnowledgeManager;
import com.rentedex.apps.doc.manager.KnowledgePageManager;
import com.rentedex.apps.doc.manager.KnowledgeSectionSelector;
import com.rentedex.apps.doc.manager.memberLeave.MemberLeaveClearItemDocImpl;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.apps.doc.vo.DocZoneHotVO;
import com.rentedex.ctp.common.code.CustomCode;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.common.online.OnlineUser;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.login.LoginServlet;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

import org.apache.commons.lang.StringEscapeUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The knowledge centre's screens (/doc/knowledgeController.do) through the program's DispatcherServlet,
 * as two members of a new account: uploading into one's library, favouring, recommending and asking
 * to borrow a document of another, the centre with one's points, the square, the experts' levels and
 * the points' settings; the portal sections, the section tree, and the rules they rest on.
 */
public class KnowledgeCentreTest {

	/**
	 * The started program; beans are fetched from it by name in every test.
	 */
	private static WebApplicationContext context;
	/**
	 * Initialised in start from the spring/dispatcher-*.xml files on the classpath; call sends
	 * every request through it.
	 */
	private static DispatcherServlet servlet;
	/**
	 * Plain JDBC over the program's dataSource, used to read the rows the screens write and to
	 * restore rows a test changes.
	 */
	private static JdbcTemplate db;
	/**
	 * Both members belong to the department made in start and are recorded as online; stop logs
	 * them out again.
	 */
	private static User author;
	private static User reader;
	/**
	 * Used only by the points-settings test to log the group administrator in through the login
	 * servlet.
	 */
	private static HttpServlet login;
	/**
	 * Kept so later tests can add members to the same department and name it in the exclusion
	 * settings.
	 */
	private static V3xOrgDepartment dept;

	@BeforeClass
	public static void start() throws Exception {
		context = StartHarness.start();
		MockServletConfig config = new MockServletConfig(context.getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);
		db = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		OrgManager orgManager = (OrgManager) context.getBean("OrgManager");
		// A base-36 nanoTime suffix keeps names apart between runs on one database; for example,
		// 1000 becomes "rs".
		String n = Long.toString(System.nanoTime(), 36);
		V3xOrgAccount account = OrgTestStart.account(orgManager, "doc" + n);
		// Stops the class at setup instead of letting every test fail on an account that was not
		// saved.
		assertTrue(orgManager.addAccount(account).isSuccess());
		dept = new V3xOrgDepartment();
		dept.setName("docdept" + n);
		dept.setOrgAccountId(account.getId());
		// The department sits directly under the account.
		dept.setParentDeptId(account.getId());
		orgManager.addDepartment(dept);
		author = online(orgManager, dept, "author" + n);
		reader = online(orgManager, dept, "reader" + n);
		login = new LoginServlet();
		login.init(new MockServletConfig(context.getServletContext()));
	}

	/**
	 * Creates a member of the department whose login name equals his name, asserts the save, then
	 * records him online through the other overload.
	 */
	private static User online(OrgManager orgManager, V3xOrgDepartment dept, String name) throws Exception {
		V3xOrgMember member = new V3xOrgMember();
		member.setName(name);
		member.setLoginName(name);
		member.setPassword("secret");
		member.setOrgAccountId(dept.getOrgAccountId());
		member.setOrgDepartmentId(dept.getId());
		assertTrue(orgManager.addMember(member).isSuccess());
		return online(member.getId(), name, dept.getOrgAccountId());
	}

	/**
	 * Builds the session User for the controller and records it with OnlineRecorder under a
	 * session id taken from the name, so "author1x" gets "doc-author1x". Whoever creates it must
	 * log it out, as stop and the tests do.
	 */
	private static User online(Long id, String name, Long accountId) {
		User user = new User();
		user.setId(id);
		user.setName(name);
		user.setLoginName(name);
		user.setLoginAccount(accountId);
		user.setAccountId(accountId);
		user.setSessionId("doc-" + name);
		user.setLoginTimestamp(new Date());
		OnlineUser record = new OnlineUser();
		record.setLoginName(name);
		record.setSessionId(user.getSessionId());
		OnlineRecorder.loginUser(user, record);
		return user;
	}

	@AfterClass
	public static void stop() {
		OnlineRecorder.logoutUser(author);
		OnlineRecorder.logoutUser(reader);
		CurrentUser.remove();
		servlet.destroy();
		StartHarness.stop();
	}

	/**
	 * Posts to the knowledge controller with the method, an optional _json_params body and extra
	 * parameters given as name, value pairs, so params must have an even length. The response is
	 * stored on the returned request as its "response" attribute, for forwarded and content to
	 * read.
	 */
	private MockHttpServletRequest call(User user, String method, String json, String... params) throws Exception {
		// The URI, context path and servlet path are set to agree, since the dispatcher maps the
		// request by the path within them.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/rentedex/doc/knowledgeController.do");
		request.setContextPath("/rentedex");
		request.setServletPath("/doc/knowledgeController.do");
		request.setParameter("method", method);
		if (json != null) {
			request.setParameter("_json_params", json);
		}
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		// The acting member is placed in the session on every call, so one test can switch between
		// members freely.
		request.getSession().setAttribute("com.rentedex.current_user", user);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// Keeps the response on the request so a single return value carries both.
		request.setAttribute("response", response);
		return request;
	}

	/**
	 * The view the controller forwarded to, or null when it forwarded nowhere.
	 */
	private static String forwarded(MockHttpServletRequest request) {
		return ((MockHttpServletResponse) request.getAttribute("response")).getForwardedUrl();
	}

	/**
	 * The body the controller wrote directly, such as a script reply.
	 */
	private static String content(MockHttpServletRequest request) throws Exception {
		return ((MockHttpServletResponse) request.getAttribute("response")).getContentAsString();
	}

	/** A text file the author uploaded (its record; the upload screen reads only that). */
	private Long storedFile(String name) {
		V3XFile file = new V3XFile();
		file.setFilename(name);
		file.setSize(1024L);
		file.setMimeType("text/plain");
		file.setType(0);
		((FileManager) context.getBean("fileManager")).save(file);
		// Returned to be passed to upload as attachment_fileUrl.
		return file.getId();
	}

	/**
	 * Uploads one stored file into folder rootId of library libId as docLibType 1, with comments
	 * and recommending enabled on the parent and versions off. The attachment fields repeat the
	 * file's name, text/plain type and 1024-byte size.
	 */
	private MockHttpServletRequest upload(User user, Long rootId, Long libId, Long fileId, String name) throws Exception {
		return call(user, "docUpload", "{\"docLibId\":\"" + libId + "\",\"docLibType\":\"1\",\"docResourceId\":\"" + rootId
				+ "\",\"parentCommentEnabled\":\"true\",\"parentVersionEnabled\":\"false\",\"parentRecommendEnable\":\"true\",\"from\":\"section\"}",
				"attachment_type", "0", "attachment_fileUrl", String.valueOf(fileId), "attachment_filename", name,
				"attachment_mimeType", "text/plain", "attachment_size", "1024");
	}

	@Test
	public void aMemberUploadsIntoHisLibraryFavoursAndRecommendsAndEarnsPoints() throws Exception {
		// The manager call below runs outside the servlet, so the thread's current user is set by
		// hand. The test keeps it in step with whoever acts next.
		CurrentUser.set(author);
		KnowledgeManager knowledgeManager = (KnowledgeManager) context.getBean("knowledgeManager");
		DocResourcePO root = knowledgeManager.getMyDocRootFolder(author.getId());

		// upload: a .txt file becomes a document of the library's root folder, counted in his space
		MockHttpServletRequest uploaded = upload(author, root.getId(), root.getDocLibId(), storedFile("plan.txt"), "plan.txt");
		// The upload answers by forwarding to value.jsp, with its result in returnString.
		assertEquals("/WEB-INF/jsp/apps/doc/personal/value.jsp", forwarded(uploaded));
		assertTrue((String) uploaded.getAttribute("returnString"), ((String) uploaded.getAttribute("returnString")).contains("plan.txt"));
		Map<String, Object> doc = db.queryForMap("select * from doc_resources where parent_fr_id=? and fr_name='plan.txt'", root.getId());
		// The stored type codes are checked as fixed values for a .txt upload, and the used space
		// equals the 1024 bytes declared.
		assertEquals(21L, ((Number) doc.get("fr_type")).longValue());
		assertEquals(106L, ((Number) doc.get("mime_type_id")).longValue());
		assertEquals(1024L, db.queryForLong("select used_space_size from doc_storage_space where user_id=?", author.getId()));
		Long docId = ((Number) doc.get("id")).longValue();
		// the same name again is refused, and nothing more is kept
		String again = (String) upload(author, root.getId(), root.getDocLibId(), storedFile("plan.txt"), "plan.txt").getAttribute("returnString");
		// A refused upload returns no data object in returnString, and the count below stays at
		// one.
		assertFalse(again.contains("'data':'{"));
		assertEquals(1, db.queryForInt("select count(*) from doc_resources where parent_fr_id=? and fr_name='plan.txt'", root.getId()));

		// favourites: the reader's first visit keeps a link in his library, the second shows where it is
		CurrentUser.set(reader);
		// On the first call isFavorited is false and docId holds the new link, whose
		// favorite_source points back at the author's document.
		MockHttpServletRequest favoured = call(reader, "toFavorite", null, "sourceId", String.valueOf(docId), "appName", "3");
		assertEquals("/WEB-INF/jsp/apps/doc/favorite/docFavorite.jsp", forwarded(favoured));
		assertEquals(Boolean.FALSE, favoured.getAttribute("isFavorited"));
		Long linkId = (Long) favoured.getAttribute("docId");
		assertEquals(docId, Long.valueOf(db.queryForLong("select favorite_source from doc_resources where id=?", linkId)));
		// The same request again finds the existing link: the same docId, plus a logical path to
		// show where it is.
		MockHttpServletRequest shown = call(reader, "toFavorite", null, "sourceId", String.valueOf(docId), "appName", "3");
		assertEquals(Boolean.TRUE, shown.getAttribute("isFavorited"));
		assertEquals(linkId, shown.getAttribute("docId"));
		assertNotNull(shown.getAttribute("logicalPath"));

		// recommending: the reader is lent the author's document, which counts the recommendation
		CurrentUser.set(author);
		// The person uses the Member|id form of a selected member.
		MockHttpServletRequest recommended = call(author, "docRecommend",
				"{\"sourceId\":\"" + docId + "\",\"person\":\"Member|" + reader.getId() + "\",\"description\":\"read this\"}");
		assertTrue((String) recommended.getAttribute("returnString"), ((String) recommended.getAttribute("returnString")).startsWith("{success:true"));
		assertEquals(1, db.queryForInt("select recommend_count from doc_resources where id=?", docId));
		// The lending is checked as one doc_acl row with sharetype 3 for the reader on that
		// document.
		assertEquals(1, db.queryForInt("select count(*) from doc_acl where doc_resource_id=? and user_id=? and sharetype=3", docId, reader.getId()));

		// borrowing: the reader asks for it, and the author sees the request among those to answer
		Map<String, String> ask = new HashMap<String, String>();
		ask.put("borrowUserId", String.valueOf(reader.getId()));
		ask.put("createUserId", "Member|" + author.getId());
		ask.put("docResourceId", String.valueOf(docId));
		ask.put("description", "may I");
		CurrentUser.set(reader);
		((KnowledgePageManager) context.getBean("knowledgePageManager")).applyDocBorrow(ask);
		CurrentUser.set(author);
		MockHttpServletRequest requests = call(author, "findPersonalBorrow", null);
		assertEquals("/WEB-INF/jsp/apps/doc/personal/borrowHandleTemp.jsp", forwarded(requests));
		// The first entry is the reader's request, with his name and message.
		DocPersonBorrowVO request = (DocPersonBorrowVO) ((List<?>) requests.getAttribute("borrowList")).get(0);
		assertEquals(reader.getName(), request.getBorrowUserName());
		assertEquals("may I", request.getBorrowMsg());

		// the centre and the square show the author's points: 2 for the upload, 1 for recommending, 1 as the recommended author
		MockHttpServletRequest centre = call(author, "personalKnowledgeCenterIndex", null);
		assertEquals("/WEB-INF/jsp/apps/doc/community/personalKnowledgeCenter.jsp", forwarded(centre));
		Map<?, ?> status = (Map<?, ?>) centre.getAttribute("personStaut");
		// The score is matched only on its end, ":4", which is 2 + 1 + 1 as the comment above
		// counts. The square's rankingInfo gives the same 4 as a number.
		assertEquals("1", status.get("degree"));
		assertTrue(String.valueOf(status.get("personScore")), String.valueOf(status.get("personScore")).endsWith(":4"));
		Map<?, ?> ranking = (Map<?, ?>) call(author, "toKnowledgeSquare", null).getAttribute("rankingInfo");
		assertEquals(4.0, ((Number) ranking.get("score")).doubleValue(), 0.0);
	}

	@Test
	public void theSquareListsTheDocumentsSharedWithTheAccountMostRecommendedFirst() throws Exception {
		// A member of his own, so the two documents and the recommendation belong to this test; he
		// is logged out before the reader looks.
		User sharer = online((OrgManager) context.getBean("OrgManager"), dept, "sharer" + System.nanoTime());
		CurrentUser.set(sharer);
		DocResourcePO root = ((KnowledgeManager) context.getBean("knowledgeManager")).getMyDocRootFolder(sharer.getId());
		List<Long> ids = new ArrayList<Long>();
		for (String name : new String[] { "agenda.txt", "budget.txt" }) {
			upload(sharer, root.getId(), root.getDocLibId(), storedFile(name), name);
			// Each document's id is read back by its name under the root, then its properties are
			// saved as shared with the account.
			ids.add(db.queryForLong("select id from doc_resources where parent_fr_id=? and fr_name=?", root.getId(), name));
			// the upload's properties: shared with the account
			call(sharer, "updateDocResource", "{\"id\":\"" + ids.get(ids.size() - 1) + "\",\"docLibType\":\"1\",\"share\":\"0\",\"listBox\":\"on\"}");
		}
		// Only budget.txt, the second upload, is recommended. Sorted by recommendCount descending,
		// it must come before agenda.txt.
		call(sharer, "docRecommend", "{\"sourceId\":\"" + ids.get(1) + "\",\"person\":\"Member|" + reader.getId() + "\",\"description\":\"see\"}");
		OnlineRecorder.logoutUser(sharer);

		CurrentUser.set(reader);
		// sortField and sortIndex travel in the JSON body, like the square's own request.
		MockHttpServletRequest square = call(reader, "toKnowledgeRanklist", "{\"sortField\":\"recommendCount desc\",\"sortIndex\":\"1\"}");
		assertEquals("/WEB-INF/jsp/apps/doc/community/squarePublicityTemp.jsp", forwarded(square));
		List<String> names = new ArrayList<String>();
		for (Object doc : (List<?>) square.getAttribute("hotDoc")) {
			names.add(((DocZoneHotVO) doc).getFrName());
		}
		// Exactly these two, in this order: any other document shared with the account in the
		// square would break the equality.
		assertEquals(java.util.Arrays.asList("budget.txt", "agenda.txt"), names);
		// no portal space, so the member manages none
		assertEquals(Boolean.FALSE, square.getAttribute("isAdmin"));
	}

	@Test
	public void theExpertsLevelsAreSaved() throws Exception {
		CurrentUser.set(author);
		// a new level over the very range of another (500~1000) crosses it; that level edited with its own range and medal does not
		KnowledgeManager knowledgeManager = (KnowledgeManager) context.getBean("knowledgeManager");
		// The two lists differ only in their third and fourth values, and the answer changes from
		// "10" to "00".
		assertEquals("10", knowledgeManager.isIntegralCover(java.util.Arrays.asList("500", "1000", "99", "new medal")));
		assertEquals("00", knowledgeManager.isIntegralCover(java.util.Arrays.asList("500", "1000", "3", "doc.knowledge.medal.3")));
		// Level 3's lower bound is saved first, because saving level 2's upper bound is expected
		// to move it.
		Double next = db.queryForObject("select min_score from doc_ranking where id=3", Double.class);
		try {
			// Level 2 saved as 50 to 600 must leave level 3 starting at 600, so the two ranges
			// still meet.
			MockHttpServletRequest saved = call(author, "saveKnowledgeDarenSetting",
					"{\"id\":\"2\",\"integralLevel\":\"2\",\"minScore\":\"50\",\"maxScore\":\"600\"}");
			// The save answers with a script that reloads the parent page onto the experts' level
			// settings.
			assertTrue(content(saved).contains("parent.location.href='/rentedex/doc/knowledgeController.do?method=toSetIntegralDaren'"));
			assertEquals(600.0, db.queryForObject("select max_score from doc_ranking where id=2", Double.class), 0.0);
			assertEquals(600.0, db.queryForObject("select min_score from doc_ranking where id=3", Double.class), 0.0);
		} finally {
			// Puts level 2's upper bound back to level 3's former lower bound and its own lower
			// bound to 50, then restores level 3, so the ranges meet as before.
			db.update("update doc_ranking set max_score=?, min_score=50 where id=2", next);
			db.update("update doc_ranking set min_score=? where id=3", next);
		}
	}

	@Test
	public void onAFreshInstallTheGroupAdministratorOpensThePointsSettingsSavesThemAndSeesThemAgain() throws Exception {
		// the settings file as a fresh install writes it, from web.xml's doc.* settings
		KnowledgeIntegralPropertiesUtil.writeProperties(KnowledgeIntegralPropertiesUtil.readProperties(true));
		// the group administrator logs in with the schema's initial password; a member of another account is refused the save
		assertNull(OrgTestStart.login(login, "group-admin", "wrong"));
		// Logs in through the LoginServlet made in start; a wrong password, just above, yields
		// null.
		User groupAdmin = OrgTestStart.login(login, "group-admin", "123456");
		assertTrue(groupAdmin.isGroupAdmin());
		// The author belongs to another account and is not a group administrator, so the save
		// answers with an alert script. The expected text is escaped with escapeJavaScript to
		// match the reply.
		assertTrue(content(call(author, "saveKnowledgeIntegrationSetting", "{\"read\":\"5\"}"))
				.contains("alert(\"" + StringEscapeUtils.escapeJavaScript("您无权访问此页面")));
		MockHttpServletRequest opened = call(groupAdmin, "showKnowledgeIntegrationSetting", null);
		assertEquals("/WEB-INF/jsp/apps/doc/community/integrationSetting.jsp", forwarded(opened));
		// The settings as freshly written hold 1 for read.
		assertEquals("1", ((Map<?, ?>) opened.getAttribute("ffknowledgeSettingForm")).get("read"));
		// The save with read 3 and an empty excludePeople must be seen by the next show.
		call(groupAdmin, "saveKnowledgeIntegrationSetting", "{\"read\":\"3\",\"excludePeople\":\"\"}");
		Map<?, ?> form = (Map<?, ?>) call(groupAdmin, "showKnowledgeIntegrationSetting", null).getAttribute("ffknowledgeSettingForm");
		assertEquals("3", form.get("read"));
		// Writes read back to 1, the fresh value, before logging the administrator out.
		call(groupAdmin, "saveKnowledgeIntegrationSetting", "{\"read\":\"1\"}");
		OnlineRecorder.logoutUser(groupAdmin);
	}

	@Test
	public void linkOpensAPageOfTheCentreButNoPathOutOfIt() throws Exception {
		// link forwards to the page named by prefix and path inside the centre's views.
		assertEquals("/WEB-INF/jsp/apps/doc/community/openToSquare.jsp",
				forwarded(call(author, "link", null, "prefix", "community", "path", "openToSquare")));
		// A path climbing out with ../ forwards nowhere (null).
		assertNull(forwarded(call(author, "link", null, "prefix", "community", "path", "../../login/login")));
	}

	@Test
	public void theSectionsShowWhatIsRecommendedToTheMemberAndTheSelectorOffersThem() throws Exception {
		CurrentUser.set(reader);
		DocResourcePO own = ((KnowledgeManager) context.getBean("knowledgeManager")).getMyDocRootFolder(reader.getId());
		// The reader uploads and recommends his document to the author, so the author's
		// recommended section has an entry of the reader's.
		upload(reader, own.getId(), own.getDocLibId(), storedFile("minutes.txt"), "minutes.txt");
		Long docId = db.queryForLong("select id from doc_resources where parent_fr_id=? and fr_name='minutes.txt'", own.getId());
		call(reader, "docRecommend", "{\"sourceId\":\"" + docId + "\",\"person\":\"Member|" + author.getId() + "\",\"description\":\"see\"}");

		CurrentUser.set(author);
		Map<String, String> preference = new HashMap<String, String>();
		// The section is projected for a width of 6, given through the preference map.
		preference.put("width", "6");
		MultiRowVariableColumnTemplete recommended = (MultiRowVariableColumnTemplete) ((BaseSectionImpl) context
				.getBean("knowledgeUsedDocRecommendSection")).projection(preference);
		List<String> names = new ArrayList<String>();
		for (MultiRowVariableColumnTemplete.Row row : recommended.getRows()) {
			// Each row's first cell carries the document name as its alt text.
			names.add(row.getCells().get(0).getAlt());
		}
		assertTrue(names.toString(), names.contains("minutes.txt"));
		// The section reports a data number of 8 for this preference, whatever the rows shown.
		assertEquals(8, recommended.getDataNum());

		// the selector offers the sections a member may use (an account's administrator), then the folders
		KnowledgeSectionSelector selector = (KnowledgeSectionSelector) context.getBean("knowledgeSectionSelector");
		// A plain member is offered 2 nodes. As the account's administrator he gets 6, counted by
		// bean id, or by node id where a node has no bean.
		assertEquals(2, selector.selectSectionTreeData("personal", "1").size());
		// The flag is set on the shared author and cleared in finally, since other tests use him
		// as a plain member.
		author.setAdministrator(true);
		List<String> offered = new ArrayList<String>();
		try {
			for (SectionTreeNode node : selector.selectSectionTreeData("personal", "1")) {
				offered.add(node.getSectionBeanId() == null ? node.getId() : node.getSectionBeanId());
			}
		} finally {
			author.setAdministrator(false);
		}
		assertEquals(6, offered.size());
		assertTrue(offered.containsAll(java.util.Arrays.asList("knowledgeUsed", "knowledgeClassShow", "knowledgeUsedDocAlertSection",
				"knowledgeUsedDocRecommendSection", "knowledgeUsedDocCollectSection", "knowledgeUsedDocZoneHotSection")));
		DocResourcePO root = ((KnowledgeManager) context.getBean("knowledgeManager")).getMyDocRootFolder(author.getId());
		DocResourcePO folder = new DocResourcePO();
		folder.setFrName("reports");
		// The folder type 31 must come back unchanged in the node's frType property.
		folder.setFrType(31L);
		folder.setIsFolder(true);
		folder.setParentFrId(root.getId());
		folder.setDocLibId(root.getDocLibId());
		((DocResourceDao) context.getBean("docResourceDao")).saveAndGetId(folder);
		// With the root's id as a third argument, the selector lists nodes under that folder: here
		// the one new folder, offered as a folder section.
		List<SectionTreeNode> folders = selector.selectSectionTreeData("personal", "1", String.valueOf(root.getId()));
		assertEquals(1, folders.size());
		assertEquals("knowledgeClassShowDocFolderSection", folders.get(0).getSectionBeanId());
		assertEquals("31", folders.get(0).getProperties().get("frType"));
	}

	@Test
	public void aChangeOfTheOrganizationRebuildsTheMembersLeftOutOfThePoints() throws Exception {
		CurrentUser.set(author);
		KnowledgeIntegralExcludeManager excludes = (KnowledgeIntegralExcludeManager) context.getBean("knowledgeIntegralExcludeManager");
		Properties settings = KnowledgeIntegralPropertiesUtil.readProperties();
		// Excluding the whole department covers its members now and anyone who joins it later.
		settings.setProperty("excludePeople", "Department|" + dept.getId());
		KnowledgeIntegralPropertiesUtil.writeProperties(settings);
		try {
			assertTrue(excludes.getExcludeMemberIdsByAccount(dept.getOrgAccountId()).contains(author.getId()));
			// Only the department is excluded, not the account as a whole.
			assertFalse(excludes.isAllAccountExclude(dept.getOrgAccountId()));
			// A member who joins after the settings are written; he is logged out at once, as only
			// his id is needed.
			User joined = online((OrgManager) context.getBean("OrgManager"), dept, "joined" + System.nanoTime());
			OnlineRecorder.logoutUser(joined);
			// Waits for the organization events to be handled, so that the exclusion list is read
			// only after the new member has been taken into it.
			StartHarness.eventsHandled();
			assertTrue(excludes.getExcludeMemberIdsByAccount(dept.getOrgAccountId()).contains(joined.getId()));
		} finally {
			// Writes excludePeople back as a pair of quote characters, the value left for the
			// other tests.
			settings.setProperty("excludePeople", "\"\"");
			KnowledgeIntegralPropertiesUtil.writeProperties(settings);
		}
	}

	@Test
	public void theSearchFieldsOfferTheContentTypesAndALeavingAdministratorLeavesHisLibraries() throws Exception {
		// The search's content types include both 21 and 31. The general list lacks 21, and the
		// assessment list holds 21 alone; getCodesMap is given both an empty map and null.
		Map<?, ?> types = ((CustomCode) context.getBean("docSearchContentTypeEnum")).getCodesMap(Collections.emptyMap());
		assertTrue(types.containsKey("21") && types.containsKey("31"));
		assertFalse(((CustomCode) context.getBean("contentTypeEnums")).getCodesMap(null).containsKey("21"));
		assertEquals(Collections.singleton("21"), ((CustomCode) context.getBean("docSearchContentTypeForAssessEnum")).getCodesMap(null).keySet());

		OrgManager orgManager = (OrgManager) context.getBean("OrgManager");
		((DocLibManager) context.getBean("docLibManager")).addSysDocLibs(dept.getOrgAccountId());
		Long admin = orgManager.getAdministrator(dept.getOrgAccountId()).getId();
		List<String> items = ((MemberLeaveClearItemDocImpl) context.getBean("memberLeaveClearItemDoc")).getItems(admin);
		// The administrator leaves two items, the first beginning with "["; the reader leaves
		// none.
		assertEquals(2, items.size());
		assertTrue(items.get(0), items.get(0).startsWith("["));
		assertTrue(((MemberLeaveClearItemDocImpl) context.getBean("memberLeaveClearItemDoc")).getItems(reader.getId()).isEmpty());
	}
}
