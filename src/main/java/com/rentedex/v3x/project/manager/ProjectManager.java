package com.rentedex.v3x.project.manager;

import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.webmodel.ProjectCompose;
import java.util.List;

public interface ProjectManager {
	List checkProjectManager(long personId);

	ProjectSummary getProject(Long projectId);

	List<ProjectSummary> getProjectList();

	/** The project with its people (principals, members); withPhases also reads its phases. */
	ProjectCompose getProjectComposeByID(long projectId, boolean withPhases);

}
