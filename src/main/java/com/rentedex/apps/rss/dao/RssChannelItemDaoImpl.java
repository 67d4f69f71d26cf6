package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of the channels' feeds.
 */
public class RssChannelItemDaoImpl implements RssChannelItemDao {

	/** The items of a channel, newest first. */
	@SuppressWarnings("unchecked")
	public List<RssChannelItems> findAllItems(long channelId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("channelId", channelId);
		return DBAgent.find("from RssChannelItems where categoryChannelId=:channelId order by pubDate desc", params);
	}

	/** The items of the channels the member subscribes to, newest first, a page of them. */
	@SuppressWarnings("unchecked")
	public List<RssChannelItems> getMyRecentlyItems(long userId, FlipInfo flipInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		return DBAgent.find("from RssChannelItems where categoryChannelId in (select categoryChannelId from RssSubscribe"
				+ " where userId=:userId) order by pubDate desc", params, flipInfo);
	}
}
