package com.rentedex.apps.project.manager;

import com.rentedex.apps.project.po.ProjectMemberInfo;

import java.util.List;
import java.util.Map;

/**
 * The projects as a related project's space reads them (the project module is not in the tree, so
 * no implementation is).
 */
public interface ProjectQueryManager {

	String getProjectName(Long projectId) throws Exception;

	/** The members of the project of the parameter "projectId". */
	List<ProjectMemberInfo> selectProjectMemberList(Map<String, Object> params) throws Exception;
}
