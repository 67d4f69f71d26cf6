/*
 * Hands out the interface's manager objects, creating each on first request and caching it in a
 * field. Later calls on the same provider get the same instance. Most are built with new, while
 * the data-export utilities are loaded by class name through reflection. The organization managers
 * are wired with their adapter, export and import objects when they are created.
 */
package com.rentedex.oainterface.impl;

import com.rentedex.oainterface.IExternalUseProvider;
import com.rentedex.oainterface.accountmgr.IAccountManager;
import com.rentedex.oainterface.exportData.util.IDataExportUtils;
import com.rentedex.oainterface.exportMenuMgr.mgr.ExportMenuMgr;
import com.rentedex.oainterface.impl.accountmgr.AccountManager;
import com.rentedex.oainterface.impl.organizationdata.OrganizationDataExport;
import com.rentedex.oainterface.impl.organizationdata.OrganizationDataImport;
import com.rentedex.oainterface.impl.organizationmgr.OrganizationMgrAdapter;
import com.rentedex.oainterface.organizationdata.mgr.OrganizationDataMgr;
import com.rentedex.oainterface.organizationevent.OrganizationEventMgr;
import com.rentedex.oainterface.organizationmgr.mgr.OrganizationMgr;

public class ExternalUseProviderImpl implements IExternalUseProvider {

	public IAccountManager getAccountManager() {
        if(accountManager == null) {
           accountManager = new AccountManager();
        }
        return accountManager;
    }

	public IDataExportUtils getDataExportUtils() {
		if (this.exportUtils == null) {
			// Made by name: DataExportUtils_A8 needs the form, workflow and official-document
			// engines, which are not in the build.
			try {
				// newInstance needs a public no-argument constructor; any failure, such as the
				// class being absent, is rethrown as an unchecked IllegalStateException, and since
				// the field stays null the next call tries again.
				this.exportUtils = (IDataExportUtils) Class.forName(
						"com.rentedex.oainterface.impl.exportdata.DataExportUtils_A8").newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return this.exportUtils;
	}

	public ExportMenuMgr getExportMenuMgr() {
		if (this.exportMenuMgr == null) {
			this.exportMenuMgr = new ExportMenuMgr();
		}
		return this.exportMenuMgr;
	}

	@Override
	public OrganizationDataMgr getOrganizationDataMgr() {
		if (this.organizationDataMgr == null) {
			// Export and import helpers are created only here, together with the cached manager
			// that receives them.
			this.organizationDataMgr = new OrganizationDataMgr(
					new OrganizationDataExport(),
					new OrganizationDataImport());
		}
		return organizationDataMgr;
	}

	@Override
	public OrganizationEventMgr getOrganizationEventMgr() {
		if (organizationEventMgr == null) {
			organizationEventMgr = new OrganizationEventMgr();
		}
		return organizationEventMgr;
	}

	@Override
	public OrganizationMgr getOrganizationMgr() {
		if (organizationMgr == null) {
			organizationMgr = new OrganizationMgr(
					new OrganizationMgrAdapter());
		}
		return organizationMgr;
	}

	/**
	 * Each field stays null until its getter first runs.
	 */
	private IAccountManager accountManager;
	private OrganizationMgr organizationMgr;
	private OrganizationEventMgr organizationEventMgr;
	private OrganizationDataMgr organizationDataMgr;
	private ExportMenuMgr exportMenuMgr;
	private IDataExportUtils exportUtils;

}
