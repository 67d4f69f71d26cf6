/*
 * Describes one publishing target of a discussion post as a name plus an integer type code, nested
 * inside BbsExport's target array. Saving writes "bbsTargetName" and "bbsTargetType" and loading
 * reads the same two keys back; it carries no ID.
 */
package com.rentedex.oainterface.exportData.bbs;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 讨论发布范围
 */
public class BbsTargetExport extends DataPojo_Base {

	// 名称
	private String bbsTargetName;

	// 类型
	private int bbsTargetType;

	/**
	 * Sets the base class type name and format version 1.
	 */
	public BbsTargetExport() {
		fTypeName = "BbsTargetExport";
		fVersion = 1;
	}

	public String getBbsTargetName() {
		return bbsTargetName;
	}

	public void setBbsTargetName(String bbsTargetName) {
		this.bbsTargetName = bbsTargetName;
	}

	public int getBbsTargetType() {
		return bbsTargetType;
	}

	public void setBbsTargetType(int bbsTargetType) {
		this.bbsTargetType = bbsTargetType;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		bbsTargetName = aPropertyList.getString("bbsTargetName");
		bbsTargetType = aPropertyList.getInt("bbsTargetType");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setString("bbsTargetName", bbsTargetName);
		aPropertyList.setInt("bbsTargetType", bbsTargetType);
	}
}
