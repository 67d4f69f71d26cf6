package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.po.RssSubscribe;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Set;

/**
 * A member's RSS subscriptions, the items of his channels and what he has read.
 */
public interface RssManager {

	public List<RssCategory> getMyCategories(long userId);

	public List<RssCategoryChannel> getMySubscriptions(long userId);

	public RssSubscribe getSubscribeById(String userType, long userId, long channelId);

	/** The order a new subscription of the owner gets: after his last one. */
	public int getSubscribeMaxOrderNumber(String userType, long userId);

	public void deleteSubscribes(long userId, String userType, Set<Long> channelIds);

	/** How many channel infos have been read from the feeds. */
	public long getAllSubTotal();

	public List<RssChannelItems> getSubscribeInfo(long channelId);

	public List<Long> getReadedItemStatusIds(long subscribeId, long userId);

	public List<RssChannelItems> getMyRecentlyItems(FlipInfo flipInfo, long userId);

	public List<Long> getReadedItems(long userId);
}
