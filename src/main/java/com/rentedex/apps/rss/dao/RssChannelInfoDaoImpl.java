/*
 * Bulk-deletes the items and then the channel info rows that belong to the given category channel
 * ids.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RssChannelInfoDaoImpl implements RssChannelInfoDao {
	
	/**
	 * 根据频道的Id删除频道信息
	 * 
	 * @param ids
	 */
	public void deleteChannelInfoByIds(Set<Long> ids) {
		// Items go first because their subquery finds channel info by categoryChannelId. If the
		// info rows were deleted first, those items would match nothing and would remain.
		String deleteHql1 = "delete from RssChannelItems where channelInfoId in (select id from RssChannelInfo where categoryChannelId in (:ids))";
		String deleteHql2 = "delete from RssChannelInfo as rss where rss.categoryChannelId in (:ids)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		DBAgent.bulkUpdate(deleteHql1, params);
		DBAgent.bulkUpdate(deleteHql2, params);
	}
}
