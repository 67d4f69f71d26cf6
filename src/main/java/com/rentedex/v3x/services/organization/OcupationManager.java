/*
 * Declares occupation operations keyed by an occupation code. Create returns the new id and may
 * throw OAInterfaceException, update and delete return booleans, and the lookups return the
 * parameter object or the id.
 */
package com.rentedex.v3x.services.organization;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation.OcupationInfoParam_A8_All;

public interface OcupationManager {
	public long createOcupation(OcupationInfoParam_A8_All ocupationInfoParam_A8_All) throws OAInterfaceException;

	public boolean updateOcupationByCode(String ocupationCode, OcupationInfoParam_A8_All ocupationInfoParam_A8_All);

	public boolean deleteOcupation(String ocupationCode);

	public OcupationInfoParam_A8_All getOcupationByCode(String ocupationCode);

	public long getOcupationIdByCode(String ocupationCode);
}
