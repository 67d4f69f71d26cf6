/*
 * Common person record. It adds real name, staff number, department path, occupation name and
 * job-level name to the simple record's unit ID, login and password. Load and save first delegate
 * to the parent for the shared keys and then handle the extra ones. The constructor renames the
 * type, so the object reports itself as the common variant.
 */
package com.rentedex.oainterface.organizationmgr.infoParamImpl;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

/**
 * 人员信息（常用）
 */
public class PersonInfoParam_Use extends PersonInfoParam_Simple {

	// 真实姓名
	private String trueName;

	// 个人工号
	private String staffNumber;

	// 归属部门
	private String[] departmentName;

	// 岗位名称
	private String ocupationName;

	// 职务级别名称
	private String otypeName;

	/**
	 * The implicit super() first sets the parent's type name, which these lines then replace, so
	 * every instance carries PersonInfoParam_Use. There is no credentials constructor here;
	 * credentials go through the inherited setters.
	 */
	public PersonInfoParam_Use() {
		fTypeName = "PersonInfoParam_Use";
		fVersion = 1;
	}

	/**
	 * Returns 2 instead of the parent's 1.
	 */
	public int getPersonType() {
		return PersonInfoParam_Use;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getStaffNumber() {
		return staffNumber;
	}

	public void setStaffNumber(String staffNumber) {
		this.staffNumber = staffNumber;
	}

	public String[] getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String[] departmentName) {
		this.departmentName = departmentName;
	}

	public String getOcupationName() {
		return ocupationName;
	}

	public void setOcupationName(String ocupationName) {
		this.ocupationName = ocupationName;
	}

	public String getOtypeName() {
		return otypeName;
	}

	public void setOtypeName(String otypeName) {
		this.otypeName = otypeName;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		// Reads the inherited accountId, loginName and passWord first. Without this call they
		// would keep their defaults after a load.
		super.loadFromPropertyList_currentVersion(aPropertyList);
		trueName = aPropertyList.getString("trueName");
		staffNumber = aPropertyList.getString("staffNumber");
		// The department path is a string array ordered from the top department down.
		departmentName = aPropertyList.getStringArray("departmentName");
		ocupationName = aPropertyList.getString("ocupationName");
		otypeName = aPropertyList.getString("otypeName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		// Writes the parent's three keys first, keeping the record readable by the parent's load.
		super.saveToPropertyList_currentVersion(aPropertyList);
		aPropertyList.setString("trueName", trueName);
		aPropertyList.setString("staffNumber", staffNumber);
		aPropertyList.setStringArray("departmentName", departmentName);
		aPropertyList.setString("ocupationName", ocupationName);
		// The key is lower-case "otypeName", unlike the "OTypeName" key of the job-level classes.
		aPropertyList.setString("otypeName", otypeName);
	}
}
