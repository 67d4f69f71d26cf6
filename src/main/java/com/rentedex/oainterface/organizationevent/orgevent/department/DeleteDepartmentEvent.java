/*
 * Holds the department data of a delete-department event in a final field set once by the
 * constructor; toString prints the event name, a CRLF, then the department's text.
 */
package com.rentedex.oainterface.organizationevent.orgevent.department;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Department_Base;

/**
 * 删除部门事件
 */
public class DeleteDepartmentEvent {

	private final OrgEventParam_Department_Base department;

	public DeleteDepartmentEvent(OrgEventParam_Department_Base department) {
		this.department = department;
	}

	public OrgEventParam_Department_Base getDepartment() {
		return department;
	}

	public String toString() {
		return "DeleteDepartmentEvent\r\n" + department;
	}
}
