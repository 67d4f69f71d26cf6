/*
 * Serves the news subscription pages. Each handler reads the current user or request parameters,
 * pulls categories, channels, items and read-item ids from the managers, stores them as request
 * attributes and returns a view name under apps/rss. The managers are set through the setters and
 * shared by every request on this instance. index shows the admin tree only when the module is
 * enabled. The two item-list handlers wrap items in ChannelInfoVo objects and mark an item read
 * when its id is in the user's read list. buildFlipInfo adds paging attributes and a string of
 * page-link HTML.
 */
package com.rentedex.apps.rss.controller;

import com.rentedex.apps.rss.manager.RssChannelManager;
import com.rentedex.apps.rss.manager.RssFontPageManager;
import com.rentedex.apps.rss.manager.RssManager;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelInfo;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.po.RssSubscribe;
import com.rentedex.apps.rss.util.RssUtil;
import com.rentedex.apps.rss.vo.ChannelInfoVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 *
 * 新闻订阅Controller
 *
 */

public class RssController extends BaseController {
	/**
	 * Each collaborator is set through its setter at the end of the class, and every handler
	 * assumes the setters ran before its first call.
	 */
	private RssChannelManager rssChannelManager;
	private RssManager rssManager;
	private OrgManager orgManager;
	private AppLogManager appLogManager;
	private RssFontPageManager rssFontPageManager;

	/**
	 * 新闻管理中,显示分类树
	 */
	public ModelAndView rssBackManage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A null parameter map is passed, so the tree has no user filter, unlike main, which
		// passes the current user's id.
		List<Map<String, Object>> rssTreeMaps = rssFontPageManager.getCategoryTreeList(null);
		request.setAttribute("ffrssBackTree", rssTreeMaps);
		return new ModelAndView("apps/rss/rssManage");
	}

	public ModelAndView main(HttpServletRequest request, HttpServletResponse response) throws Exception {
		User user = AppContext.getCurrentUser();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", user.getId());
		List<Map<String, Object>> rssTreeMaps = rssFontPageManager.getCategoryChannelTreeList(params);
		request.setAttribute("ffrssTree", rssTreeMaps);
		return new ModelAndView("apps/rss/rssMain");
	}

	@Override
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// When the module switch is off, the closed-module page is returned and no tree is loaded;
		// otherwise the admin tree view from rssBackManage is returned.
		boolean rssEnabled = RssUtil.rssModuleEnabled();
		if (!rssEnabled) {
			return new ModelAndView("apps/rss/templete/rssClosed");
		}
		return rssBackManage(request, response);
	}

	/**
	 * 进入新闻订阅管理页面
	 */
	public ModelAndView manageMySubscriptions(HttpServletRequest request, HttpServletResponse response) throws Exception {
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		//所有新闻分类
		List<RssCategory> categories = rssChannelManager.getAllRssCategories();
		//所有的频道
		List<RssCategoryChannel> channels = rssChannelManager.getAllRssChannels();

		//订阅的频道
		List<RssCategoryChannel> mySubscriptionChannel = rssManager.getMySubscriptions(userId);
		List<RssCategory> theCategories = new ArrayList<RssCategory>();

		//只保留包含频道的分类
		for (int i = 0; i < categories.size(); i++) {
			int k = 0;
			RssCategory category = categories.get(i);
			//所有的频道
			for (int j = 0; j < channels.size(); j++) {
				RssCategoryChannel channel = channels.get(j);
				if (channel.getCategoryId().equals(category.getId())) {
					k++;
				}
			}
			if (k > 0) {
				theCategories.add(category);
			}
		}
		//将频道列表转换为json格式
		String myChannels = JSONUtil.toJSONString(mySubscriptionChannel);
		request.setAttribute("categories", theCategories);
		request.setAttribute("channels", channels);
		request.setAttribute("myChannels", myChannels);
		// 查询是否需要更新频道与频道新闻
		if (channels != null && channels.size() > 0) {
			//初始化频道信息
			synchronized (this) {
				long total = rssManager.getAllSubTotal();
				if (total == 0) {
					rssChannelManager.updateAllChannelInfo(false);
				}
			}
		}
		return new ModelAndView("apps/rss/templete/manageMySubscription");
	}

	/**
	 * 查询某个频道的新闻列表
	 */
	public ModelAndView listRssItemsByChannelId(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//当前登录人
		User user = AppContext.getCurrentUser();
		//用户Id
		long userId = user.getId();
		//用户类型
		String userType = orgManager.getMemberById(userId).getEntityType();
		// A missing or blank channelId gives 0. That skips every lookup, and the view renders with
		// none of the attributes below.
		long channelId = getLongParameter(request, "channelId", 0);
		if (channelId != 0) {
			RssCategoryChannel categoryChannel = rssChannelManager.getChannel(channelId);
			if (categoryChannel == null) {
				throw new BusinessException(ResourceUtil.getString("rss.channel.alter.deleted"));
			}
			//获得该用户的订阅记录
			RssSubscribe subscribe = rssManager.getSubscribeById(userType, userId, channelId);
			//频道的信息
			RssChannelInfo rssChannelInfo = rssChannelManager.getRssChannelByCategoryChannelId(channelId);
			//频道的新闻列表
			List<RssChannelItems> channelItems = rssManager.getSubscribeInfo(channelId);
			//用户阅读过的新闻ID
			List<Long> itemIds = rssManager.getReadedItemStatusIds(subscribe.getId(), userId);
			List<ChannelInfoVo> channelInfos = new ArrayList<ChannelInfoVo>();
			int size = channelItems.size();
			for (int i = 0; i < size; i++) {
				RssChannelItems rssChannelItem = channelItems.get(i);
				// Each item gets its own current time when it is built. The read flag comes from
				// the read-item ids of this user's subscription record.
				ChannelInfoVo vo = new ChannelInfoVo(rssChannelItem, System.currentTimeMillis());
				//如果记录中包含当前新闻,则设置为已阅读
				if (itemIds.contains(rssChannelItem.getId())) {
					vo.setIsReaded(true);
				}
				channelInfos.add(vo);
			}

			// Only this one channel is serialized as myChannels, so the page gets the same JSON
			// list shape that manageMySubscriptions produces.
			List<RssCategoryChannel> channels = new ArrayList<RssCategoryChannel>();
			channels.add(categoryChannel);
			// 将声明的一个channel列表转为json格式
			String myChannels = JSONUtil.toJSONString(channels);
			request.setAttribute("count", size);
			request.setAttribute("categoryChannel", categoryChannel);
			request.setAttribute("channelInfo", rssChannelInfo);
			request.setAttribute("channelInfos", channelInfos);
			request.setAttribute("myChannels", myChannels.toString());
		}
		return new ModelAndView("apps/rss/templete/channelItems");
	}

	/**
	 * 查询最近订阅的所有新闻列表
	 */
	public ModelAndView listRssItems(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//获取当前登录人
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		//获得新闻列表
		List<RssChannelItems> items = buildFlipInfo(request, userId);
		//组装页面需要的数据结构
		List<ChannelInfoVo> channelInfos = new ArrayList<ChannelInfoVo>();
		List<Long> itemIds = rssManager.getReadedItems(userId);

		// One timestamp is taken for the whole loop, so every item is built against the same time.
		long currtTime = System.currentTimeMillis();
		for (RssChannelItems rssChannelItem : items) {
			ChannelInfoVo vo = new ChannelInfoVo(rssChannelItem, currtTime);
			//如果记录中包含当前新闻,则设置为已阅读
			if (itemIds.contains(rssChannelItem.getId())) {
				vo.setIsReaded(true);
			}
			channelInfos.add(vo);
		}
		request.setAttribute("channelInfos", channelInfos);
		return new ModelAndView("apps/rss/templete/allItemStatus");
	}

	/**
	 * Turns the path parameter into a view under apps/rss/. A path with a '..' segment gets a 404
	 * and no view.
	 */
	public ModelAndView rssLink(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String path = request.getParameter("path");
		if (!isRelativeSubPath(path)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		StringBuilder requestPath = new StringBuilder("apps/rss/");
		requestPath.append(path);
		return new ModelAndView(requestPath.toString());
	}

	/**
	 * Splits on both '/' and '\' and rejects any segment that is '..' after trimming. So 'a/../b'
	 * and 'a/ ../b' fail, while 'a..b' passes. A null path passes.
	 */
	private boolean isRelativeSubPath(String path) {
		if (path == null) {
			return true;
		}
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment.trim())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 组装flipInfo并处理分页
	 */
	private List<RssChannelItems> buildFlipInfo(HttpServletRequest request, long userId) {
		// The page size is fixed at 20, and pageNo defaults to 1 when the parameter is absent or
		// blank.
		int pageNo = getIntParameter(request, "pageNo", 1);
		int pageSize = 20;
		//分页信息
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSize(pageSize);
		flipInfo.setPage(pageNo);
		//获得新闻列表
		List<RssChannelItems> items = rssManager.getMyRecentlyItems(flipInfo, userId);
		//总条数
		int count = flipInfo.getTotal();
		//总页数
		int pageCount = count / pageSize;
		if (count % pageSize != 0) {
			pageCount++;
		}
		//大于1页才显示分页样式
		if (pageCount > 1) {
			StringBuilder sb = new StringBuilder();
			// At most 10 page numbers are rendered; with 10 or fewer pages, all of them are shown.
			int k = 10;
			if (pageCount <= 10) {
				k = pageCount;
			}
			for (int i = 1; i <= k; i++) {
				//解决当总页数大于10页时，处理最多显示10页
				int m = i;
				// With more than 10 pages, from page 8 on, the window starts 7 below the current
				// page and is clamped to end at the last page. With 25 pages, page 12 gives j=5
				// and links 6 to 15. Page 24 gives j=17, clamped to 15, and links 16 to 25.
				if (pageCount > 10 && pageNo >= 8) {
					int j = pageNo - 7;
					if (j + 10 > pageCount) {
						j = pageCount - 10;
					}
					m = j + i;
				}
				if (m > pageCount)
					break;
				// The current page is plain text; every other number is a link that calls the
				// page's goPage script.
				if (m != pageNo) {
					sb.append("&nbsp;[<a href=\"###\" onclick=\"goPage('").append(m).append("');\">").append(m).append("</a>]");
				} else {
					sb.append("&nbsp;").append(m);
				}
			}
			request.setAttribute("pageHtml", sb.toString());
		}
		// count, pageCount and pageNo are always set, even with one page or none. pageHtml is set
		// only when there are two or more pages.
		request.setAttribute("count", count);
		request.setAttribute("pageCount", pageCount);
		request.setAttribute("pageNo", pageNo);
		return items;
	}

	/**
	 * Returns the default when the parameter is absent or blank. Any other non-numeric text makes
	 * Long.parseLong throw NumberFormatException.
	 */
	private long getLongParameter(HttpServletRequest request, String paramName, long param) {
		String id = request.getParameter(paramName);
		if (id != null && !"".equals(id.trim())) {
			param = Long.parseLong(id);
		}
		return param;
	}

	/**
	 * Same rule as getLongParameter, parsed with Integer.parseInt.
	 */
	private int getIntParameter(HttpServletRequest request, String paramName, int param) {
		String id = request.getParameter(paramName);
		if (id != null && !"".equals(id.trim())) {
			param = Integer.parseInt(id);
		}
		return param;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setRssChannelManager(RssChannelManager rssChannelManager) {
		this.rssChannelManager = rssChannelManager;
	}

	public void setRssManager(RssManager rssManager) {
		this.rssManager = rssManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setRssFontPageManager(RssFontPageManager rssFontPageManager) {
		this.rssFontPageManager = rssFontPageManager;
	}
}
