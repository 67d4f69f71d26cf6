/*
 * Event that carries one NewsData item together with lists of related and current user ids, and
 * exposes them through the IColCubeEvent getters. The getCube methods only return fields. Callers
 * therefore build the event with its news data, then set the user lists, cube type and
 * ColCubeEventBean before the event is handled. Until a field is set, its getter returns null.
 */
package com.rentedex.v3x.news.listener;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.news.domain.NewsData;

import java.util.Date;
import java.util.List;

public class NewsEvent extends Event implements IColCubeEvent{

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves newsData null, so getCubeDateTime throws a NullPointerException until setNewsData is
	 * called.
	 */
	public NewsEvent(Object source)
	{
        super(source);
	}

	public NewsEvent(Object source, NewsData newsData)
	{
        super(source);
        this.newsData = newsData;
	}

    /**
     * Reads the same field as getCurrentUserId, so both getters always agree.
     */
    public List<Long> getCubeCurrentUserId() {
        return currentUserId;
    }

    /**
     * The news item's creation date is used as the event time.
     */
    public Date getCubeDateTime() {
        return newsData.getCreateDate();
    }

    /**
     * This event supplies no count.
     */
    public Integer getCubeEventCount() {
        return null;
    }

    public Object getCubeObject() {
        return colCubeEventBean;
    }

    public List<Long> getCubeRelatedUserId() {
        return relUsersId;
    }

    /**
     * Shares its field with getCollaborationCubeEnums, which is set through
     * setCollaborationCubeEnums.
     */
    public CollaborationCubeEnums getCubeType() {
        return collaborationCubeEnums;
    }
    public void setColCubeEventBean(ColCubeEventBean colCubeEventBean) {
        this.colCubeEventBean = colCubeEventBean;
    }
	public List<Long> getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(List<Long> currentUserId) {
		this.currentUserId = currentUserId;
	}

	public NewsData getNewsData() {
		return newsData;
	}

	public void setNewsData(NewsData newsData) {
		this.newsData = newsData;
	}

	public List<Long> getRelUsersId() {
		return relUsersId;
	}

	public void setRelUsersId(List<Long> relUsersId) {
		this.relUsersId = relUsersId;
	}

	public CollaborationCubeEnums getCollaborationCubeEnums() {
		return collaborationCubeEnums;
	}

	public void setCollaborationCubeEnums(
			CollaborationCubeEnums collaborationCubeEnums) {
		this.collaborationCubeEnums = collaborationCubeEnums;
	}
    private NewsData newsData;                  //新闻数据
    private List<Long> relUsersId;              //相关人
    private List<Long> currentUserId;           //当前处理人
    private CollaborationCubeEnums collaborationCubeEnums;  //事件类型
    private ColCubeEventBean colCubeEventBean;
}
