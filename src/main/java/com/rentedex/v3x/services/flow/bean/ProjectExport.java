/*
 * Carries the id and name of a project. As a DataPojo_Base value, it saves and loads them through
 * a PropertyList under the keys projectId and projectName.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 流程关联的项目
 */
public class ProjectExport extends DataPojo_Base {

	// 项目ID
	private long projectId;

	// 项目名称
	private String projectName;

	/**
	 * Sets the inherited type name to ProjectExport and the version to 1.
	 */
	public ProjectExport() {
		fTypeName = "ProjectExport";
		fVersion = 1;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Reads back exactly the two keys written by the save method below, so both sides must change
	 * together.
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		projectId = aPropertyList.getLong("projectId");
		projectName = aPropertyList.getString("projectName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("projectId", projectId);
		aPropertyList.setString("projectName", projectName);
	}
}
