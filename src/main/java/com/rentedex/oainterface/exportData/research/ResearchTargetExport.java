/*
 * Describes one publish target of a survey, with an id, a name and an int type, and converts it to
 * and from a PropertyList; ResearchExport keeps a list of these under target.
 */
package com.rentedex.oainterface.exportData.research;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 调查发布范围
 */
public class ResearchTargetExport extends DataPojo_Base {

	// ID
	private long id;

	// 名称
	private String researchTargetName;

	// 类型
	private int researchTargetType;

	/**
	 * Records the type name and version 1 in inherited fields.
	 */
	public ResearchTargetExport() {
		fTypeName = "ResearchTargetExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getResearchTargetName() {
		return researchTargetName;
	}

	public void setResearchTargetName(String researchTargetName) {
		this.researchTargetName = researchTargetName;
	}

	public int getResearchTargetType() {
		return researchTargetType;
	}

	public void setResearchTargetType(int researchTargetType) {
		this.researchTargetType = researchTargetType;
	}

	/**
	 * The type is read as a plain int, so unlike the survey counters it has no null state.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		researchTargetName = aPropertyList.getString("researchTargetName");
		researchTargetType = aPropertyList.getInt("researchTargetType");
	}

	/**
	 * Writes the same three keys that the load method reads.
	 */
	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("researchTargetName", researchTargetName);
		aPropertyList.setInt("researchTargetType", researchTargetType);
	}
}
