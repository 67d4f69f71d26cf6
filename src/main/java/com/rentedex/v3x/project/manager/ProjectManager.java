package com.rentedex.v3x.project.manager;

import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.webmodel.ProjectCompose;
import com.rentedex.v3x.project.domain.ProjectType;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ProjectManager {
	List checkProjectManager(long personId);

	ProjectSummary getProject(Long projectId);

	List<ProjectSummary> getProjectList();

	/** The project with its people (principals, members); withPhases also reads its phases. */
	ProjectCompose getProjectComposeByID(long projectId, boolean withPhases);

	/** The type of each of the projects, by project id. */
	Map<Long, ProjectType> findProjectTypeByProjectIds(Collection<Long> projectIds);
}
