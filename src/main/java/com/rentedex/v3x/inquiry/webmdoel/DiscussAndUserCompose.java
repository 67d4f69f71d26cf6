/*
 * Pairs one survey discussion record with an organization member as a plain holder without checks.
 * Both fields stay null until set.
 */
package com.rentedex.v3x.inquiry.webmdoel;

import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;

public class DiscussAndUserCompose {
	private InquirySurveydiscuss dcs;
	private V3xOrgMember user;

	public InquirySurveydiscuss getDcs() {
		return dcs;
	}

	public void setDcs(InquirySurveydiscuss dcs) {
		this.dcs = dcs;
	}

	public V3xOrgMember getUser() {
		return user;
	}

	public void setUser(V3xOrgMember user) {
		this.user = user;
	}

}
