/*
 * Declares status lookups by member, subscription and item, a member's read item ids, and a bulk
 * delete.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssItemStatus;

import java.util.List;

public interface RssItemStatuDao {

	List<RssItemStatus> getRssItemStatus(long memberId, long subscribeId, long itemId);

	List<RssItemStatus> getRssItemStatusById(long rssSubscribeId, long memberId);
	
	List<Long> getMyReadItems(long userId);
	
	 void deleteRssItemStatus();
}
