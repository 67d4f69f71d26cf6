/*
 * Declares read tracking for news: recording a read, flagging a list as read or unread for a user,
 * and deleting or listing an item's read rows.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsRead;

import java.util.List;

public interface NewsReadManager {

	public void setReadState(Long newsId,Long managerId);
	
	public void getReadState(List<NewsData> newsList, Long userId);
	
	public void deleteReadByData(Long newsId);
	
	public List<NewsRead> getReadListByData(Long newsId);
}
