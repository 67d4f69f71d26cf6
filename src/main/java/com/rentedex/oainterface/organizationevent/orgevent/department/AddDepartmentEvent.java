/*
 * Holds the department data of an add-department event in a final field set once by the
 * constructor; toString prints the event name, a CRLF, then the department's own text.
 */
package com.rentedex.oainterface.organizationevent.orgevent.department;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Department_Base;

/**
 * 增加部门事件
 */
public class AddDepartmentEvent {

	private final OrgEventParam_Department_Base department;

	public AddDepartmentEvent(OrgEventParam_Department_Base department) {
		this.department = department;
	}

	public OrgEventParam_Department_Base getDepartment() {
		return department;
	}

	public String toString() {
		return "AddDepartmentEvent\r\n" + department;
	}
}
