/*
 * Reads and deletes subscription rows through DBAgent HQL, matching each owner on userType plus
 * userId. Deleting subscriptions also deletes their read marks. The highest orderNum lets callers
 * place a new subscription last.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssSubscribe;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The subscriptions of members (owner type and id) to channels.
 */
public class RssSubscribeDaoImpl implements RssSubscribeDao {

	/** The owner's subscriptions, in their order; type, when given, is the channel id. */
	@SuppressWarnings("unchecked")
	public List<RssSubscribe> findSubscribeByType(String ownerType, String type, long ownerId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userType", ownerType);
		params.put("userId", ownerId);
		String hql = "from RssSubscribe where userType=:userType and userId=:userId";
		if (type != null) {
			hql += " and categoryChannelId=:channelId";
			// type must be a decimal channel id, because Long.valueOf throws NumberFormatException
			// otherwise. When type is null, every subscription of the owner is returned.
			params.put("channelId", Long.valueOf(type));
		}
		return DBAgent.find(hql + " order by orderNum", params);
	}

	public void deleteSubcribes(String ownerType, long ownerId, Set<Long> channelIds) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userType", ownerType);
		params.put("userId", ownerId);
		params.put("ids", channelIds);
		// Read marks are deleted first because their subquery finds the subscriptions by owner and
		// channel, and those rows are gone once the second statement runs. Both statements share
		// one parameter map.
		DBAgent.bulkUpdate("delete from RssItemStatus where uesrId=:userId and rssSubscribeId in (select id from RssSubscribe"
				+ " where userType=:userType and userId=:userId and categoryChannelId in (:ids))", params);
		DBAgent.bulkUpdate("delete from RssSubscribe where userType=:userType and userId=:userId and categoryChannelId in (:ids)", params);
	}

	/** The owner's subscription with the highest order; null when he has none. */
	@SuppressWarnings("unchecked")
	public RssSubscribe findMostNewSubscribe(String ownerType, long ownerId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userType", ownerType);
		params.put("userId", ownerId);
		// The query is sorted by orderNum descending and limited with FlipInfo(1, 1), so the first
		// row returned has the highest orderNum.
		List<RssSubscribe> list = DBAgent.find("from RssSubscribe where userType=:userType and userId=:userId order by orderNum desc",
				params, new FlipInfo(1, 1));
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public List<RssSubscribe> findSubscribeByChannelId(Set<Long> channelIds) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", channelIds);
		// Returns the subscriptions of every owner on the given channels, in no set order.
		return DBAgent.find("from RssSubscribe where categoryChannelId in (:ids)", params);
	}
}
