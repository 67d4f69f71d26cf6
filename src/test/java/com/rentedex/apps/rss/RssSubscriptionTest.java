/*
 * Runs an RSS subscription end to end against a small feed server started on the loopback
 * interface, with the program and its dispatcher started once for the class. One member, logged in
 * at start, owns every request, and call resends him in the session and puts him back on the
 * thread after each request. The main test builds the category and the channel, subscribes, reads
 * the feed, lists the items and marks one read. It then checks what may not be renamed or deleted,
 * and a second test covers the switched-off page and path handling.
 */
package com.rentedex.apps.rss;

import static org.junit.Assert.*;

import com.rentedex.apps.rss.dao.RssDao;
import com.rentedex.apps.rss.manager.RssChannelManagerImpl;
import com.rentedex.apps.rss.manager.RssFontPageManager;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.util.RssTasker;
import com.rentedex.apps.rss.util.RssUtil;
import com.rentedex.apps.rss.vo.ChannelInfoVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.StartHarness;
import com.rentedex.v3x.common.online.OnlineRecorder;
import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * RSS as a member uses it: the administrator's category and channel (a feed served on this
 * machine), a subscription, the feed read by the hourly RssTasker, the items of the channel and a
 * read mark, through /rss.do.
 */
public class RssSubscriptionTest {
	/**
	 * Two items, the second with the later publication time, so the listings below show it first.
	 */
	private static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
			+ "<title>本地新闻</title><link>http://127.0.0.1/</link><description>d</description>"
			+ "<item><title>第一条</title><link>http://127.0.0.1/1</link><pubDate>Mon, 07 Dec 2026 10:00:00 +0000</pubDate></item>"
			+ "<item><title>第二条</title><link>http://127.0.0.1/2</link><pubDate>Tue, 08 Dec 2026 10:00:00 +0000</pubDate></item>"
			+ "</channel></rss>";
	/**
	 * A base-36 suffix from the nano clock keeps the member, category and channel names distinct
	 * from those made in other runs.
	 */
	private static final String n = Long.toString(System.nanoTime(), 36);
	private static HttpServer feeds;
	private static WebApplicationContext ctx;
	private static DispatcherServlet servlet;
	private static User user;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, which the channel URL reads back with
		// getAddress().getPort().
		feeds = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feeds.createContext("/feed.xml", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = FEED.getBytes("UTF-8");
				// The body length is known in advance, so it is sent as the fixed response length
				// before the bytes.
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		feeds.start();
		OrgTestStart.init();
		ctx = StartHarness.start();
		MockServletConfig config = new MockServletConfig(ctx.getServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation", "classpath*:spring/dispatcher-*.xml");
		servlet = new DispatcherServlet();
		servlet.init(config);

		// The member every request acts as, logged in once for the class.
		user = OrgTestStart.login(OrgTestStart.member((OrgManager) ctx.getBean("orgManager"), "rss" + n, null));
	}

	@AfterClass
	public static void stop() {
		// The member is logged out first, then the servlet and the program are stopped, and the
		// feed server is stopped last with no delay.
		OnlineRecorder.logoutUser(user);
		servlet.destroy();
		StartHarness.stop();
		feeds.stop(0);
	}

	/**
	 * Parameters come in name/value pairs, and the returned request also carries the view's
	 * forwarded URL and the status, so a test reads the view, model and status from one object.
	 */
	private MockHttpServletRequest call(String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/rentedex/rss.do");
		request.setContextPath("/rentedex");
		request.setServletPath("/rss.do");
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		request.getSession().setAttribute("com.rentedex.current_user", user);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// the request gate starts each request clean: the member acts on this thread again
		AppContext.putThreadContext(AppContext.SESSION_CONTEXT_USERINFO_KEY, user);
		request.setAttribute("forwardedUrl", response.getForwardedUrl());
		request.setAttribute("status", response.getStatus());
		return request;
	}

	@Test
	public void aSubscribedFeedIsReadListedAndMarkedRead() throws Exception {
		RssFontPageManager manager = (RssFontPageManager) ctx.getBean("rssFontPageManager");
		RssCategory category = new RssCategory();
		category.setName("category" + n);
		// insertCategory returns the stored category with its id, which the channel needs.
		category = manager.insertCategory(category);
		RssCategoryChannel channel = new RssCategoryChannel();
		channel.setName("channel" + n);
		channel.setUrl("http://127.0.0.1:" + feeds.getAddress().getPort() + "/feed.xml");
		channel.setCategoryId(category.getId());
		channel = manager.insertCategoryChannel(channel);
		try {
			// A second insert under the same name is refused with a BusinessException carrying the
			// name-exists message.
			manager.insertCategoryChannel(channel);
			fail("a second channel of the same name");
		} catch (BusinessException expected) {
			assertEquals("名称已存在，请重新输入", expected.getMessage());
		}
		Map<String, Object> subscribe = new HashMap<String, Object>();
		subscribe.put("channelId", channel.getId());
		// addOne "true" subscribes the current member to this channel alone.
		subscribe.put("addOne", "true");
		manager.updateSubscribe(subscribe);

		MockHttpServletRequest manage = call("method", "manageMySubscriptions");
		assertEquals("/WEB-INF/jsp/apps/rss/templete/manageMySubscription.jsp", manage.getAttribute("forwardedUrl"));
		// myChannels is a string that includes the new channel's name.
		assertTrue(((String) manage.getAttribute("myChannels")).contains("channel" + n));

		// the hourly reading of the feeds (the page above reads them only while none has been read)
		new RssTasker((RssChannelManagerImpl) ctx.getBean("rssChannelManager")).run();
		String channelId = String.valueOf(channel.getId());
		MockHttpServletRequest items = call("method", "listRssItemsByChannelId", "channelId", channelId);
		// count 2 is both items of the feed.
		assertEquals(2, items.getAttribute("count"));
		@SuppressWarnings("unchecked")
		List<ChannelInfoVo> vos = (List<ChannelInfoVo>) items.getAttribute("channelInfos");
		assertEquals(Arrays.asList("第二条", "第一条"), Arrays.asList(vos.get(0).getChannelItem().getTitle(), vos.get(1).getChannelItem().getTitle()));
		assertFalse(vos.get(0).getIsReaded());
		assertTrue(vos.get(0).getDistanceTime(), vos.get(0).getDistanceTime().endsWith("前"));
		// 90000000 ms is 25 hours and shows as one day; 5400000 ms is 90 minutes and shows as one
		// hour; 0 ms still shows as one minute.
		assertEquals("1天前", RssUtil.getDistanceTime(90000000L));
		assertEquals("1小时前", RssUtil.getDistanceTime(5400000L));
		assertEquals("1分钟前", RssUtil.getDistanceTime(0L));

		Map<String, Object> read = new HashMap<String, Object>();
		// The read mark goes on the first item listed, the newest one.
		read.put("itemId", vos.get(0).getChannelItem().getId());
		read.put("channelId", channelId);
		manager.insertReadFlag(read);
		@SuppressWarnings("unchecked")
		List<ChannelInfoVo> recent = (List<ChannelInfoVo>) call("method", "listRssItems").getAttribute("channelInfos");
		assertEquals(2, recent.size());
		assertTrue(recent.get(0).getIsReaded());
		assertFalse(recent.get(1).getIsReaded());

		try {
			// A channel that someone subscribes to cannot be deleted.
			manager.deleteCategoryChannel(Arrays.asList(channelId));
			fail("a subscribed channel is deleted");
		} catch (BusinessException expected) {
			assertEquals("频道已被订阅，不能删除", expected.getMessage());
		}
		Map<String, Object> renamed = new HashMap<String, Object>();
		renamed.put("name", "renamed" + n);
		Map<String, Object> named = new HashMap<String, Object>();
		named.put("name", "category" + n);
		RssDao dao = (RssDao) ctx.getBean("rssDao");
		// update sets the values of the first map on the rows that match the second map, here
		// renaming the category, and exist then finds it under its new name.
		dao.update(RssCategory.class, renamed, named);
		named.put("name", "renamed" + n);
		assertTrue("the category takes its new name", dao.exist(RssCategory.class, named));
		try {
			// A category that still holds a channel cannot be deleted.
			manager.deleteCategory(category);
			fail("a category with a channel is deleted");
		} catch (BusinessException expected) {
			assertEquals("该栏目下还有频道，不能删除", expected.getMessage());
		}
	}

	@Test
	public void theModuleSwitchedOffAndPathsOutOfTheFolder() throws Exception {
		// With no method parameter the request forwards to the closed-module page.
		assertEquals("/WEB-INF/jsp/apps/rss/templete/rssClosed.jsp", call().getAttribute("forwardedUrl"));
		// A path that climbs out of the rss folder with ../ gets a 404 status rather than a view.
		assertEquals(404, call("method", "rssLink", "path", "../../web").getAttribute("status"));
		// A plain page name forwards to that JSP in the rss folder.
		assertEquals("/WEB-INF/jsp/apps/rss/rssMain.jsp", call("method", "rssLink", "path", "rssMain").getAttribute("forwardedUrl"));
	}
}
