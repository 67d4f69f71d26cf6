/*
 * Describes the discussion board a post belongs to as an ID and a name, nested inside BbsExport as
 * entity data under "bbsType". Saving writes "id" and "bbsTypeName" and loading reads the same two
 * keys back.
 */
package com.rentedex.oainterface.exportData.bbs;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 讨论板块
 */
public class BbsTypeExport extends DataPojo_Base {

	// ID
	private long id;

	// 名称
	private String bbsTypeName;

	/**
	 * Sets the base class type name and format version 1.
	 */
	public BbsTypeExport() {
		fTypeName = "BbsTypeExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBbsTypeName() {
		return bbsTypeName;
	}

	public void setBbsTypeName(String bbsTypeName) {
		this.bbsTypeName = bbsTypeName;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		bbsTypeName = aPropertyList.getString("bbsTypeName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("bbsTypeName", bbsTypeName);
	}
}
