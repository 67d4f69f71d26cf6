/*
 * Job level operations for an external system id, each passed on to OrgOtypeUtils, with bulk
 * creation handled by CreateListUtils. insertOtype is the one method that does no work, because it
 * always fails.
 */
package com.rentedex.oainterface.impl.organizationmgr;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.organizationmgr.utils.CreateListUtils;
import com.rentedex.oainterface.impl.organizationmgr.utils.OrgOtypeUtils;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.IOtypeInfoParam;

import java.util.Iterator;

/**
 * 职务级别操作
 */
public class OrgOTypeMgr {
	
	private OrgOtypeUtils otypeUtils = null;

    private CreateListUtils createList = null;

	/**
	 * Fields start as null, so each constructor call always builds both helpers.
	 */
	public OrgOTypeMgr() {
		if(otypeUtils==null){
			otypeUtils = new OrgOtypeUtils();
		}
        if (createList == null) {
            createList = new CreateListUtils();
        }
	}

	public long createOtype(final long aSystemId, final IOtypeInfoParam aOtype) throws OAInterfaceException {
		return otypeUtils.createOtype(aSystemId, aOtype);
	}

	/**
	 * Hands the iterator to CreateListUtils and returns the ids it gives back.
	 */
	public long[] createOtype_List(final long aSystemId, final Iterator<? extends IOtypeInfoParam> aOtypeList)
			throws OAInterfaceException {
        return createList.createOtype_List(aSystemId, aOtypeList);
	}

	public boolean deleteOtype(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage) throws OAInterfaceException {
		return otypeUtils.deleteOtype(aSystemId, aFlage);
	}

	public boolean setOtypeIsAway(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage, final boolean aIsAway) 
			throws OAInterfaceException {
		//控制是否可用
		return otypeUtils.modifyEnable(aSystemId, aFlage, aIsAway);
	}

	public boolean updateOtype(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage, final IOtypeInfoParam aOtype)
			throws OAInterfaceException {
		return otypeUtils.updateOtype(aSystemId, aFlage, aOtype);
	}

	/**
	 * Always throws OAInterfaceException with code -1; the plain Exception is caught at once and
	 * only serves to reach the catch block. The message tells callers that inserting a level is
	 * not offered and that priority comes from the sort number set when the level is added.
	 */
	public boolean insertOtype(final long aSystemId, final IOtypeInfoParam aOtype, final IOrganizationMgrProvider.IUpdateFlage aFlage)
			throws OAInterfaceException {

        try {
            throw new Exception();
        } catch (Exception e) {
            throw new OAInterfaceException(-1,"A8中没有插入职务级别功能，您可以通过添加时设定职务级别排序号来确定优先级");
        }
	}
}
