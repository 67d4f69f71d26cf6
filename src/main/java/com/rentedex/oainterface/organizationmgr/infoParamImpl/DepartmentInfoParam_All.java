/*
 * Full department record: owning unit ID, department path, code, sort key and description. It is
 * serialized to and from a PropertyList under keys equal to the field names. getDepartmentType
 * reports the full variant, so code that holds an IDepartmentInfoParam can tell it apart from
 * DepartmentInfoParam_Use. accountId stays -1 until it is set or loaded.
 */
package com.rentedex.oainterface.organizationmgr.infoParamImpl;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationmgr.IDepartmentInfoParam;

/**
 * 部门信息（全部）：单位、部门名称（从上级到本部门）、编码、排序号和描述
 */
public class DepartmentInfoParam_All extends DataPojo_Base implements IDepartmentInfoParam {

	// 单位ID
	private long accountId = -1;

	// 部门名称
	private String[] departmentName;

	// 部门编码
	private String departmentNumber;

	// 部门排序号
	private String dep_sort;

	// 部门描述
	private String discursion;

	public DepartmentInfoParam_All() {
		fTypeName = "DepartmentInfoParam_All";
		fVersion = 1;
	}

	/**
	 * Returns the interface constant named for this class; DepartmentInfoParam_Use returns its own
	 * constant instead.
	 */
	public int getDepartmentType() {
		return DepartmentInfoParam_All;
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

	public String getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(String departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getDep_sort() {
		return dep_sort;
	}

	public void setDep_sort(String dep_sort) {
		this.dep_sort = dep_sort;
	}

	public String getDiscursion() {
		return discursion;
	}

	public void setDiscursion(String discursion) {
		this.discursion = discursion;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		accountId = aPropertyList.getLong("accountId");
		// The name is a path from the top department down to this one, kept as one string array.
		// Example: {"Head Office", "Sales"} stands for Sales under Head Office.
		departmentName = aPropertyList.getStringArray("departmentName");
		departmentNumber = aPropertyList.getString("departmentNumber");
		// The sort key is a string here, not an int as in the unit record, and it is read and
		// written as a string.
		dep_sort = aPropertyList.getString("dep_sort");
		discursion = aPropertyList.getString("discursion");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("accountId", accountId);
		aPropertyList.setStringArray("departmentName", departmentName);
		aPropertyList.setString("departmentNumber", departmentNumber);
		aPropertyList.setString("dep_sort", dep_sort);
		aPropertyList.setString("discursion", discursion);
	}
}
