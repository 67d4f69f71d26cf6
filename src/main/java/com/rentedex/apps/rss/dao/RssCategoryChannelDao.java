/*
 * Declares the channel queries: by category (plain or paged), per subscribing user, and all
 * channels (plain or paged).
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface RssCategoryChannelDao {

	/**
	 * Takes paging state and a parameter map. It returns nothing, unlike the other lookups, which
	 * return lists.
	 */
	public void getChannelByCategoryId(FlipInfo flipInfo, Map<String, Object> params);

	public List<RssCategoryChannel> findCategoryChannelByGrop();

	/**
	 * 根据类型id，查询频道
	 * @param categoryId
	 * @return
	 */
	public List<RssCategoryChannel> getCategoryChannels(long categoryId);

	/**
	 * 根据类型id，查询频道
	 * @param categoryId
	 * @return
	 */
	public List<RssCategoryChannel> getCategoryChannelsByPage(long categoryId);

	/**
	 * 查询我被订阅的频道信息
	 * @param userId
	 * @return
	 */
	public List<RssCategoryChannel> getMyCategoryChannels(long userId);

	/**
	 * 查询所有的频道信息
	 *
	 * @return
	 */
	public List<RssCategoryChannel> getAllChannels();

	/**
	 * 分页查出所有的频道信息
	 *
	 * @return
	 */
	public List<RssCategoryChannel> getAllChannelsByPage();



}
