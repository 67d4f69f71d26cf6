package com.rentedex.v3x.project.domain;

public class ProjectSummary {
	public static final Boolean state_delete = null;

	private String projectName;
	private String projectState;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectState() {
		return projectState;
	}

	public void setProjectState(String projectState) {
		this.projectState = projectState;
	}
}
