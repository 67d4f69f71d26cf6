/*
 * Holds one department for a page's listing, carrying only the domain object that its getter and
 * setter pass through.
 */
package com.rentedex.ctp.organization.webmodel;

import com.rentedex.v3x.organization.domain.V3xOrgDepartment;

/**
 * A department as a page lists it.
 */
public class WebV3xOrgDepartment {
	private V3xOrgDepartment v3xOrgDepartment;

	public V3xOrgDepartment getV3xOrgDepartment() {
		return v3xOrgDepartment;
	}

	public void setV3xOrgDepartment(V3xOrgDepartment v3xOrgDepartment) {
		this.v3xOrgDepartment = v3xOrgDepartment;
	}
}
