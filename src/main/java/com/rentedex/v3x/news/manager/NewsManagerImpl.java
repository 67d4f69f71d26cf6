package com.rentedex.v3x.news.manager;

/**
 * <p>Title: 新闻管理</p>
 */

public class NewsManagerImpl {

}
