/*
 * This update flag locates a department in one of three ways, chosen by which constructor is
 * called. The ways are a path of names (update type 1), a single name (2), or a parent name plus a
 * name (3). getType always reports the department flag kind, while getUpdateType tells the
 * provider which getters hold data. The fields that belong to the other modes stay null.
 */
package com.rentedex.oainterface.organizationmgr.updateFlageImpl;

import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;

/**
 * 通过部门进行更新：按部门路径（更新方式1）、按单位下的部门名称（2）或按上级部门名称与部门名称（3）
 */
public class UpdateFlage_Department implements IOrganizationMgrProvider.IUpdateFlage_Department {

	private String[] departmentNameArray;

	private String departmentName;

	private String parentDepartmentName;

	/**
	 * This value is fixed per constructor. For example, new UpdateFlage_Department("A", "B") gives
	 * 3, with parentDepartmentName "A" and departmentName "B".
	 */
	private final int updateType;

	public UpdateFlage_Department(String[] aDepartmentNameArray) {
		this.departmentNameArray = aDepartmentNameArray;
		this.updateType = 1;
	}

	public UpdateFlage_Department(String aDepartmentName) {
		this.departmentName = aDepartmentName;
		this.updateType = 2;
	}

	public UpdateFlage_Department(String aParentDepartmentName, String aDepartmentName) {
		this.parentDepartmentName = aParentDepartmentName;
		this.departmentName = aDepartmentName;
		this.updateType = 3;
	}

	public int getType() {
		return IOrganizationMgrProvider.C_iUpdateFlage_DEPARTMENT;
	}

	public int getUpdateType() {
		return updateType;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getParentDepartmentName() {
		return parentDepartmentName;
	}

	/**
	 * The array is returned as stored, so the caller shares it with whoever passed it to the
	 * constructor.
	 */
	public String[] getDepartmentNameArray() {
		return departmentNameArray;
	}
}
