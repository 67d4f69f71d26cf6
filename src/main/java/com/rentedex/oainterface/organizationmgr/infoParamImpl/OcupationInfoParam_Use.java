/*
 * Common occupation record with only the owning unit ID and the occupation name, serialized under
 * the same two keys the full variant uses. getOcupationType returns 1.
 */
package com.rentedex.oainterface.organizationmgr.infoParamImpl;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationmgr.IOcupationInfoParam;

/**
 * 岗位信息（常用）
 */
public class OcupationInfoParam_Use extends DataPojo_Base implements IOcupationInfoParam {

	// 单位ID
	private long accountId = -1;

	// 岗位名称
	private String ocupationName;

	/**
	 * accountId stays -1 until it is set or loaded.
	 */
	public OcupationInfoParam_Use() {
		fTypeName = "OcupationInfoParam_Use";
		fVersion = 1;
	}

	public int getOcupationType() {
		return OcupationInfoParam_Use;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getOcupationName() {
		return ocupationName;
	}

	public void setOcupationName(String ocupationName) {
		this.ocupationName = ocupationName;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		// Reads back exactly the two keys that the save method below writes, and no others.
		accountId = aPropertyList.getLong("accountId");
		ocupationName = aPropertyList.getString("ocupationName");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("accountId", accountId);
		aPropertyList.setString("ocupationName", ocupationName);
	}
}
