package com.rentedex.apps.project.api;

import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

/** The projects as other modules ask for them. */
public interface ProjectApi {

	ProjectBO getProject(Long projectId) throws BusinessException;

	boolean isManager(Long memberId, Long projectId) throws BusinessException;

	/** Whether the member may post in the project's section. */
	boolean hasProjectSectionNew(Long memberId, Long projectId) throws BusinessException;
}
