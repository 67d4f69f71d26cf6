/*
 * This update flag selects an entity by a name string, such as a position name or a login name.
 * getType returns the provider's NAME flag constant.
 */
package com.rentedex.oainterface.organizationmgr.updateFlageImpl;

import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;

/**
 * 通过名称进行更新
 */
public class UpdateFlage_Name implements IOrganizationMgrProvider.IUpdateFlage_Name {

	private final String name;

	public UpdateFlage_Name(String aName) {
		this.name = aName;
	}

	public int getType() {
		return IOrganizationMgrProvider.C_iUpdateFlage_NAME;
	}

	public String getName() {
		return name;
	}
}
