/*
 * Holder that getProjectComposeByID fills. The principals are the manager's member rows, or an
 * empty list when there is no project or manager, and the members are always an empty list.
 */
package com.rentedex.v3x.project.webmodel;

import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.List;

/** A project as a page shows it: its principals and its members. */
public class ProjectCompose {

	private List<V3xOrgMember> principalLists;
	private List<V3xOrgMember> memberLists;

	public List<V3xOrgMember> getPrincipalLists() {
		return principalLists;
	}

	public void setPrincipalLists(List<V3xOrgMember> principalLists) {
		this.principalLists = principalLists;
	}

	public List<V3xOrgMember> getMemberLists() {
		return memberLists;
	}

	public void setMemberLists(List<V3xOrgMember> memberLists) {
		this.memberLists = memberLists;
	}
}
