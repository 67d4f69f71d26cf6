/*
 * Holds a news type's id and name and moves them to and from a PropertyList under the keys id and
 * newsTypeName.
 */
package com.rentedex.oainterface.exportData.news;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 新闻类型：ID和名称
 */
public class NewsTypeExport extends DataPojo_Base {

	// 新闻类型ID
	private long id;

	// 新闻类型名称
	private String newsTypeName;

	/**
	 * Stores the type name and version 1 in fields inherited from DataPojo_Base.
	 */
	public NewsTypeExport() {
		fTypeName = "NewsTypeExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNewsTypeName() {
		return newsTypeName;
	}

	public void setNewsTypeName(String newsTypeName) {
		this.newsTypeName = newsTypeName;
	}

	/**
	 * Reads the same two keys the save method writes, so renaming a key on one side alone breaks
	 * reloading.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		newsTypeName = aPropertyList.getString("newsTypeName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("newsTypeName", newsTypeName);
	}
}
