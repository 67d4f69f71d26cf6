/*
 * Common job-level record: owning unit ID, level name and parent level name. It is serialized
 * under the same keys as OtypeInfoParam_All, minus the description. getOtypeType returns 1.
 */
package com.rentedex.oainterface.organizationmgr.infoParamImpl;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationmgr.IOtypeInfoParam;

/**
 * 职务级别信息（常用）
 */
public class OtypeInfoParam_Use extends DataPojo_Base implements IOtypeInfoParam {

	// 单位ID
	private long accountId = -1;

	// 职务级别名称
	private String OTypeName;

	// 上级职务级别名称
	private String parentName;

	/**
	 * accountId stays -1 until it is set or loaded.
	 */
	public OtypeInfoParam_Use() {
		fTypeName = "OtypeInfoParam_Use";
		fVersion = 1;
	}

	public int getOtypeType() {
		return OtypeInfoParam_Use;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getOTypeName() {
		return OTypeName;
	}

	public void setOTypeName(String OTypeName) {
		this.OTypeName = OTypeName;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		accountId = aPropertyList.getLong("accountId");
		// Uses the capitalized "OTypeName" key, matching the full variant rather than the person
		// record.
		OTypeName = aPropertyList.getString("OTypeName");
		parentName = aPropertyList.getString("parentName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("accountId", accountId);
		aPropertyList.setString("OTypeName", OTypeName);
		aPropertyList.setString("parentName", parentName);
	}
}
