package com.rentedex.apps.project.bo;

import java.util.List;

/** A project as other modules see it: its name, state and the members in charge of it. */
public class ProjectBO {
	/** projectState of a closed project. */
	public static final Byte STATE_CLOSE = 2;

	private Long id;
	private String projectName;
	private Byte projectState;
	private List<Long> principalList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public List<Long> getPrincipalList() {
		return principalList;
	}

	public void setPrincipalList(List<Long> principalList) {
		this.principalList = principalList;
	}
}
