package com.rentedex.v3x.project.manager;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.domain.ProjectType;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The projects (project_summary) and their types, as the other modules ask for them. */
public class ProjectManagerImpl extends BaseHibernateDao<ProjectSummary> implements ProjectManager {

	/** The projects, not deleted, that the member manages. */
	public List checkProjectManager(long personId) {
		return find("from ProjectSummary p where p.managerId = ? and (p.projectState is null or p.projectState <> ?)", personId,
				ProjectSummary.state_delete);
	}

	public ProjectSummary getProject(Long projectId) {
		return projectId == null ? null : get(projectId);
	}

	@SuppressWarnings("unchecked")
	public List<ProjectSummary> getProjectList() {
		return find("from ProjectSummary p where p.projectState is null or p.projectState <> ? order by p.projectName",
				ProjectSummary.state_delete);
	}

	@SuppressWarnings("unchecked")
	public Map<Long, ProjectType> findProjectTypeByProjectIds(Collection<Long> projectIds) {
		Map<Long, ProjectType> types = new HashMap<Long, ProjectType>();
		if (projectIds == null || projectIds.isEmpty()) {
			return types;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", projectIds);
		List<Object[]> rows = find("select p.id, t from ProjectSummary p, ProjectType t where p.projectTypeId = t.id and p.id in (:ids)",
				params);
		for (Object[] row : rows) {
			types.put((Long) row[0], (ProjectType) row[1]);
		}
		return types;
	}
}
