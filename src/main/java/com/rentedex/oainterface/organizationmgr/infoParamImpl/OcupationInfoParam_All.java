/*
 * Full occupation record: owning unit ID, occupation name and description, serialized to and from
 * a PropertyList under keys equal to the field names. It extends the common variant's fields only
 * by the description. getOcupationType returns 2 so that holders of the interface can tell the
 * variants apart.
 */
package com.rentedex.oainterface.organizationmgr.infoParamImpl;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationmgr.IOcupationInfoParam;

/**
 * 岗位信息（全部）
 */
public class OcupationInfoParam_All extends DataPojo_Base implements IOcupationInfoParam {

	// 单位ID
	private long accountId = -1;

	// 岗位名称
	private String ocupationName;

	// 岗位描述
	private String discursion;

	public OcupationInfoParam_All() {
		fTypeName = "OcupationInfoParam_All";
		fVersion = 1;
	}

	/**
	 * Returns 2; OcupationInfoParam_Use returns 1.
	 */
	public int getOcupationType() {
		return OcupationInfoParam_All;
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

	public String getDiscursion() {
		return discursion;
	}

	public void setDiscursion(String discursion) {
		this.discursion = discursion;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		// Keys match the ones the save method writes. accountId and ocupationName are shared with
		// OcupationInfoParam_Use, so only discursion is unique to this variant.
		accountId = aPropertyList.getLong("accountId");
		ocupationName = aPropertyList.getString("ocupationName");
		discursion = aPropertyList.getString("discursion");
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("accountId", accountId);
		aPropertyList.setString("ocupationName", ocupationName);
		aPropertyList.setString("discursion", discursion);
	}
}
