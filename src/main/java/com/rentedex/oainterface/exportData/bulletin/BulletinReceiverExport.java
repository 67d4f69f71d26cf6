/*
 * Holds one receiver entry of a bulletin's publish scope, made of an id, an int type and a name,
 * and converts it to and from a PropertyList under fixed keys.
 */
package com.rentedex.oainterface.exportData.bulletin;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 公告发布范围
 */
public class BulletinReceiverExport extends DataPojo_Base {

	// ID
	private long id;

	// 类型
	private int receiverType;

	// 名称
	private String receverName;

	/**
	 * Records the type name and version 1 in fields inherited from DataPojo_Base.
	 */
	public BulletinReceiverExport() {
		fTypeName = "BulletinReceiverExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(int receiverType) {
		this.receiverType = receiverType;
	}

	public String getReceverName() {
		return receverName;
	}

	public void setReceverName(String receverName) {
		this.receverName = receverName;
	}

	/**
	 * Reads the three fields by the same keys that the save method below writes, so a key renamed
	 * in only one of the two methods would break reloading a saved record.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		receiverType = aPropertyList.getInt("receiverType");
		receverName = aPropertyList.getString("receverName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setInt("receiverType", receiverType);
		aPropertyList.setString("receverName", receverName);
	}
}
