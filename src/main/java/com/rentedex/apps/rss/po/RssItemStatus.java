/*
 * Serializable data holder for the state of one RSS item, linked by id to a user, an item and a
 * subscription. Each accessor reads or writes its field directly with no checks, so any field may
 * be null.
 */
package com.rentedex.apps.rss.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * Rss条目状态的信息类
 */
public class RssItemStatus extends BasePO implements Serializable {
	
	/**
	 * Fixed serial version, so serialized instances stay compatible while this constant is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1l;
	
	//状态
	private Integer status;
	//用户信息
	private Long uesrId;
	//rss条目信息
	private Long rssItemId;
	//rss订阅信息
	private Long rssSubscribeId;
	
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Long getUesrId() {
		return uesrId;
	}
	public void setUesrId(Long uesrId) {
		this.uesrId = uesrId;
	}
	public Long getRssItemId() {
		return rssItemId;
	}
	public void setRssItemId(Long rssItemId) {
		this.rssItemId = rssItemId;
	}
	public Long getRssSubscribeId() {
		return rssSubscribeId;
	}
	public void setRssSubscribeId(Long rssSubscribeId) {
		this.rssSubscribeId = rssSubscribeId;
	}
	
}
