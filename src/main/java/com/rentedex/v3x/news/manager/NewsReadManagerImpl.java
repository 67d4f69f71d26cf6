/*
 * Keeps one NewsRead row per news item and user through the Hibernate base DAO, with the user's id
 * stored in managerId. setReadState writes that row at most once, and getReadState copies stored
 * reads onto NewsData flags with one query. The other two methods delete or list all rows of one
 * news item.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsRead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsReadManagerImpl extends BaseHibernateDao<NewsRead> implements NewsReadManager {

  	/**
     * @see com.rentedex.v3x.news.manager.NewsReadManager#setReadState
     */
    @Override
    public void setReadState(Long newsId,Long userId) {
        // Looks for an existing row first, so repeat reads by the same user add no duplicate; a
        // new row gets account id -1.
        String hsql = "from NewsRead as read where read.newsId=? and read.managerId=?";
        List<NewsRead> list = findVarargs(hsql, new Object[] { newsId, userId });
        if (Strings.isEmpty(list)) {
            NewsRead read = new NewsRead();
            read.setNewId();
            read.setNewsId(newsId);
            read.setManagerId(userId);
            read.setReadFlag(true);
            read.setReadDate(new java.util.Date());
            read.setAccountId(-1L);
            save(read);
        }
    }

  	/**
     * @see com.rentedex.v3x.news.manager.NewsReadManager#getReadState
     */
	@Override
	public void getReadState(List<NewsData> newsList, Long userId) {
		// A null or empty list returns without querying.
		if(Strings.isEmpty(newsList)){
			return;
		}
		// One IN query covers every id in the list instead of one query per item.
		String hsql = "from NewsRead as read where read.newsId in (:newsIds) and read.managerId = :userId";
		List<Long> newsIds = new ArrayList<Long>();
		for(NewsData data:newsList){
			newsIds.add(data.getId());
		}
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("newsIds", newsIds);
		params.put("userId", userId);
		List<NewsRead> list = find(hsql, -1, -1, params, new Object[0]);
		Set<Long> readNewsIds = new HashSet<Long>();
		if(Strings.isNotEmpty(list)){
			for(NewsRead newsRead : list){
				readNewsIds.add(newsRead.getNewsId());
			}
		}
		// Every item's flag is set, true when a read row exists and false otherwise, so flags
		// already on the objects are overwritten.
		for(NewsData newsData : newsList){
			if(readNewsIds.contains(newsData.getId())){
				newsData.setReadFlag(true);
			}else{
				newsData.setReadFlag(false);
			}
		}
	}

  	/**
     * @see com.rentedex.v3x.news.manager.NewsReadManager#deleteReadByData
     */
    @Override
    @SuppressWarnings("unchecked")
	public void deleteReadByData(Long newsId)
	{
        Map<String, Object> parameter = new HashMap<String, Object>();
		String hql = "delete from NewsRead where newsId = :newsId";
		parameter.put("newsId", newsId);
		// A bulk HQL delete removes the read rows of every user for this news item.
		bulkUpdate(hql, parameter);
	}

  	/**
      * @see com.rentedex.v3x.news.manager.NewsReadManager#getReadListByData
      */
     @Override
     public List<NewsRead> getReadListByData(Long newsId) { 		
 		// Returns the rows of all users who read this news item.
 		String hql = "from NewsRead as read where read.newsId=?";
 		return findVarargs(hql, new Object[] { newsId });
 	 }

}
