/*
 * Serves a member's RSS view by delegating to the category, channel, subscription, item and
 * read-mark DAOs, and keeps no state of its own beyond them. Only getSubscribeById,
 * getSubscribeMaxOrderNumber and getReadedItemStatusIds reshape the DAO results. getAllSubTotal
 * counts through DBAgent directly.
 */
package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.dao.RssCategoryChannelDao;
import com.rentedex.apps.rss.dao.RssCategoryDao;
import com.rentedex.apps.rss.dao.RssChannelItemDao;
import com.rentedex.apps.rss.dao.RssItemStatuDao;
import com.rentedex.apps.rss.dao.RssSubscribeDao;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.po.RssItemStatus;
import com.rentedex.apps.rss.po.RssSubscribe;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RssManagerImpl implements RssManager {

	private RssCategoryDao rssCategoryDao;
	private RssCategoryChannelDao rssCategoryChannelDao;
	private RssSubscribeDao rssSubscribeDao;
	private RssChannelItemDao rssChannelItemDao;
	private RssItemStatuDao rssItemStatuDao;

	public void setRssCategoryDao(RssCategoryDao rssCategoryDao) {
		this.rssCategoryDao = rssCategoryDao;
	}

	public void setRssCategoryChannelDao(RssCategoryChannelDao rssCategoryChannelDao) {
		this.rssCategoryChannelDao = rssCategoryChannelDao;
	}

	public void setRssSubscribeDao(RssSubscribeDao rssSubscribeDao) {
		this.rssSubscribeDao = rssSubscribeDao;
	}

	public void setRssChannelItemDao(RssChannelItemDao rssChannelItemDao) {
		this.rssChannelItemDao = rssChannelItemDao;
	}

	public void setRssItemStatuDao(RssItemStatuDao rssItemStatuDao) {
		this.rssItemStatuDao = rssItemStatuDao;
	}

	public List<RssCategory> getMyCategories(long userId) {
		return rssCategoryDao.findCategoriesByUserId(userId);
	}

	public List<RssCategoryChannel> getMySubscriptions(long userId) {
		return rssCategoryChannelDao.getMyCategoryChannels(userId);
	}

	public RssSubscribe getSubscribeById(String userType, long userId, long channelId) {
		// The channel id is passed as the DAO's type text, which the DAO turns back into a Long
		// filter. Of the matches, ordered by orderNum, the first is returned, or null if there are
		// none.
		List<RssSubscribe> list = rssSubscribeDao.findSubscribeByType(userType, String.valueOf(channelId), userId);
		return list.isEmpty() ? null : list.get(0);
	}

	public int getSubscribeMaxOrderNumber(String userType, long userId) {
		RssSubscribe last = rssSubscribeDao.findMostNewSubscribe(userType, userId);
		// Returns one past the owner's highest order, e.g. a highest of 3 gives 4. The result is 0
		// when the owner has no subscription or its order is null.
		return last == null || last.getOrderNum() == null ? 0 : last.getOrderNum() + 1;
	}

	public void deleteSubscribes(long userId, String userType, Set<Long> channelIds) {
		// The DAO takes the owner type before the id, the reverse of this method's order, and it
		// deletes the read marks together with the subscriptions.
		rssSubscribeDao.deleteSubcribes(userType, userId, channelIds);
	}

	public long getAllSubTotal() {
		// Counts every channel-info row, across all channels and not only this member's.
		return DBAgent.count("from RssChannelInfo", null);
	}

	public List<RssChannelItems> getSubscribeInfo(long channelId) {
		return rssChannelItemDao.findAllItems(channelId);
	}

	public List<Long> getReadedItemStatusIds(long subscribeId, long userId) {
		// Collects only the item ids of the read marks. The list is empty when nothing was read
		// under that subscription.
		List<Long> ids = new ArrayList<Long>();
		for (RssItemStatus status : rssItemStatuDao.getRssItemStatusById(subscribeId, userId)) {
			ids.add(status.getRssItemId());
		}
		return ids;
	}

	public List<RssChannelItems> getMyRecentlyItems(FlipInfo flipInfo, long userId) {
		return rssChannelItemDao.getMyRecentlyItems(userId, flipInfo);
	}

	public List<Long> getReadedItems(long userId) {
		// Returns the ids of items read under any of the member's subscriptions, so repeats are
		// possible.
		return rssItemStatuDao.getMyReadItems(userId);
	}
}
