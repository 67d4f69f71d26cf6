/*
 * Answers ProjectApi from the ProjectSummary that ProjectManager returns. Every call first looks
 * the project up through summary, which turns a missing project into a BusinessException. It then
 * reads the summary's single managerId: getProject copies it into the principal list, and
 * isManager compares the member against it.
 */
package com.rentedex.apps.project.api;

import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.util.Collections;

/** The projects of the project manager: a project's one member in charge is its manager. */
public class ProjectApiImpl implements ProjectApi {
	private ProjectManager projectManager;

	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

	private ProjectSummary summary(Long projectId) throws BusinessException {
		ProjectSummary summary = projectManager.getProject(projectId);
		if (summary == null) {
			// A missing project raises BusinessException instead of returning null, so callers
			// never receive an empty ProjectBO.
			throw new BusinessException("no project " + projectId);
		}
		return summary;
	}

	public ProjectBO getProject(Long projectId) throws BusinessException {
		ProjectSummary summary = summary(projectId);
		ProjectBO project = new ProjectBO();
		project.setId(summary.getId());
		project.setProjectName(summary.getProjectName());
		project.setProjectState(summary.getProjectState());
		// A project without a manager gets an empty list, and one with a manager gets a
		// one-element list. Neither list can be modified.
		project.setPrincipalList(summary.getManagerId() == null ? Collections.<Long>emptyList()
				: Collections.singletonList(summary.getManagerId()));
		return project;
	}

	public boolean isManager(Long memberId, Long projectId) throws BusinessException {
		// Compares the given member with managerId, so a project without a manager answers false
		// for any non-null member.
		return memberId.equals(summary(projectId).getManagerId());
	}

	/** Posting in the project's section is the manager's: the project keeps no other members. */
	public boolean hasProjectSectionNew(Long memberId, Long projectId) throws BusinessException {
		return isManager(memberId, projectId);
	}
}
