package com.rentedex.oainterface;

import com.rentedex.oainterface.accountmgr.IAccountManager;
import com.rentedex.oainterface.exportData.util.IDataExportUtils;
import com.rentedex.oainterface.organizationdata.mgr.OrganizationDataMgr;
import com.rentedex.oainterface.organizationevent.OrganizationEventMgr;
import com.rentedex.oainterface.organizationmgr.mgr.OrganizationMgr;

/**
 * The managers of the outside interfaces: accounts, organization, its events, its data export and
 * import, and the export of the other data.
 */
public interface IExternalUseProvider {

	public IAccountManager getAccountManager();

	public OrganizationMgr getOrganizationMgr();

	public OrganizationEventMgr getOrganizationEventMgr();

	public OrganizationDataMgr getOrganizationDataMgr();

	public IDataExportUtils getDataExportUtils();
}
