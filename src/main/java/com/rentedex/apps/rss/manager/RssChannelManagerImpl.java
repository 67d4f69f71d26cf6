/*
 * Manages the administrator's RSS categories and channels through the DAOs and refreshes every
 * channel from its feed. A refresh opens each channel's URL, parses the XML with dom4j and tells
 * Atom from RSS by the root element. It then upserts the single channel-info row, upserts items
 * matched by link and deletes items that have left the feed. Read marks of deleted items are
 * dropped last. Both the timer started by init and the asynchronous variant hand the work to
 * RssTasker, while the synchronous updateAllChannelInfo runs the loop in the caller's thread.
 */
package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.dao.RssCategoryChannelDao;
import com.rentedex.apps.rss.dao.RssDao;
import com.rentedex.apps.rss.dao.RssItemStatuDao;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelInfo;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.util.RssTasker;
import com.rentedex.apps.rss.util.RssUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Categories and channels, and the reading of the feeds (RSS 2.0, RSS 1.0 and Atom): a channel's
 * info is kept as its feed last said it, and its items by link, so that an item keeps its read
 * marks while it stays in the feed. While the RSS module is enabled the feeds are read every hour
 * ({@link RssTasker}).
 */
public class RssChannelManagerImpl implements RssChannelManager {
	private static final Log log = LogFactory.getLog(RssChannelManagerImpl.class);
	/**
	 * Connect and read timeouts in milliseconds. A silent server can hold up a channel for 15 s
	 * while connecting, plus 15 s for each blocked read.
	 */
	private static final int TIMEOUT = 15000;

	private RssDao rssDao;
	private RssCategoryChannelDao rssCategoryChannelDao;
	private RssItemStatuDao rssItemStatuDao;
	/**
	 * Created by init and stopped by destroy. It stays null until init runs, so destroy requires
	 * init to have run first.
	 */
	private ScheduledExecutorService timer;

	public void setRssDao(RssDao rssDao) {
		this.rssDao = rssDao;
	}

	public void setRssCategoryChannelDao(RssCategoryChannelDao rssCategoryChannelDao) {
		this.rssCategoryChannelDao = rssCategoryChannelDao;
	}

	public void setRssItemStatuDao(RssItemStatuDao rssItemStatuDao) {
		this.rssItemStatuDao = rssItemStatuDao;
	}

	/** Reads the feeds every hour, while the RSS module is enabled. */
	public void init() {
		// A single thread means timer runs never overlap each other, but the thread started by
		// updateAllChannelInfo(true) is separate and can run alongside them.
		timer = Executors.newSingleThreadScheduledExecutor();
		final RssTasker tasker = new RssTasker(this);
		// The first run is one minute after init, and each later run starts 60 minutes after the
		// previous one ends, so a slow refresh pushes the next one back instead of stacking runs.
		timer.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				// The check is made on every tick, so enabling or disabling the module takes
				// effect at the next tick without restarting the timer.
				if (RssUtil.rssModuleEnabled()) {
					tasker.run();
				}
			}
		}, 1, 60, TimeUnit.MINUTES);
	}

	public void destroy() {
		// shutdownNow interrupts a refresh in progress and cancels the schedule.
		timer.shutdownNow();
	}

	public void getChannelByCategoryId(FlipInfo flipInfo, Map<String, Object> params) {
		rssCategoryChannelDao.getChannelByCategoryId(flipInfo, params);
	}

	public Integer getMaxChannelOrder() {
		Object max = rssDao.getQueryMax(RssCategoryChannel.class, "orderNum", null);
		// A null max means there is no channel yet, so the first channel gets 0. Otherwise the
		// result is one past the highest, e.g. a highest of 4 gives 5.
		return max == null ? 0 : ((Number) max).intValue() + 1;
	}

	public RssCategory addCategory(String name) throws BusinessException {
		RssCategory category = new RssCategory();
		// The id is assigned here, before save, so the returned object carries it.
		category.setIdIfNew();
		category.setName(name);
		category.setCreateDate(new Date());
		// The creator is taken from the current request context.
		category.setCreateUserId(AppContext.currentUserId());
		return rssDao.save(category);
	}

	public RssCategory updateCategory(Long id, String name) throws BusinessException {
		// Loads the category, changes only the name and writes it back, so the creation fields
		// stay as they were.
		RssCategory category = rssDao.getById(RssCategory.class, id);
		category.setName(name);
		rssDao.update(category);
		return category;
	}

	public RssCategoryChannel addRssChannel(String url, String name, Integer orderNum, String description, Long categoryId)
			throws BusinessException {
		RssCategoryChannel channel = new RssCategoryChannel();
		channel.setIdIfNew();
		channel.setUrl(url);
		channel.setName(name);
		channel.setOrderNum(orderNum);
		channel.setDescription(description);
		channel.setCategoryId(categoryId);
		channel.setCreateDate(new Date());
		channel.setCreateUserId(AppContext.currentUserId());
		return rssDao.save(channel);
	}

	public void updateRssChannel(Long id, String name, String url, Integer orderNum, String description, Long categoryId)
			throws BusinessException {
		// Every editable field is overwritten, null values included, while the id, creator and
		// creation date are kept.
		RssCategoryChannel channel = rssDao.getById(RssCategoryChannel.class, id);
		channel.setName(name);
		channel.setUrl(url);
		channel.setOrderNum(orderNum);
		channel.setDescription(description);
		channel.setCategoryId(categoryId);
		rssDao.update(channel);
	}

	@SuppressWarnings("unchecked")
	public List<RssCategory> getAllRssCategories() {
		// Returns the oldest category first.
		return rssDao.findBy("from RssCategory order by createDate", null, null);
	}

	public List<RssCategoryChannel> getAllRssChannels() {
		return rssCategoryChannelDao.getAllChannels();
	}

	public RssCategoryChannel getChannel(long channelId) {
		return rssDao.getById(RssCategoryChannel.class, channelId);
	}

	public RssChannelInfo getRssChannelByCategoryChannelId(long channelId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryChannelId", channelId);
		List<RssChannelInfo> list = rssDao.findBy(RssChannelInfo.class, params);
		// One info row per channel is expected. The first match is taken, or null when the feed
		// has never been read.
		return list.isEmpty() ? null : list.get(0);
	}

	/** A channel whose feed cannot be read keeps what was read before. */
	public void updateAllChannelInfo() throws BusinessException {
		// Channels are refreshed one after another. A failure on one is logged with its exception
		// and the loop continues, so one dead feed does not stop the others.
		for (RssCategoryChannel channel : getAllRssChannels()) {
			try {
				updateChannel(channel, read(channel.getUrl()));
			} catch (Exception e) {
				log.warn("读取RSS频道[" + channel.getName() + "]失败: " + e);
			}
		}
		// This runs after all channels because updateChannel deletes items that have left their
		// feeds, and this step then removes the read marks whose item no longer exists.
		rssItemStatuDao.deleteRssItemStatus();
	}

	public void updateAllChannelInfo(boolean async) throws BusinessException {
		if (async) {
			// Each call starts a new daemon thread, so it does not keep the JVM alive, the call
			// returns at once and the thread's errors never reach the caller. Two calls start two
			// threads.
			Thread t = new Thread(new RssTasker(this), "RssTasker");
			t.setDaemon(true);
			t.start();
		} else {
			updateAllChannelInfo();
		}
	}

	private static Element read(String url) throws Exception {
		URLConnection conn = new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		InputStream in = conn.getInputStream();
		try {
			SAXReader reader = new SAXReader();
			// Any document with a DOCTYPE declaration is rejected: reader.read then throws, and
			// the channel is logged as failed.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(in);
			return doc.getRootElement();
		} finally {
			// The stream is closed in finally so a parse error does not leave it open. The DOM is
			// fully built before the method returns, so the closed stream is no longer needed.
			in.close();
		}
	}

	/** Keeps what the feed says of the channel and its items. */
	private void updateChannel(RssCategoryChannel channel, Element feed) {
		// A root named feed is Atom, and anything else is treated as RSS. For RSS the head is the
		// channel child of the root: rss for 2.0, or the RDF root for 1.0.
		boolean atom = "feed".equals(feed.getName());
		Element head = atom ? feed : feed.element("channel");
		// XML that is neither Atom nor RSS throws here. updateAllChannelInfo catches the
		// exception, so the channel keeps its old data.
		if (head == null) {
			throw new IllegalArgumentException("not a feed: " + feed.getName());
		}
		// Reusing the channel's existing info row keeps its id stable; the first read of a feed
		// creates the row.
		RssChannelInfo info = getRssChannelByCategoryChannelId(channel.getId());
		if (info == null) {
			info = new RssChannelInfo();
			info.setIdIfNew();
			info.setCategoryChannelId(channel.getId());
		}
		info.setTitle(head.elementTextTrim("title"));
		info.setLink(link(head, atom));
		// Atom uses subtitle and updated where RSS uses description and lastBuildDate. A missing
		// element gives null text and therefore a null date.
		info.setDescription(head.elementTextTrim(atom ? "subtitle" : "description"));
		info.setLastBuildDate(date(head.elementTextTrim(atom ? "updated" : "lastBuildDate")));
		info.setUpdateDate(new Date());
		rssDao.saveOrUpdate(info);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryChannelId", channel.getId());
		// Existing items are keyed by link, so an item still in the feed is updated in place and
		// keeps its id, along with the read marks that refer to it.
		Map<String, RssChannelItems> kept = new HashMap<String, RssChannelItems>();
		for (RssChannelItems item : rssDao.findBy(RssChannelItems.class, params)) {
			kept.put(item.getLink(), item);
		}
		// RSS 2.0 puts items inside channel, while RSS 1.0 puts them beside it under the root.
		// Example: an rss root with no item child falls back to head, and an RDF root with item
		// children uses the root.
		Element itemsParent = atom || feed.element("item") == null ? head : feed;
		Set<String> links = new HashSet<String>();
		for (Iterator<?> it = itemsParent.elementIterator(atom ? "entry" : "item"); it.hasNext();) {
			Element e = (Element) it.next();
			String link = link(e, atom);
			links.add(link);
			RssChannelItems item = kept.get(link);
			if (item == null) {
				item = new RssChannelItems();
				item.setIdIfNew();
				item.setLink(link);
				item.setCategoryChannelId(channel.getId());
			}
			// Set on every pass so each item points to the current info row.
			item.setChannelInfoId(info.getId());
			item.setTitle(e.elementTextTrim("title"));
			item.setDescription(e.elementTextTrim(atom ? "summary" : "description"));
			// An Atom author is a nested name element, while an RSS author is plain text. A
			// missing author gives null.
			item.setAuthor(atom ? (e.element("author") == null ? null : e.element("author").elementTextTrim("name"))
					: e.elementTextTrim("author"));
			item.setPubDate(date(e.elementTextTrim(atom ? "updated" : "pubDate")));
			// Inserts the item if it is new and updates it if it was kept from before.
			rssDao.saveOrUpdate(item);
		}
		// Items that are stored but absent from this read of the feed are deleted. Their read
		// marks go in the cleanup after the channel loop.
		for (RssChannelItems item : kept.values()) {
			if (!links.contains(item.getLink())) {
				rssDao.deleteById(RssChannelItems.class, item.getId());
			}
		}
	}

	private static String link(Element e, boolean atom) {
		if (!atom) {
			// RSS takes the text of the link element.
			return e.elementTextTrim("link");
		}
		Element link = e.element("link");
		// Atom takes the href of the first link child, whatever its rel, or null when there is
		// none.
		return link == null ? null : link.attributeValue("href");
	}

	/** A date of the feed (RFC 822 in RSS, ISO 8601 in Atom); null when there is none. */
	private static Date date(String text) {
		// Missing or empty text gives null instead of an error.
		if (text == null || text.length() == 0) {
			return null;
		}
		// The forms are tried in order until one parses: RFC 822 with and without the weekday,
		// then ISO 8601 with an offset, without and then with milliseconds. Parsing only has to
		// match the start of the text, so ISO text with milliseconds fails the third form at the
		// dot and succeeds with the fourth. Text matching none of the forms gives null.
		String[] patterns = { "EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z", "yyyy-MM-dd'T'HH:mm:ssXXX",
				"yyyy-MM-dd'T'HH:mm:ss.SSSXXX" };
		for (String pattern : patterns) {
			try {
				// A fresh formatter is created for each attempt because SimpleDateFormat is not
				// thread-safe, and a timer run and an asynchronous refresh may parse at the same
				// time. Locale.US lets English day and month names parse whatever the server
				// locale.
				return new SimpleDateFormat(pattern, Locale.US).parse(text);
			} catch (ParseException e) {
				// the next form
			}
		}
		return null;
	}
}
