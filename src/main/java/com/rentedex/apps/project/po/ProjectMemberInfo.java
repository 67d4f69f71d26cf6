package com.rentedex.apps.project.po;

/** A member of a project. */
public class ProjectMemberInfo {

	private Long memberId;

	public Long getMemberId() {
		return memberId;
	}
}
