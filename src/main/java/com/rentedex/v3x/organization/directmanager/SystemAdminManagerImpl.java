/*
 * Implements the empty SystemAdminManager interface and holds an OrgCommonDao that is injected
 * through its setter.
 */
package com.rentedex.v3x.organization.directmanager;

import com.rentedex.v3x.organization.dao.OrgCommonDao;

public class SystemAdminManagerImpl implements SystemAdminManager {

	private OrgCommonDao orgCommonDao;

	public void setOrgCommonDao(OrgCommonDao orgCommonDao) {
		this.orgCommonDao = orgCommonDao;
	}
}
