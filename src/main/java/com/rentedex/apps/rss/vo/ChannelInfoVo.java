/*
 * Wraps an RSS channel item for display, together with how long ago it was published and whether
 * the reader has read it. The age is fixed when the object is built from a caller-supplied current
 * time, and it is turned into text each time it is read.
 */
package com.rentedex.apps.rss.vo;

import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.util.RssUtil;

public class ChannelInfoVo {

	/**
	 * 条目
	 */
	private RssChannelItems channelItem;
	/**
	 * 距发布时间
	 */
	private long distanceTime;
	/**
	 * 是否读取
	 */
	private boolean isReaded;
	
	public ChannelInfoVo(){
		
	}
	
	public ChannelInfoVo(RssChannelItems channelItem , long curtTime){
		this.channelItem = channelItem;
		// An item without a publish date keeps distanceTime at 0, so the text is built from a zero
		// distance.
		if(channelItem.getPubDate() != null){
			this.distanceTime = curtTime - channelItem.getPubDate().getTime();
		}
	}
	/**
	 * 返回距发布时间的文字描述
	 */
	public String getDistanceTime() {
		return RssUtil.getDistanceTime(this.distanceTime);
	}

	public void setChannelItem(RssChannelItems channelItem) {
		this.channelItem = channelItem;
	}
	
	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public boolean getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public RssChannelItems getChannelItem() {
		return channelItem;
	}
	
	
}
