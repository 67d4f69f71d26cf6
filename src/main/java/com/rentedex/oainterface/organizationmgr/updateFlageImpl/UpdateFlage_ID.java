/*
 * This update flag selects an entity by numeric id. getType returns the provider's ID flag
 * constant, so the provider knows to read getID.
 */
package com.rentedex.oainterface.organizationmgr.updateFlageImpl;

import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;

/**
 * 通过ID进行更新
 */
public class UpdateFlage_ID implements IOrganizationMgrProvider.IUpdateFlage_ID {

	private final long id;

	public UpdateFlage_ID(long aID) {
		this.id = aID;
	}

	public int getType() {
		return IOrganizationMgrProvider.C_iUpdateFlage_ID;
	}

	public long getID() {
		return id;
	}
}
