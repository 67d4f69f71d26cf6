/*
 * The constructor builds one manager each for departments, persons, positions and duty levels, all
 * around the same provider, and the getters hand out those fixed instances. Because all four share
 * that provider, any state it keeps is seen by each of them.
 */
package com.rentedex.oainterface.organizationmgr.mgr;

import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;

/**
 * 组织机构管理：部门、人员、岗位和职务级别的管理，都交给同一个组织机构管理接口
 */
public class OrganizationMgr {

	private final DepartmentMgr departmentMgr;
	private final PersonMgr personMgr;
	private final OcupationMgr ocupationMgr;
	private final OtypeMgr otypeMgr;

	public OrganizationMgr(IOrganizationMgrProvider aProvider) {
		departmentMgr = new DepartmentMgr(aProvider);
		personMgr = new PersonMgr(aProvider);
		ocupationMgr = new OcupationMgr(aProvider);
		otypeMgr = new OtypeMgr(aProvider);
	}

	public DepartmentMgr getDepartmentMgr() {
		return departmentMgr;
	}

	public PersonMgr getPersonMgr() {
		return personMgr;
	}

	public OcupationMgr getOcupationMgr() {
		return ocupationMgr;
	}

	public OtypeMgr getOtypeMgr() {
		return otypeMgr;
	}
}
