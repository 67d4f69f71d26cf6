package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssItemStatus;

import java.util.List;

/**
 * Data access for RssItemStatus records, looked up by member and channel.
 */
public interface RssItemStatuDao {

	List<RssItemStatus> getRssItemStatus(long memberId, long count, long more);

	List<RssItemStatus> getRssItemStatusById(long rssChannelId, long memberId);
	
	List<Long> getMyReadItems(long rssId);
	
	 void deleteRssItemStatus();
}
