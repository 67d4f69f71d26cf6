/*
 * Carries the ProjectBO of a project that was added to event listeners. The object is stored as
 * given in a final field, so it is never replaced.
 */
package com.rentedex.apps.project.event;

import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.v3x.event.Event;

/** A project was added. */
public class ProjectAddEvent extends Event {
	private static final long serialVersionUID = 1L;

	private final ProjectBO projectBO;

	public ProjectAddEvent(Object source, ProjectBO projectBO) {
		super(source);
		this.projectBO = projectBO;
	}

	public ProjectBO getProjectBO() {
		return projectBO;
	}
}
