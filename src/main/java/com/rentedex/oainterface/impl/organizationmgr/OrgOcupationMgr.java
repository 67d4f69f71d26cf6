/*
 * Post operations for an external system id, passed on to OrgOcupationUtils, with bulk creation
 * handled by CreateListUtils. No method adds logic of its own, so results and exceptions come
 * straight from those helpers.
 */
package com.rentedex.oainterface.impl.organizationmgr;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.organizationmgr.utils.CreateListUtils;
import com.rentedex.oainterface.impl.organizationmgr.utils.OrgOcupationUtils;
import com.rentedex.oainterface.organizationmgr.IOcupationInfoParam;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;

import java.util.Iterator;

/**
 * 操作岗位
 */
public class OrgOcupationMgr {
    
    private OrgOcupationUtils ocupUtils = null;

    private CreateListUtils createList = null;
    
	/**
	 * Fields start as null, so each constructor call always creates both helpers.
	 */
	public OrgOcupationMgr() {
		if(ocupUtils == null){
			ocupUtils = new OrgOcupationUtils();
		}
        if (createList == null) {
            createList = new CreateListUtils();
        }
	}

	public long createOcupation(final long aSystemId, final IOcupationInfoParam aOcupation) throws OAInterfaceException {
		return  ocupUtils.createOcupation(aSystemId,aOcupation);
	}

	/**
	 * Passes the iterator to CreateListUtils and returns the resulting id array.
	 */
	public long[] createOcupation_List(final long aSystemId, final Iterator<? extends IOcupationInfoParam> aOcupationList)
			throws OAInterfaceException {
		return  createList.createOcupation_List(aSystemId,aOcupationList);
	}

	public boolean deleteOcupation(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage) throws OAInterfaceException {
		return ocupUtils.deleteOcupation(aSystemId,aFlage);
	}

	/**
	 * aIsAway goes to modifyEnable unchanged.
	 */
	public boolean setOcupationIsAway(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage, final boolean aIsAway)
			throws OAInterfaceException {
		return ocupUtils.modifyEnable(aSystemId,aFlage,aIsAway);
	}

	public boolean updateOcupation(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage,
			final IOcupationInfoParam aOcupation) throws OAInterfaceException {
		return ocupUtils.updateOcupation(aSystemId,aFlage,aOcupation);
	}
}
