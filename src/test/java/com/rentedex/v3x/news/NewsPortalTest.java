/*
 * Drives the started news part from outside its REST layer. It covers the pre-issue screen through
 * a DispatcherServlet, the portal sections and portlet, the desk's quick audit, custom-space menus
 * and space events, document filing and member-leave items. It also covers replacing a type's
 * writers, the news message filter and the index refresh a comment triggers. All tests share one
 * fixture built in start and one news item, published, that start turns into a picture news. Tests
 * that swap shared settings or beans (the type's writers, the reply manager's IndexApi, the plugin
 * ids) put them back in finally blocks, so the other tests see the original wiring.
 */
package com.rentedex.v3x.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.apps.doc.manager.DocFilingManagerImpl;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MPictureAndTitleTemplete;
import com.rentedex.ctp.portal.space.event.AddSpaceEvent;
import com.rentedex.ctp.portal.space.event.UpdateSpaceEvent;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.usermessage.UserMessageFilter;
import com.rentedex.v3x.common.usermessage.UserMessageFilterConfigManager;
import com.rentedex.v3x.common.usermessage.pipeline.MessagePipelineManager;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.portal.portlet.manager.DeskCollaborationProcessManager;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsReplyManagerImpl;
import com.rentedex.v3x.news.portal.NewsPublicInfoSpaceOwnerMenuSelector;
import com.rentedex.v3x.news.portal.portlet.NewsPortlet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The news of the started program outside REST: the pre-issue screen through the DispatcherServlet,
 * the portal sections and portlet, the space events and menu, document filing, the member-leave
 * items, the news message filter and the full-text index a comment refreshes.
 */
public class NewsPortalTest {
	/**
	 * Built once for the whole class; every test takes its context, managers and members from it.
	 */
	private static NewsFixture f;
	/**
	 * The item the sections, the portlet, the filing test and the reply test all read; start gives
	 * it an image before any test runs.
	 */
	private static NewsData published;

	@BeforeClass
	public static void start() throws Exception {
		f = new NewsFixture();
		published = f.news("图片新闻" + f.n, 30, "<p>运动会</p>");
		// The image flag and a fresh image id are written back with updateDirect. The sections
		// then return that id as the image URL, which is why the assertion below compares the URL
		// with String.valueOf(getImageId()).
		published.setImageNews(true);
		published.setImageId(UUIDLong.longUUID());
		f.newsDataManager.updateDirect(published);
	}

	@AfterClass
	public static void stop() {
		// Stops the harness once, after the last test of the class.
		StartHarness.stop();
	}

	@Test
	public void thePreIssueScreenListsTheTypesTheMemberMayPublishTo() throws Exception {
		// Loads every spring/dispatcher-*.xml on the classpath into a servlet over the started
		// context's servlet context; the finally block destroys it again.
		MockServletConfig config = new MockServletConfig(f.context.getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		DispatcherServlet servlet = new DispatcherServlet();
		servlet.init(config);
		try {
			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex/newsIssue.do");
			request.setContextPath("/rentedex");
			request.setServletPath("/newsIssue.do");
			request.setParameter("method", "preIssue");
			request.setParameter("bodyType", "41");
			// The controller reads the user from this session attribute, so the writer's login is
			// stored there rather than only being made current on the thread.
			request.getSession().setAttribute("com.rentedex.current_user", f.login(f.writer));
			MockHttpServletResponse response = new MockHttpServletResponse();
			servlet.service(request, response);
			// The view is a forward, which the mock response records as the forwarded URL instead
			// of rendering the JSP.
			assertEquals("/WEB-INF/jsp/news/preIssueNews.jsp", response.getForwardedUrl());
			// The numeric body type "41" of the request comes back as the name "OfficeWord".
			assertEquals("OfficeWord", request.getAttribute("bodyType"));
			List<?> types = (List<?>) request.getAttribute("typeList");
			assertEquals(1, types.size());
			// The listed type carries the suffix "(snw" + f.n + ")", but the stored type below
			// keeps its plain name, so the suffix exists only in the list handed to the screen.
			assertEquals(f.type.getTypeName() + "(snw" + f.n + ")", ((NewsType) types.get(0)).getTypeName());
			assertEquals(f.type.getTypeName(), f.newsTypeManager.getById(f.type.getId()).getTypeName());
		} finally {
			servlet.destroy();
		}
	}

	@Test
	public void theSectionsAndThePortletShowTheNewsTheMemberMayRead() throws Exception {
		// The sections read the current user from the login, so the reader has to be logged in
		// before any projection.
		f.login(f.reader);
		Map<String, String> preference = new HashMap<String, String>();
		// An empty preference map gives the section's default layout, whose resolve function is
		// the mobile picture-and-title template.
		MPictureAndTitleTemplete mine = (MPictureAndTitleTemplete) section("myNewsSection").projection(preference);
		assertEquals("mPictureAndTitleTemplete", section("myNewsSection").getResolveFunction(preference));
		assertEquals(published.getTitle(), mine.getRows().get(0).getSubject());
		assertEquals(String.valueOf(published.getImageId()), mine.getRows().get(0).getImgUrl());
		// mProjection exists only on MyNewsSection, hence the cast. Its row category is the fixed
		// prefix followed by the fixture type's name.
		MPictureAndTitleTemplete mobile = (MPictureAndTitleTemplete) ((com.rentedex.v3x.news.portal.section.MyNewsSection) section("myNewsSection"))
				.mProjection(preference);
		assertEquals("单位-" + f.type.getTypeName(), mobile.getRows().get(0).getCategory());

		// With columnsStyle "list", the image section shows one row and a bottom button whose
		// first label is checked. The group section gives no rows for the same preference.
		preference.put("columnsStyle", "list");
		MultiRowFourColumnTemplete list = (MultiRowFourColumnTemplete) section("imageNewsSection").projection(preference);
		assertEquals(1, list.getRows().size());
		assertEquals("更多", list.getBottomButtons().get(0)[0]);
		assertEquals(0, ((MultiRowFourColumnTemplete) section("groupNewsSection").projection(preference)).getRows().size());

		// The portlet returns four image layouts, and the first image of the first layout is the
		// published item.
		List<ImagePortletLayout> portlets = ((NewsPortlet) f.context.getBean("newsPortlet")).getData();
		assertEquals(4, portlets.size());
		ImageLayout image = (ImageLayout) portlets.get(0).getImageLayouts().get(0);
		assertEquals(published.getTitle(), image.getImageTitle());

		// a news whose image URL names no file is shown on the phone without an image
		NewsData noImage = f.news("无图" + f.n, 30, "<p/>");
		// The URL points at a static image path rather than a stored image, and the mobile rows
		// give null for it. The loop checks each row by its subject: null for this item, the image
		// id for published. There are two rows in all.
		noImage.setImgUrl("/rentedex/apps_res/news/images/news.png");
		f.newsDataManager.updateDirect(noImage);
		mobile = (MPictureAndTitleTemplete) ((com.rentedex.v3x.news.portal.section.MyNewsSection) section("myNewsSection")).mProjection(preference);
		for (MPictureAndTitleTemplete.Row row : mobile.getRows()) {
			assertEquals(row.getSubject().equals(noImage.getTitle()) ? null : String.valueOf(published.getImageId()), row.getImgUrl());
		}
		assertEquals(2, mobile.getRows().size());
	}

	@Test
	public void theDeskAuditsAWaitingNewsItemQuickly() throws Exception {
		// A second item with a different state from published; it is the one the desk is asked to
		// audit.
		NewsData waiting = f.news("待审" + f.n, 10, "<p>desk</p>");
		f.login(f.writer);
		DeskCollaborationProcessManager desk = (DeskCollaborationProcessManager) f.context.getBean("deskKnowledgeProcessManager");
		Map<String, String> param = new HashMap<String, String>();
		param.put("app", "8");
		param.put("objectId", String.valueOf(waiting.getId()));
		// With app "8" and the item's id, the desk returns a click URL to the audit page and three
		// attitudes to choose from.
		CollaborationInfo info = desk.getCollaboration(param);
		assertEquals("/newsData.do?method=audit&id=" + waiting.getId(), info.getClickUrl());
		assertEquals(3, info.getAttitudes().size());
		// Finishing quickly with attitude "1" leaves the item in state 20 as read back from the
		// manager.
		param.put("attitude", "1");
		desk.finishWorkitemQuick(param);
		assertEquals(Integer.valueOf(20), f.newsDataManager.getById(waiting.getId()).getState());
	}

	/**
	 * Looks a section up by bean id; a bean that is not a BaseSectionImpl fails the cast with a
	 * ClassCastException.
	 */
	private static BaseSectionImpl section(String id) {
		return (BaseSectionImpl) f.context.getBean(id);
	}

	@Test
	public void aCustomSpaceGetsItsNewsTypeFromItsMenuAndEvents() throws Exception {
		// The space id is reused as the news type id: after the menu is built, the manager holds a
		// type with exactly this id, named after the space.
		long spaceId = UUIDLong.longUUID();
		Map<String, Object> space = new HashMap<String, Object>();
		space.put("spacePubinfoEnable", 1);
		space.put("spaceId", spaceId);
		space.put("spaceType", "custom");
		space.put("spaceName", "项目空间" + f.n);
		NewsPublicInfoSpaceOwnerMenuSelector menus = (NewsPublicInfoSpaceOwnerMenuSelector) f.context.getBean("newsPublicInfoSpaceOwnerMenuSelector");
		// With spacePubinfoEnable 1 the first menu links to newsIndex, with boardId and spaceId
		// both set to the space id and spaceType=4. Building it also creates the news type checked
		// below.
		List<MenuBO> menu = menus.getSpaceOwnerMenus(space);
		assertEquals("/newsData.do?method=newsIndex&boardId=" + spaceId + "&spaceType=4&spaceId=" + spaceId, menu.get(0).getUrl());
		assertEquals("新闻", menu.get(0).getName());
		assertEquals("项目空间" + f.n, f.newsTypeManager.getById(spaceId).getTypeName());
		// Turning the flag to 0 makes the selector return null, not an empty list.
		space.put("spacePubinfoEnable", 0);
		assertNull(menus.getSpaceOwnerMenus(space));

		// An update event for the same space, renamed and with public info off, renames the type
		// and sets its usedFlag to 2. After it, findAllOfCustom returns nothing for the space.
		PortalSpaceFix fix = new PortalSpaceFix();
		fix.setId(spaceId);
		fix.setType(Constants.SpaceType.custom.ordinal());
		fix.setSpacename("改名空间" + f.n);
		fix.setSpacePubinfoEnable(0);
		EventDispatcher.fireEvent(new UpdateSpaceEvent(this, fix));
		NewsType type = f.newsTypeManager.getById(spaceId);
		assertEquals("改名空间" + f.n, type.getTypeName());
		assertEquals(2, type.getUsedFlag().intValue());
		assertTrue(f.newsTypeManager.findAllOfCustom(spaceId, "custom").isEmpty());

		// An add event for a new space with a null flag yields one custom type, so null is handled
		// as switched on.
		fix.setId(UUIDLong.longUUID());
		fix.setSpacePubinfoEnable(null);
		EventDispatcher.fireEvent(new AddSpaceEvent(this, fix));
		assertEquals(1, f.newsTypeManager.findAllOfCustom(fix.getId(), "custom").size());
	}

	@Test
	public void aPublishedNewsIsFiledAndItsAuditorAndManagerAreHandedOver() throws Exception {
		// the document library finds the news part's DocFilingEnable among the program's beans
		DocFilingManagerImpl filing = (DocFilingManagerImpl) f.context.getBean("docFilingManager");
		// Empties the static map of filing handlers before init, so the map holds what init
		// gathers from this context's beans.
		DocFilingManagerImpl.setFiledEnableMap(new HashMap<Integer, DocFilingEnable>());
		filing.init();
		// Filing reads CurrentUser; it is removed again right after the filing checks.
		CurrentUser.set(f.login(f.writer));
		DocResourcePO root = filing.getPersonalLibRootOfUser(f.writer.getId());
		int news = ApplicationCategoryEnum.news.key();
		// Files published as a link into the root of the writer's personal library; the new
		// document takes the news title as its name.
		Long doc = filing.pigeonholeAsLink(news, published.getId(), false, root.getDocLibId(), root.getId(), f.writer.getId(), 0);
		assertEquals(published.getTitle(), filing.getDocResourceById(doc).getFrName());
		assertTrue(filing.hasPigeonholeSource(news, published.getId()));
		// An item that was just created and never filed has no filing source.
		assertFalse(filing.hasPigeonholeSource(news, f.news("待审" + f.n, 10, "<p/>").getId()));
		CurrentUser.remove();

		// Each clear item lists one entry per type: a bracketed role label followed by the type
		// name. The writer appears as auditor and manager of the fixture type; the reader holds no
		// role.
		assertEquals(Collections.singletonList("[新闻审核员]" + f.type.getTypeName()),
				((MemberLeaveClearItemInterface) f.context.getBean("memberLeaveClearItemNewsHand")).getItems(f.writer.getId()));
		assertEquals(Collections.singletonList("[新闻管理员]" + f.type.getTypeName()),
				((MemberLeaveClearItemInterface) f.context.getBean("memberLeaveClearItemNewsRole")).getItems(f.writer.getId()));
		assertTrue(((MemberLeaveClearItemInterface) f.context.getBean("memberLeaveClearItemNewsRole")).getItems(f.reader.getId()).isEmpty());
	}

	@Test
	public void theWritersOfATypeAreReplacedAsAWhole() throws Exception {
		// The writer's department id, used as a Department entry among the writers below.
		String dept = f.writer.getOrgDepartmentId().toString();
		try {
			// Saving the same two entries twice still leaves two writers, because each save
			// replaces the whole set. The member comes first, and ext2 of the second holds the
			// entity type "Department".
			f.newsTypeManager.saveWriteByType(f.type.getId(), new String[][] { { "Member", f.reader.getId().toString() }, { "Department", dept } });
			f.newsTypeManager.saveWriteByType(f.type.getId(), new String[][] { { "Member", f.reader.getId().toString() }, { "Department", dept } });
			List<com.rentedex.v3x.news.domain.NewsTypeManagers> writers = f.newsTypeManager.findTypeWriters(f.type);
			assertEquals(2, writers.size());
			assertEquals(f.reader.getId(), writers.get(0).getManagerId());
			assertEquals("Department", writers.get(1).getExt2());
			// the writer stands in the department, the reader is named: both may publish
			assertTrue(f.newsTypeManager.hasAuth(f.reader.getId(), null));
			assertTrue(f.newsTypeManager.hasAuth(f.writer.getId(), null));
		} finally {
			// Puts the writer back as the only writer so the other tests keep their publishing
			// rights. The assertion after the block shows the reader has lost the right.
			f.newsTypeManager.saveWriteByType(f.type.getId(), new String[][] { { "Member", f.writer.getId().toString() } });
		}
		assertFalse(f.newsTypeManager.hasAuth(f.reader.getId(), null));
	}

	@Test
	public void aNewsMessageReachesThePipelinesOfTheTypesTheMemberTakes() throws Exception {
		// The filter registered for the news category is expected to be UserMessageFilterImplNews
		// itself.
		UserMessageFilter filter = ((UserMessageFilterConfigManager) f.context.getBean("userMessageFilterConfigManager"))
				.getUserMessageFilter(ApplicationCategoryEnum.news.key());
		assertEquals(com.rentedex.v3x.news.usermessage.filter.UserMessageFilterImplNews.class, filter.getClass());
		com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline pc = ((MessagePipelineManager) f.context.getBean("messagePipelineManager"))
				.getMessagePipeline("pc");
		// With the pc pipeline, a set holding the type id passes; a set holding "1" does not; the
		// three-argument call with "ALL" does not either.
		assertTrue(filter.doFilter(pc, 8, Collections.singleton(String.valueOf(f.type.getId())), f.type.getId()));
		assertFalse(filter.doFilter(pc, 8, Collections.singleton("1"), f.type.getId()));
		assertFalse(filter.doFilter(pc, 8, Collections.singleton("ALL")));
	}

	@Test
	public void aCommentRefreshesTheIndexOnlyWhileItsPluginIsOn() throws Exception {
		// Collects every id the stub index is asked to update, in call order.
		final List<Long> updated = new ArrayList<Long>();
		NewsReplyManagerImpl replies = (NewsReplyManagerImpl) f.context.getBean("newsReplyManager");
		// Replaces the reply manager's IndexApi with a recording stub that also checks each update
		// is for the news category.
		replies.setIndexApi(new IndexApi() {
			public void update(Long id, int key) {
				assertEquals(ApplicationCategoryEnum.news.key(), key);
				updated.add(id);
			}

			public void convertToAccessory(IndexInfo indexInfo) {
			}
		});
		f.login(f.reader);
		try {
			// While the index plugin is absent, a reply sends no update.
			replies.addReply(published.getId(), null, f.reader.getId(), 0, "第一条", 0, false, "pc");
			assertTrue(updated.isEmpty());
			// After the "index" plugin id is registered, the next reply updates the index once
			// with published's id.
			SystemEnvironment.initPluginIds(Collections.singletonList("index"));
			replies.addReply(published.getId(), null, f.reader.getId(), 0, "第二条", 0, false, "pc");
			assertEquals(Collections.singletonList(published.getId()), updated);
			// A reply to an item with a different state is refused with "-1".
			assertEquals("-1", replies.addReply(f.news("未发" + f.n, 10, "<p/>").getId(), null, f.reader.getId(), 0, "不行", 0, false, "pc"));
		} finally {
			// Removes the plugin id and restores the context's indexApi bean, even when an
			// assertion above fails.
			SystemEnvironment.getPluginIds().remove("index");
			replies.setIndexApi((IndexApi) f.context.getBean("indexApi"));
		}
		// Counts the two accepted replies; the refused one went to another item.
		assertEquals(2, replies.getTopReplyCount(published.getId()).intValue());
	}
}
