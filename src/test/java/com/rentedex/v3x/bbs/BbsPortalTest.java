/*
 * Runs the forum's portal and cross-module features on the whole program started by StartHarness.
 * One context, the board and article managers, two members and a numeric suffix are kept as static
 * state for every test, set up once in start. request installs a member as the current user of a
 * mock page request, and the sections, managers and events below read that user. The helpers
 * create boards and publish articles through the managers, render a portal section by bean id with
 * preference pairs, and flatten a section's rows into a string for contains checks. Names and
 * subjects carry the suffix so each run's data can be told apart from earlier runs'.
 */
package com.rentedex.v3x.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.bbs.api.BbsApi;
import com.rentedex.apps.doc.manager.DocFilingManagerImpl;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.event.ProjectAddEvent;
import com.rentedex.apps.project.event.ProjectUpdateEvent;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.ajax.AJAXMessageServlet;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.portal.manager.AbstractSpaceOwnerMenuSelector;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.PictureCardTemplete;
import com.rentedex.ctp.portal.section.templete.PictureTitleAndBriefTemplete;
import com.rentedex.ctp.portal.space.event.AddSpaceEvent;
import com.rentedex.ctp.portal.space.event.UpdateSpaceEvent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;
import com.rentedex.v3x.bbs.manager.MemberLeaveClearItemBbsRoleImpl;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.constants.Constants;
import com.rentedex.v3x.common.usermessage.UserMessageFilterConfigManager;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.WebApplicationContext;

/**
 * The forum on the portal and for the other modules, on the started program: its start, sections,
 * portlet, space menus, the space and project events, filing, the member-leave item, the API and the
 * message filter. The member is the current user of a page request.
 */
public class BbsPortalTest {
	/**
	 * The web context of the started program. Managers, sections, portlets and selectors are all
	 * looked up from it by bean id.
	 */
	private static WebApplicationContext context;
	private static OrgManager orgManager;
	private static BbsBoardManager boards;
	private static BbsArticleManager articles;
	/**
	 * Current user for most of the tests and admin of the boards built by the board helper.
	 */
	private static V3xOrgMember member;
	/**
	 * Used as the member the tests expect to be kept out of the member's boards and articles.
	 */
	private static V3xOrgMember outsider;
	/**
	 * Last five digits of System.nanoTime(); for example 1234567890 gives "67890". It suffixes
	 * login names, board names and subjects.
	 */
	private static String n;

	@BeforeClass
	public static void start() throws Exception {
		context = StartHarness.start();
		orgManager = (OrgManager) context.getBean("orgManager");
		boards = (BbsBoardManager) context.getBean("bbsBoardManager");
		articles = (BbsArticleManager) context.getBean("bbsArticleManager");
		n = String.valueOf(System.nanoTime() % 100000);
		member = OrgTestStart.member(orgManager, "bbsp" + n, "bbsp" + n + "@rentedex.test");
		outsider = OrgTestStart.member(orgManager, "bbsq" + n, "bbsq" + n + "@rentedex.test");
		request(member);
	}

	@AfterClass
	public static void stop() {
		StartHarness.stop();
	}

	/** A page request of the member: he is the current user, with the forum's resource. */
	private static void request(V3xOrgMember m) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex/main.do");
		request.setContextPath("/rentedex");
		User user = (User) BbsRestTest.session(m).getAttribute(Constants.SESSION_CURRENT_USER);
		user.addResourceCode("F05_bbsIndexAccount");
		request.getSession().setAttribute(Constants.SESSION_CURRENT_USER, user);
		AppContext.initSystemEnvironmentContext(request, new MockHttpServletResponse());
	}

	/**
	 * Creates the board through BbsRestTest.board, which gives it space flag 2. It then overwrites
	 * the flag with the given space type and saves it again with the admins it already has.
	 */
	private static V3xBbsBoard board(String name, int spaceType, Long accountId) {
		V3xBbsBoard board = BbsRestTest.board(name, accountId, member.getId());
		board.setAffiliateroomFlag(spaceType);
		boards.updateV3xBbsBoard(board, board.getAdmins());
		return board;
	}

	/**
	 * Only the first issueArea argument is used, and any further ones are ignored. For example,
	 * publish(id, "x", "Account|5") stores issueArea "Account|5". saveArticle returns the new
	 * article's id as a string, parsed here to a Long.
	 */
	private static Long publish(Long boardId, String name, String... issueArea) throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("boardId", boardId);
		param.put("articleName", name);
		if (issueArea.length > 0) {
			param.put("issueArea", issueArea[0]);
		}
		return Long.valueOf(articles.saveArticle(param));
	}

	/**
	 * Preferences come as key, value pairs. For example, ("spaceId", "12") gives the map
	 * {spaceId=12}. An odd count makes preference[i + 1] throw ArrayIndexOutOfBoundsException. The
	 * section bean renders for the current user set by request.
	 */
	private static BaseSectionTemplete section(String id, String... preference) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < preference.length; i += 2) {
			map.put(preference[i], preference[i + 1]);
		}
		return ((BaseSectionImpl) context.getBean(id)).projection(map);
	}

	/**
	 * Renders the section with no preferences and returns the first row whose subject matches. If
	 * none matches, it throws an AssertionError naming the subject and the section. The cast fails
	 * if the section is not a four-column template.
	 */
	private static MultiRowFourColumnTemplete.Row row(String section, String subject) {
		for (MultiRowFourColumnTemplete.Row row : ((MultiRowFourColumnTemplete) section(section)).getRows()) {
			if (subject.equals(row.getSubject())) {
				return row;
			}
		}
		throw new AssertionError(subject + " not in " + section);
	}

	/**
	 * Four-column rows give their subject. Variable-column rows give the alt text of their first
	 * cell, and any other template gives "". For example, rows "a" and "b" become "a;b;".
	 */
	private static String subjects(BaseSectionTemplete t) {
		StringBuilder s = new StringBuilder();
		if (t instanceof MultiRowFourColumnTemplete) {
			for (MultiRowFourColumnTemplete.Row row : ((MultiRowFourColumnTemplete) t).getRows()) {
				s.append(row.getSubject()).append(';');
			}
		} else if (t instanceof MultiRowVariableColumnTemplete) {
			for (MultiRowVariableColumnTemplete.Row row : ((MultiRowVariableColumnTemplete) t).getRows()) {
				s.append(row.getCells().get(0).getAlt()).append(';');
			}
		}
		return s.toString();
	}

	@Test
	public void theStartLoadsTheBoardsAndTheAccountsSectionsShowWhatTheMemberMayRead() throws Exception {
		// a board stored before the start, with its manager
		long stored = UUIDLong.longUUID();
		// Raw SQL stores the board and a Member auth row (auth type 0) for the member without
		// going through the manager, so the manager has not loaded it.
		JDBCAgent agent = new JDBCAgent();
		try {
			agent.execute("insert into v3x_bbs_board (id, name, flag, affiliateroom_flag, account_id, anonymous_flag, anonymous_reply_flag, sort)"
					+ " values (?, ?, 0, 2, ?, 0, 0, 1)", Arrays.<Object>asList(stored, "stored" + n, member.getOrgAccountId()));
			agent.execute("insert into v3x_bbs_board_auth (id, board_id, module_type, module_id, auth_type) values (?, ?, 'Member', ?, 0)",
					Arrays.<Object>asList(UUIDLong.longUUID(), stored, member.getId()));
		} finally {
			agent.close();
		}
		// The manager returns null for the board until bbsInitializer runs again. After
		// initialize, the test expects the board loaded with the member as its admin from the auth
		// row.
		assertNull(boards.getBoardById(stored));
		((SystemInitializer) context.getBean("bbsInitializer")).initialize();
		assertTrue(boards.validUserIsAdmin(stored, member.getId()));

		Map<String, String> all = Collections.emptyMap();
		// Read before publishing, because the assertion after publish requires the section's
		// last-modify value to have grown past this one.
		Long lastModify = ((BaseSectionImpl) context.getBean("bbsSection")).getLastModify(all);
		Long id = publish(stored, "年会" + n);
		assertTrue(((BaseSectionImpl) context.getBean("bbsSection")).getLastModify(all) > lastModify);
		// A freshly published article is shown with the not-yet-read row class until the member
		// reads it.
		assertEquals("ReadDifferFromNotRead", row("bbsSection", "年会" + n).getClassName());
		assertTrue(subjects(section("TopbbsSection")).contains("年会" + n));

		// read once: marked read on the lists; the cards of the member's own forum show its praise
		articles.syncCache(articles.getArticleById(id), 1);
		// After syncCache with 1 on the article, the same row switches to the already-read class.
		assertEquals("AlreadyReadByCurrentUser", row("bbsSection", "年会" + n).getClassName());
		articles.updatePraise(id);
		// The card style of myBbsSection, asked for with two rows of five, renders picture cards
		// whose praise state reflects the updatePraise just made.
		PictureCardTemplete cards = (PictureCardTemplete) section("myBbsSection", "columnsStyle", "sectionCard", "rowsNum", "2", "lineSize", "5");
		// Keeps the praise state of the last card with the subject. It stays null if no card
		// matches, which fails the assertion below.
		String praised = null;
		for (PictureTitleAndBriefTemplete.PictureData card : cards.getDatas()) {
			praised = ("年会" + n).equals(card.getSubject()) ? card.getPraiseState() : praised;
		}
		assertEquals("true", praised);

		// the member of another account sees none of it
		request(outsider);
		// The finally block restores the member as the current user even if an assertion fails,
		// because later tests publish and render sections as him.
		try {
			assertFalse(subjects(section("bbsSection")).contains("年会" + n));
			assertFalse(articles.checkScope(outsider.getId(), id));
		} finally {
			request(member);
		}
	}

	@Test
	public void spacesDepartmentsGroupsAndProjectsHaveTheirBoardsAndSections() throws Exception {
		// a custom space made: its board, whose articles its sections list
		PortalSpaceFix space = new PortalSpaceFix();
		// The space id is also the board id. After AddSpaceEvent the test looks the board up by
		// the space's id and expects the space's name.
		space.setId(UUIDLong.longUUID());
		space.setType(com.rentedex.ctp.portal.util.Constants.SpaceType.custom.ordinal());
		space.setSpacename("space" + n);
		space.setSpacePubinfoEnable(1);
		EventDispatcher.fireEvent(new AddSpaceEvent(this, space));
		assertEquals("space" + n, boards.getBoardById(space.getId()).getName());
		// The space's board id is passed straight to publish, and the custom sections find it
		// through the spaceId preference.
		publish(space.getId(), "空间" + n);
		String spaceId = String.valueOf(space.getId());
		assertTrue(subjects(section("customBbsSection", "spaceId", spaceId)).contains("空间" + n));
		assertTrue(subjects(section("customTopBbsSection", "spaceId", spaceId)).contains("空间" + n));
		// The ctp variant of the custom top section renders a variable-column template whose rows
		// have three cells each.
		MultiRowVariableColumnTemplete top = (MultiRowVariableColumnTemplete) section("ctpCustomTopBbsSection", "spaceId", spaceId);
		assertTrue(subjects(top).contains("空间" + n));
		assertEquals(3, top.getRows().get(0).getCells().size());

		// a public space shows its board's articles while it shows public information
		V3xBbsBoard open = board("public" + n, com.rentedex.ctp.portal.util.Constants.SpaceType.public_custom.ordinal(), UUIDLong.longUUID());
		// The board helper was given a random account id, which is reused below as the id of the
		// public space, so the space and the board are linked by that value.
		publish(open.getId(), "公共" + n);
		PortalSpaceFix publicSpace = new PortalSpaceFix();
		publicSpace.setId(open.getAccountId());
		publicSpace.setType(com.rentedex.ctp.portal.util.Constants.SpaceType.public_custom.ordinal());
		// With spacePubinfoEnable 0, the latest-articles section of the public space leaves the
		// article out. Setting it to 1 and firing the update again brings it back.
		publicSpace.setSpacePubinfoEnable(0);
		EventDispatcher.fireEvent(new UpdateSpaceEvent(this, publicSpace));
		// Preference pairs for section: the public space's id and its type name.
		String[] publicPreference = { "spaceId", String.valueOf(open.getAccountId()), "spaceType", "public_custom" };
		assertFalse(subjects(section("customLatestTopBbsSection", publicPreference)).contains("公共" + n));
		publicSpace.setSpacePubinfoEnable(1);
		EventDispatcher.fireEvent(new UpdateSpaceEvent(this, publicSpace));
		assertTrue(subjects(section("customLatestTopBbsSection", publicPreference)).contains("公共" + n));
		assertTrue(subjects(section("ctpCustomLatestTopBbsSection", publicPreference))
				.contains("公共" + n));

		// the manager of a department's space gets its board through his menus
		Map<String, Object> properties = new HashMap<String, Object>();
		// Properties of a department space showing public information, keyed by the member's
		// department id.
		properties.put("spacePubinfoEnable", 1);
		properties.put("spaceType", "department");
		properties.put("entityId", member.getOrgDepartmentId());
		List<MenuBO> menus = ((AbstractSpaceOwnerMenuSelector) context.getBean("bbsPublicInfoSpaceOwnerMenuSelector"))
				.getSpaceOwnerMenus(properties);
		// Two menus are expected. The second one's URL ends with boardId equal to the department
		// id, so the department's board id is the department id, which the publish below relies
		// on.
		assertEquals(2, menus.size());
		assertTrue(menus.get(1).getUrl().endsWith("boardId=" + member.getOrgDepartmentId()));
		publish(member.getOrgDepartmentId(), "部门" + n);
		assertTrue(subjects(section("departmentBbsSection", "ownerId", String.valueOf(member.getOrgDepartmentId())))
				.contains("部门" + n));

		// the group's boards
		V3xBbsBoard group = board("group" + n, com.rentedex.ctp.portal.util.Constants.SpaceType.group.ordinal(), 1L);
		// issueArea "Account|<id>" publishes to the member's account, so the group sections
		// rendered for him list the article.
		publish(group.getId(), "集团" + n, "Account|" + member.getOrgAccountId());
		assertTrue(subjects(section("groupBbsSection")).contains("集团" + n));
		assertTrue(subjects(section("groupTopBbsSection")).contains("集团" + n));
		assertTrue(subjects(section("groupTobBbsSection")).contains("集团" + n));

		// a project made and renamed: its board, managed by its manager, who posts from its section
		long project = UUIDLong.longUUID();
		// Raw SQL makes a project in state 1 with the member as its manager. The project is then
		// read back through the project API to build the add event.
		JDBCAgent agent = new JDBCAgent();
		try {
			agent.execute("insert into project_summary (id, project_name, project_state, manager_id) values (?, ?, 1, ?)",
					Arrays.<Object>asList(project, "project" + n, member.getId()));
		} finally {
			agent.close();
		}
		ProjectApi projects = (ProjectApi) context.getBean("projectApi");
		EventDispatcher.fireEvent(new ProjectAddEvent(this, projects.getProject(project)));
		// eventsHandled is called between firing an event and asserting, here and after the
		// rename. The assertions read what handling the event produces.
		StartHarness.eventsHandled();
		assertTrue(boards.validUserIsAdmin(project, member.getId()));
		publish(project, "项目" + n);
		BaseSectionTemplete projectSection = section("projectBbsSection", "ownerId", String.valueOf(project));
		assertTrue(subjects(projectSection).contains("项目" + n));
		// The section's first bottom button is an array whose second element is a URL. The test
		// expects it to open the forum's edit method.
		assertTrue(projectSection.getBottomButtons().get(0)[1].contains("method=bbsEdit"));
		agent = new JDBCAgent();
		try {
			// The project is renamed in the table directly. The update event fired next carries
			// the new name, and the board is expected to take it.
			agent.execute("update project_summary set project_name = ? where id = ?", Arrays.<Object>asList("renamed" + n, project));
		} finally {
			agent.close();
		}
		EventDispatcher.fireEvent(new ProjectUpdateEvent(this, projects.getProject(project)));
		StartHarness.eventsHandled();
		assertEquals("renamed" + n, boards.getBoardById(project).getName());
	}

	@Test
	public void otherModulesFileListAndClearTheForumsArticlesAndBoards() throws Exception {
		// A corporation board in the member's account, managed by the member.
		V3xBbsBoard board = board("api" + n, com.rentedex.ctp.portal.util.Constants.SpaceType.corporation.ordinal(), member.getOrgAccountId());
		Long id = publish(board.getId(), "归档" + n);

		// filed into the member's library as a link with the author in its metadata
		DocFilingManagerImpl filing = (DocFilingManagerImpl) context.getBean("docFilingManager");
		// Files the article as a link into the root folder of the member's personal library. The
		// returned document id is used to check that the document took the article's name and that
		// the article is now a filing source.
		DocResourcePO root = filing.getPersonalLibRootOfUser(member.getId());
		Long doc = filing.pigeonholeAsLink(ApplicationCategoryEnum.bbs.key(), id, false, root.getDocLibId(), root.getId(), member.getId(), 0);
		assertEquals("归档" + n, filing.getDocResourceById(doc).getFrName());
		assertTrue(filing.hasPigeonholeSource(ApplicationCategoryEnum.bbs.key(), id));

		// the API lists the board and its articles to its manager and to members who see them
		BbsApi api = (BbsApi) context.getBean("bbsApi");
		// FlipInfo(1, 10) asks for the first page of ten. Searching the account's boards by name
		// with the suffix finds exactly this one.
		assertEquals(1, api.findBbsBoardsByAccountId(new FlipInfo(1, 10), member.getOrgAccountId(), "name", "api" + n, null).size());
		assertEquals("归档" + n, api.findBbsArticlesByTypeId(new FlipInfo(1, 10), member.getId(), board.getId(), "title", "归档", null)
				.get(0).getArticleName());
		// The outsider gets nothing on this board while its only article was published with no
		// issue area.
		assertTrue(api.findBbsArticlesByTypeId(new FlipInfo(1, 10), outsider.getId(), board.getId(), null, null, null).isEmpty());
		// an article published to a member's account and to him is listed to him once
		publish(board.getId(), "两处" + n, "Account|" + outsider.getOrgAccountId() + ",Member|" + outsider.getId());
		// Once a second article names both the outsider's account and the outsider himself, he is
		// listed exactly one article: that one, listed once.
		assertEquals(1, api.findBbsArticlesByTypeId(new FlipInfo(1, 10), outsider.getId(), board.getId(), null, null, null).size());
		assertTrue(api.isBbsBoardManager(board.getId(), member.getId()));

		// a leaving member's boards; the portlets of the edition
		List<String> items = ((MemberLeaveClearItemBbsRoleImpl) context.getBean("memberLeaveClearItemBbsRole")).getItems(member.getId());
		// The items list is also the assertion message, so a failure shows what was found. The
		// expected item is the board's name with a role label in front.
		assertTrue(items.toString(), items.contains("[讨论区管理员]api" + n));
		assertTrue(((MemberLeaveClearItemBbsRoleImpl) context.getBean("memberLeaveClearItemBbsRole")).getItems(outsider.getId()).isEmpty());
		BasePortlet portlet = (BasePortlet) context.getBean("bbsPortlet");
		// The edition's forum portlet offers the account portlet but not the group one.
		assertNotNull(portlet.getPortlet("AccountBbs"));
		assertNull(portlet.getPortlet("GroupBbs"));
	}

	@Test
	public void theMessageOfAnArticleReachesThoseWhoTakeItsBoard() throws Exception {
		// A corporation board of the member's account, whose name the first reader picks in his
		// message settings.
		V3xBbsBoard board = board("msg" + n, com.rentedex.ctp.portal.util.Constants.SpaceType.corporation.ordinal(), member.getOrgAccountId());
		V3xOrgMember[] readers = new V3xOrgMember[2];
		UserMessageFilterConfigManager settings = (UserMessageFilterConfigManager) context.getBean("userMessageFilterConfigManager");
		// Each reader is added to the member's account and department. Each saves a "pc" message
		// setting for the bbs app naming a set of boards: the first reader names this board, the
		// second a board that doesn't exist.
		for (int i = 0; i < 2; i++) {
			readers[i] = new V3xOrgMember();
			readers[i].setName("bbsm" + i + n);
			readers[i].setLoginName("bbsm" + i + n);
			readers[i].setPassword("secret");
			readers[i].setOrgAccountId(member.getOrgAccountId());
			readers[i].setOrgDepartmentId(member.getOrgDepartmentId());
			orgManager.addMember(readers[i]);
			Map<Integer, Set<String>> config = new HashMap<Integer, Set<String>>();
			config.put(ApplicationCategoryEnum.bbs.key(), Collections.singleton(i == 0 ? board.getName() : "another board"));
			settings.saveUserMessageConfig(readers[i].getId(), "pc", config);
		}
		publish(board.getId(), "通知" + n);
		// messagesDelivered is called after publishing and before polling, so the polls read the
		// messages the publish sent.
		StartHarness.messagesDelivered(true);
		String polled = poll(readers[0]);
		assertTrue(polled, polled.contains("通知" + n));
		// The reader who named another board polls an empty JSON array.
		assertEquals("[]", poll(readers[1]));
		// Makes the member the current user of a page request again for later tests.
		request(member);
	}

	private static String poll(V3xOrgMember m) throws Exception {
		// The session gets the member's User directly, and AppContext is not changed, so polling
		// leaves the current user as it was. The servlet's response body is returned as a string.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex/getAJAXMessageServlet");
		request.getSession().setAttribute(Constants.SESSION_CURRENT_USER, BbsRestTest.session(m).getAttribute(Constants.SESSION_CURRENT_USER));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new AJAXMessageServlet().service(request, response);
		return response.getContentAsString();
	}
}
