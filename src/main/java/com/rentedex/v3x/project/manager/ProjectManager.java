package com.rentedex.v3x.project.manager;

import com.rentedex.v3x.project.domain.ProjectSummary;
import java.util.List;

public interface ProjectManager {
	List checkProjectManager(long personId);

	ProjectSummary getProject(Long projectId);

	List<ProjectSummary> getProjectList();

}
