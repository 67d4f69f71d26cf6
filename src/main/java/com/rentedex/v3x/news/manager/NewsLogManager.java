package com.rentedex.v3x.news.manager;

import com.rentedex.v3x.news.domain.NewsLog;

import java.util.List;

/**
 * <p>Title: 新闻日志</p>
 * <p>Description: 新闻操作日志接口</p>
 */

public interface NewsLogManager {
	
    /**
     * 添加新闻日志
     * @param newsLog
     */
    public void record(NewsLog newsLog);

    /***
     * 查询全部新闻日志
     * @return
     */
    public List<NewsLog> findAll();

    
    /**
     * Returns the logs that match the values set on the given example log.
     */
    public List<NewsLog> findByExample(NewsLog newsLog);
    

}
