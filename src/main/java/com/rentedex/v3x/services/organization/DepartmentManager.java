/*
 * Declares department operations keyed by a department code: create, update, delete, fetch and id
 * lookup. Creation can fail with either an OAInterfaceException or a BusinessException, and the
 * other methods declare no checked exceptions.
 */
package com.rentedex.v3x.services.organization;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;

public interface DepartmentManager {
	public long createDepartment(DepartmentInfoParam_All departmentInfoParam_All) throws OAInterfaceException,
			BusinessException;

	public boolean updateDepartmentByCode(String departmentCode, DepartmentInfoParam_All departmentInfoParam_All);

	public boolean deleteDepartment(String departmentCode);

	public DepartmentInfoParam_All getDepartmentByCode(String departmentCode);

	public long getDepartmentIdByCode(String departmentCode);
}
