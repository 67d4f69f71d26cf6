/*
 * Carries a bulletin type as an id and a name, copied to and from a PropertyList under the keys id
 * and bulletinTypeName.
 */
package com.rentedex.oainterface.exportData.bulletin;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 公告类型
 */
public class BulletinTypeExport extends DataPojo_Base {

	// ID
	private long id;

	// 名称
	private String bulletinTypeName;

	/**
	 * Stores the type name and version 1 in fields inherited from DataPojo_Base.
	 */
	public BulletinTypeExport() {
		fTypeName = "BulletinTypeExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBulletinTypeName() {
		return bulletinTypeName;
	}

	public void setBulletinTypeName(String bulletinTypeName) {
		this.bulletinTypeName = bulletinTypeName;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		bulletinTypeName = aPropertyList.getString("bulletinTypeName");
	}

	/**
	 * Writes the same two keys the load method reads, so the pair round-trips, and the name is
	 * passed on exactly as held.
	 */
	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("bulletinTypeName", bulletinTypeName);
	}
}
