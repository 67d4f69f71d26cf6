/*
 * Tells listeners a department was changed; the constructor sets only the source.
 */
package com.rentedex.ctp.organization.event;

import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;

/**
 * Raised after a department is changed.
 */
public class UpdateDepartmentEvent extends Event {
	private static final long serialVersionUID = 1L;

	public UpdateDepartmentEvent(Object source) {
		super(source);
	}

	/**
	 * The changed department, null until the raiser calls setDept; listeners read it with getDept.
	 */
	private V3xOrgDepartment dept;

	public V3xOrgDepartment getDept() {
		return dept;
	}

	public void setDept(V3xOrgDepartment dept) {
		this.dept = dept;
	}
}
