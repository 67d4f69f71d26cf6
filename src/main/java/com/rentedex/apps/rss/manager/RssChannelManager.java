package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * The RSS categories and channels the administrator sets up, and the reading of the channels'
 * feeds.
 */
public interface RssChannelManager {

	public void getChannelByCategoryId(FlipInfo flipInfo, Map<String, Object> params);

	/** The order a new channel gets: after the last one. */
	public Integer getMaxChannelOrder();

	public RssCategory addCategory(String name) throws BusinessException;

	public RssCategory updateCategory(Long id, String name) throws BusinessException;

	public RssCategoryChannel addRssChannel(String url, String name, Integer orderNum, String description, Long categoryId)
			throws BusinessException;

	public void updateRssChannel(Long id, String name, String url, Integer orderNum, String description, Long categoryId)
			throws BusinessException;

	public List<RssCategory> getAllRssCategories();

	public List<RssCategoryChannel> getAllRssChannels();

	public RssCategoryChannel getChannel(long channelId);

	public RssChannelInfo getRssChannelByCategoryChannelId(long channelId);

	/** Reads every channel's feed now. */
	public void updateAllChannelInfo() throws BusinessException;

	/** Reads every channel's feed: in a thread of its own (async) or now. */
	public void updateAllChannelInfo(boolean async) throws BusinessException;
}
