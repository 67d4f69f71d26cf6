/*
 * Runs HQL queries on RssCategoryChannel through DBAgent, binding parameters built by
 * builtParamMap from parallel name and value arrays. Most methods return entities;
 * getChannelByCategoryId instead projects channel fields and their category's name and id into
 * maps.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RssCategoryChannelDaoImpl implements RssCategoryChannelDao {

	/**
	 * 根据类型ID 获取频道
	 * @param flipInfo
	 * @param params
	 */
	public void getChannelByCategoryId(FlipInfo flipInfo, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();

		hql.append("select new map(chanel.name as name,chanel.id as id,chanel.createDate as createDate,");
		hql.append("categroy.name as pName,categroy.id as pid,chanel.url As url , chanel.orderNum As orderNum , chanel.description As description)");

		hql.append(" from RssCategoryChannel chanel ,RssCategory categroy where categroy.id=chanel.categoryId");

		// The categoryId filter is added only when params holds a non-null value for that key;
		// otherwise every channel joined to its category is queried. The whole params map is bound
		// to the query. The method returns nothing, and the result of DBAgent.find is not kept.
		if (params.get("categoryId") != null) {
			hql.append(" and  chanel.categoryId=:categoryId");
		}
		DBAgent.find(hql.toString(), params, flipInfo);
	}

	public List<RssCategoryChannel> findCategoryChannelByGrop() {
		String hsql = "from RssCategoryChannel as rss order by rss.categoryId ";
		return DBAgent.find(hsql);
	}
	/**
	 * 根据类型id，查询频道
	 * @param categoryId
	 * @return
	 */
	public List<RssCategoryChannel> getCategoryChannels(long categoryId) {
		String hsql = "from RssCategoryChannel as rss where rss.categoryId=:categoryId order by rss.orderNum desc";
		Map<String,Object> param = builtParamMap(new String[]{"categoryId"}, categoryId);
		return DBAgent.find(hsql, param);
	}
	/**
	 * 根据类型id，查询频道
	 * @param categoryId
	 * @return
	 */
	public List<RssCategoryChannel> getCategoryChannelsByPage(long categoryId) {
		String hsql = "from RssCategoryChannel as rss where rss.categoryId=:categoryId";
		String orderStr = " order by rss.createDate desc";
		Map<String,Object> params = builtParamMap(new String[]{"categoryId"}, categoryId);
		// A fresh FlipInfo with its default settings is passed, so the rows returned depend on
		// those defaults, not on the caller.
		FlipInfo flipInfo = new FlipInfo();
		List<RssCategoryChannel> ret =
				DBAgent
						.find(hsql + orderStr, params, flipInfo);
		return ret;
	}
	/**
	 * 查询我被订阅的频道信息
	 * @param userId
	 * @return
	 */
	public List<RssCategoryChannel> getMyCategoryChannels(long userId){
		// distinct keeps a channel once even when the user has several subscription rows for it.
		String hsql = "select distinct a from RssCategoryChannel a,RssSubscribe b where a.id=b.categoryChannelId AND b.userId=:userId order by a.categoryId,a.orderNum";
		return DBAgent.find(hsql,builtParamMap(new String[]{"userId"},userId));
	}

	/**
	 * 查询所有的频道信息
	 * @return
	 */
	public List<RssCategoryChannel> getAllChannels() {
		String hsql = "from RssCategoryChannel as rss order by rss.categoryId,rss.orderNum";
		return DBAgent.find(hsql);
	}
	/**
	 * 分页查出所有的频道信息
	 * @return
	 */
	public List<RssCategoryChannel> getAllChannelsByPage() {
		String hsql = "from RssCategoryChannel as rss order by rss.createDate desc";
		// With no values, the loop in builtParamMap never runs, so the null names array is never
		// read and the map is empty.
		Map<String,Object> params = builtParamMap(null);
		List<RssCategoryChannel> ret =
				DBAgent.find(hsql, params, new FlipInfo());
		return ret;
	}

	/**
	 * Pairs names[i] with objects[i] by index. A names array shorter than objects throws
	 * ArrayIndexOutOfBoundsException, and extra names are ignored. For example, {"userId"} with 7L
	 * gives {userId=7}.
	 */
	private Map<String,Object> builtParamMap(String[] names,Object... objects){
		Map<String,Object> param = new HashMap<String,Object>();
		for (int i = 0; i < objects.length; i++) {
			param.put(names[i], objects[i]);
		}
		return param;
	}

}
