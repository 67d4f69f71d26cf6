/*
 * Carries one person's id and name. As a DataPojo_Base value, it stores them in a PropertyList
 * under the keys id and name.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 人员：ID和姓名
 */
public class PersonExport extends DataPojo_Base {

	// 人员ID
	private long id;

	// 姓名
	private String name;

	/**
	 * Sets the inherited type name to PersonExport and the version to 1.
	 */
	public PersonExport() {
		fTypeName = "PersonExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Its keys must match those written by saveToPropertyList_currentVersion below.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		name = aPropertyList.getString("name");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("name", name);
	}
}
