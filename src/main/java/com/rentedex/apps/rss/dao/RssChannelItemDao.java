/*
 * Declares item queries: all items of one channel, and a paged list of recent items from channels
 * the user subscribes to.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 *
 * 频道内容Dao
 *
 */

public interface RssChannelItemDao {

	public List<RssChannelItems> findAllItems(long channelId);

	/**
	 * 查询我收藏的频道的最新信息
	 * @param userId
	 * @param flipInfo
	 * @return
	 */

	public abstract List<RssChannelItems> getMyRecentlyItems(long userId,
			FlipInfo flipInfo);
}
