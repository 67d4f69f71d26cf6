/*
 * Tells listeners a department was moved, carrying the department both before and after the move,
 * each set by its own setter.
 */
package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;

/**
 * Raised after a department is moved under another parent: the department before and after.
 */
public class MoveDepartmentEvent extends Event {
	private static final long serialVersionUID = 1L;

	public MoveDepartmentEvent(Object source) {
		super(source);
	}

	/**
	 * The department as it was before the move; null until setOldDepartment is called.
	 */
	private V3xOrgDepartment oldDepartment;

	public V3xOrgDepartment getOldDepartment() {
		return oldDepartment;
	}

	public void setOldDepartment(V3xOrgDepartment oldDepartment) {
		this.oldDepartment = oldDepartment;
	}

	/**
	 * The department after the move, set with setDepartment.
	 */
	private V3xOrgDepartment department;

	public V3xOrgDepartment getDepartment() {
		return department;
	}

	public void setDepartment(V3xOrgDepartment department) {
		this.department = department;
	}
}
