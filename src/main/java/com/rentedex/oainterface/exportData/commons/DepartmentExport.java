/*
 * Represents a department by its id and name, and maps both to and from a PropertyList using the
 * keys id and depName.
 */
package com.rentedex.oainterface.exportData.commons;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 部门：ID和名称
 */
public class DepartmentExport extends DataPojo_Base {

	// 部门ID
	private long id;

	// 部门名称
	private String depName;

	/**
	 * Tags the object with type name DepartmentExport and version 1 through inherited fields.
	 */
	public DepartmentExport() {
		fTypeName = "DepartmentExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	/**
	 * ResearchExport holds one of these as its department, and the keys read here must match the
	 * ones the save method writes.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		depName = aPropertyList.getString("depName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("depName", depName);
	}
}
