/*
 * Entity row that the project queries read. projectName orders the lists, projectState filters out
 * deleted projects, projectTypeId joins to ProjectType, and managerId selects a member's projects.
 */
package com.rentedex.v3x.project.domain;

import com.rentedex.v3x.common.domain.BaseModel;

public class ProjectSummary extends BaseModel {
	/** projectState of a deleted project. */
	public static final Byte state_delete = 3;

	private String projectName;
	/**
	 * A null state counts as not deleted, because the queries test for null before comparing with
	 * state_delete.
	 */
	private Byte projectState;
	private Long projectTypeId;
	/** The member who manages the project. */
	private Long managerId;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Byte getProjectState() {
		return projectState;
	}

	public void setProjectState(Byte projectState) {
		this.projectState = projectState;
	}

	public Long getProjectTypeId() {
		return projectTypeId;
	}

	public void setProjectTypeId(Long projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	public Long getManagerId() {
		return managerId;
	}

	public void setManagerId(Long managerId) {
		this.managerId = managerId;
	}
}
