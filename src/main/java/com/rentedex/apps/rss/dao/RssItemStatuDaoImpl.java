/*
 * Queries and cleans up read-mark rows through DBAgent, using named HQL parameters. The member is
 * matched on the uesrId property, the subscription on rssSubscribeId and the item on rssItemId.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssItemStatus;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The read marks of RSS items: one per member, subscription and item.
 */
public class RssItemStatuDaoImpl implements RssItemStatuDao {

	@SuppressWarnings("unchecked")
	public List<RssItemStatus> getRssItemStatus(long memberId, long subscribeId, long itemId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", memberId);
		params.put("subscribeId", subscribeId);
		params.put("itemId", itemId);
		return DBAgent.find("from RssItemStatus where uesrId=:userId and rssSubscribeId=:subscribeId and rssItemId=:itemId", params);
	}

	@SuppressWarnings("unchecked")
	public List<RssItemStatus> getRssItemStatusById(long rssSubscribeId, long memberId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", memberId);
		params.put("subscribeId", rssSubscribeId);
		return DBAgent.find("from RssItemStatus where uesrId=:userId and rssSubscribeId=:subscribeId", params);
	}

	@SuppressWarnings("unchecked")
	public List<Long> getMyReadItems(long userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		return DBAgent.find("select rssItemId from RssItemStatus where uesrId=:userId", params);
	}

	/** Drops the read marks of items that are gone. */
	public void deleteRssItemStatus() {
		// This is a bulk statement: it bypasses loaded objects and runs for all members at once.
		DBAgent.bulkUpdate("delete from RssItemStatus where rssItemId not in (select id from RssChannelItems)");
	}
}
