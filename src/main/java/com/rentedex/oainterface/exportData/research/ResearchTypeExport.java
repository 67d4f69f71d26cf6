/*
 * Holds a survey type's id and name as a versioned data object that DataPojo_Base can write to and
 * read from a PropertyList. The two *_currentVersion hooks map each field to a property key with
 * the same name as the field.
 */
package com.rentedex.oainterface.exportData.research;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 调查类型
 */
public class ResearchTypeExport extends DataPojo_Base {

	// ID
	private long id;

	// 名称
	private String researchTypeName;

	/**
	 * The type name and version set here label the stored layout. Load and save must keep using
	 * the keys id and researchTypeName, or saved data will no longer read back.
	 */
	public ResearchTypeExport() {
		fTypeName = "ResearchTypeExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getResearchTypeName() {
		return researchTypeName;
	}

	public void setResearchTypeName(String researchTypeName) {
		this.researchTypeName = researchTypeName;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		researchTypeName = aPropertyList.getString("researchTypeName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("researchTypeName", researchTypeName);
	}
}
