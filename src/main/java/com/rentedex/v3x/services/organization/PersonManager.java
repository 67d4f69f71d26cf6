/*
 * Declares person operations keyed by a person code: create, update, delete, fetch, and id lookups
 * for the person and their department. It also declares exportPendingList, which takes a login
 * name and two ints.
 */
package com.rentedex.v3x.services.organization;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.PersonInfoParam_All;

public interface PersonManager {
	public long createPerson(PersonInfoParam_All personInfoParam_All) throws OAInterfaceException;

	/**
	 * It returns a boxed Boolean, unlike the other update methods, so a caller that unboxes the
	 * result must allow for null.
	 */
	public Boolean updatePersonByCode(String personCode, PersonInfoParam_All personInfoParam_All);

	public boolean deletePerson(String personCode);

	public PersonInfoParam_All getPersonByCode(String personCode);

	public int exportPendingList(String loginName, int leavCash, int leavCash2);

	public long getPersonIdByCode(String personCode);

	public long getDeptIdByPersonCode(String personCode);
}
