/*
 * Carries one news item as the content of a document-folder entry: an ID plus a nested NewsExprot.
 * Saving writes the keys "id" and "news" and loading reads the same keys back, so both methods
 * must keep the key names in step.
 */
package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.arcfolder.IArcContent;
import com.rentedex.oainterface.exportData.news.NewsExprot;

/**
 * 文档夹内容：新闻
 */
public class ArcContent_News extends DataPojo_Base implements IArcContent {

	// ID
	private long id;

	// 新闻
	private NewsExprot news;

	/**
	 * Sets the base class type name and format version 1.
	 */
	public ArcContent_News() {
		fTypeName = "ArcContent_News";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public NewsExprot getNews() {
		return news;
	}

	public void setNews(NewsExprot news) {
		this.news = news;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		// Rebuilt as a NewsExprot from the nested entity data.
		news = (NewsExprot) aPropertyList.getEntityData("news", NewsExprot.class);
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setEntityData("news", news);
	}
}
