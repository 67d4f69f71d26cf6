/*
 * Person operations for an external system id, each passed on to OrgPersonUtils, while bulk
 * creation goes to CreateListUtils. Each instance holds one of each helper, made in the
 * constructor, and adds no checks of its own, so every return value and OAInterfaceException comes
 * from those helpers.
 */
package com.rentedex.oainterface.impl.organizationmgr;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.organizationmgr.utils.CreateListUtils;
import com.rentedex.oainterface.impl.organizationmgr.utils.OrgPersonUtils;
import com.rentedex.oainterface.organizationmgr.IOrganizationMgrProvider;
import com.rentedex.oainterface.organizationmgr.IPersonInfoParam;

import java.util.Iterator;

/**
 * 操作人员
 */
public class OrgPersonMgr {

	private OrgPersonUtils personUtils = null;

    private CreateListUtils createList = null;

	/**
	 * Fields start as null, so both helpers are always created here.
	 */
	public OrgPersonMgr() {
		if(personUtils==null){
			personUtils = new OrgPersonUtils();
		}
        if (createList == null) {
            createList = new CreateListUtils();
        }
	}

	public long createPerson(final long aSystemId, final IPersonInfoParam aPerson) throws OAInterfaceException {
		return personUtils.createPerson(aSystemId, aPerson);
	}

	/**
	 * Passes the iterator to CreateListUtils and returns the id array it produces.
	 */
	public long[] createPerson_List(final long aSystemId, final Iterator<? extends IPersonInfoParam> aPersonList)
			throws OAInterfaceException {
        return createList.createPerson_List(aSystemId, aPersonList);
	}

	public boolean deletePerson(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage) throws OAInterfaceException {
		return personUtils.deletePerson(aSystemId, aFlage);
	}

	public boolean setPersonIsAway(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage, final boolean aIsAway)
			throws OAInterfaceException {
		return personUtils.setPersonIsAway(aSystemId, aFlage, aIsAway);
	}

	/**
	 * The password is passed on as given.
	 */
	public boolean setPersonPassword(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage, final String aPassword)
			throws OAInterfaceException {
		return personUtils.setPersonPassword(aSystemId, aFlage, aPassword);
	}

	/**
	 * The sort number goes to setPersonSort unchanged.
	 */
	public boolean setPersonSort(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage, long Number) 
			throws OAInterfaceException {
		return personUtils.setPersonSort(aSystemId, aFlage, Number);
	}

	public boolean updatePerson(final long aSystemId, final IOrganizationMgrProvider.IUpdateFlage aFlage, final IPersonInfoParam aPerson)
			throws OAInterfaceException {
		return personUtils.updatePerson(aSystemId, aFlage, aPerson);
	}
}
