/*
 * Department operations for one external system id, each passed on to OrgDepartmentUtils, with
 * bulk creation passed to CreateListUtils. Only createDepartment adds logic of its own: it chooses
 * the creation helper from the department type.
 */
package com.rentedex.oainterface.impl.organizationmgr;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.organizationmgr.utils.CreateListUtils;
import com.rentedex.oainterface.impl.organizationmgr.utils.OrgDepartmentUtils;
import com.rentedex.oainterface.organizationmgr.IDepartmentInfoParam;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_All;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.DepartmentInfoParam_Use;

import java.util.Iterator;

/**
 * 部门操作
 */
public class OrgDepartmentMgr {
	
	private OrgDepartmentUtils deptUtils = null;

    private CreateListUtils createList = null;

	/**
	 * Both fields start as null, so every constructor call creates fresh helpers and the null
	 * checks never skip creation.
	 */
	public OrgDepartmentMgr() {
		if(deptUtils == null){
			deptUtils = new OrgDepartmentUtils();
		}
        if (createList == null) {
            createList = new CreateListUtils();
        }
	}

	/**
	 * Type 1 is cast to DepartmentInfoParam_Use and type 2 to DepartmentInfoParam_All, and the
	 * cast throws ClassCastException if the object is of another class. Any other type matches no
	 * case, creates nothing, and returns 0.
	 */
	public long createDepartment(final long aSystemId, final IDepartmentInfoParam aDepartment) throws OAInterfaceException {
		Long deptId = 0L;
    	switch (aDepartment.getDepartmentType()) {
            case 1: {
            	DepartmentInfoParam_Use depUse = (DepartmentInfoParam_Use) aDepartment;
            	deptId = deptUtils.createDeptUse(aSystemId, depUse);
                break;
            }
            case 2:{
            	DepartmentInfoParam_All depAll = (DepartmentInfoParam_All) aDepartment;
            	deptId = deptUtils.createDeptAll(aSystemId, depAll);
            }
    	}
		return deptId;
	}

	/**
	 * Hands the whole iterator to CreateListUtils and returns the id array it produces.
	 */
	public long[] createDepartment_List(final long aSystemId, final Iterator<? extends IDepartmentInfoParam> aDepartmentList)
			throws OAInterfaceException {
		  return createList.createDepartment_List(aSystemId, aDepartmentList);
	}


	public boolean deleteDepartment(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage)
			throws OAInterfaceException {
     return  deptUtils.deleteDept(aSystemId, aFlage);
	}

	public boolean moveDepartment(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage,
			final IOrganizationMgrProvider.IUpdateFlage bFlage) throws OAInterfaceException {
		//移动部门 转移部门
		return  deptUtils.moveDept(aSystemId,aFlage,bFlage);
	}

	/**
	 * aIsAway is passed unchanged to modifyEnable as the enable flag.
	 */
	public boolean setDepartmentIsAway(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage, final boolean aIsAway) 
			throws OAInterfaceException {
		//可用 不可用
		return  deptUtils.modifyEnable(aSystemId, aFlage, aIsAway);
	}

	public boolean setDepartmentSort(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage, long Number) 
			throws OAInterfaceException {
		return  deptUtils.modifySort(aSystemId, aFlage, Number);
	}


	public boolean updateDepartment(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage,
			final IDepartmentInfoParam aDepartment) throws OAInterfaceException {
		 return deptUtils.updateDept(aSystemId,aFlage,aDepartment);
	}
}
