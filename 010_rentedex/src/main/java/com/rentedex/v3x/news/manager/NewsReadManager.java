/*
 * Declares operations on NewsRead records linked to a NewsData item: configuring or deleting them
 * per item, fetching one by id or by item and user id, and listing them per item or per user.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsRead;

import java.util.List;

public interface NewsReadManager{
	public void configReadByData(NewsData news);
	
    public void deleteReadByData(NewsData news);
	
    public NewsRead getReadById(Long id);
	
	public void setReadState(NewsData news, Long userId);
	
	public NewsRead getReadState(NewsData news, Long userId);
	
	public List<NewsRead> getReadListByData(NewsData news);
	
	public List<NewsRead> getReadListByUser(Long userId);
}
