/*
 * Reduced department record holding only the owning unit ID and the department path. It uses the
 * same accountId and departmentName keys as DepartmentInfoParam_All, and getDepartmentType reports
 * the common variant.
 */
package com.rentedex.oainterface.organizationmgr.infoParamImpl;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationmgr.IDepartmentInfoParam;

/**
 * 部门信息（常用）：单位与部门名称（从上级到本部门）
 */
public class DepartmentInfoParam_Use extends DataPojo_Base implements IDepartmentInfoParam {

	// 单位ID
	private long accountId = -1;

	// 部门名称
	private String[] departmentName;

	/**
	 * accountId keeps its default of -1 until it is set or loaded, as in the full variant.
	 */
	public DepartmentInfoParam_Use() {
		fTypeName = "DepartmentInfoParam_Use";
		fVersion = 1;
	}

	public int getDepartmentType() {
		return DepartmentInfoParam_Use;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String[] getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String[] departmentName) {
		this.departmentName = departmentName;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		accountId = aPropertyList.getLong("accountId");
		// The path is read as a string array ordered from the top department down, under the same
		// key the full variant uses.
		departmentName = aPropertyList.getStringArray("departmentName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("accountId", accountId);
		aPropertyList.setStringArray("departmentName", departmentName);
	}
}
