/*
 * Declares bulk deletion of channel info by category channel ids.
 */
package com.rentedex.apps.rss.dao;

import java.util.Set;

public interface RssChannelInfoDao {
	public void deleteChannelInfoByIds(Set<Long> ids);
}
