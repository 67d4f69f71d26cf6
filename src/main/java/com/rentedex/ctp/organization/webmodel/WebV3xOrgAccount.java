package com.rentedex.ctp.organization.webmodel;

import com.rentedex.v3x.organization.domain.V3xOrgAccount;

/**
 * An account as a page lists it: the account and the name of its superior account.
 */
public class WebV3xOrgAccount {
	private V3xOrgAccount v3xOrgAccount;
	private String superiorName;

	public V3xOrgAccount getV3xOrgAccount() {
		return v3xOrgAccount;
	}

	public void setV3xOrgAccount(V3xOrgAccount v3xOrgAccount) {
		this.v3xOrgAccount = v3xOrgAccount;
	}

	public String getSuperiorName() {
		return superiorName;
	}

	public void setSuperiorName(String superiorName) {
		this.superiorName = superiorName;
	}
}
