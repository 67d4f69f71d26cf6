/*
 * Declares subscription lookups by owner and type or by channel ids, deletion of an owner's
 * channel subscriptions, and a newest-subscription lookup.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssSubscribe;

import java.util.List;
import java.util.Set;

public interface RssSubscribeDao {

	List<RssSubscribe> findSubscribeByType(String ownerType, String type,
			long ownerId);

	void deleteSubcribes(String ownerType, long ownerId, Set<Long> channelIds);

	RssSubscribe findMostNewSubscribe(String ownerType, long ownerId);
	
	List<RssSubscribe> findSubscribeByChannelId(Set<Long> nGChannelIds);

}
