package com.rentedex.ctp.organization.bo;

import com.rentedex.v3x.organization.domain.V3xOrgEntity;

/**
 * A unit of the organization: an account or a department (both extend it).
 */
public abstract class V3xOrgUnit extends V3xOrgEntity {
	private static final long serialVersionUID = 1L;
}
