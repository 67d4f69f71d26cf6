package com.rentedex.v3x.project.manager;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.util.ArrayList;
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

	/**
	 * The project's people: its manager as principal; the tree keeps no other members of a
	 * project, so that list is empty. The project has no phases here.
	 */
	@SuppressWarnings("unchecked")
	public ProjectCompose getProjectComposeByID(long projectId, boolean withPhases) {
		ProjectCompose compose = new ProjectCompose();
		ProjectSummary project = get(projectId);
		compose.setPrincipalLists(project == null || project.getManagerId() == null ? new ArrayList<V3xOrgMember>()
				: (List<V3xOrgMember>) find("from V3xOrgMember m where m.id = ?", project.getManagerId()));
		compose.setMemberLists(new ArrayList<V3xOrgMember>());
		return compose;
	}
}
