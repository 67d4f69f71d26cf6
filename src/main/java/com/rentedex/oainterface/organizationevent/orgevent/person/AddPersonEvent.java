/*
 * Holds the person data of an add event in a final field. The four name setters keep no copies of
 * their own: they write straight into the wrapped person object, so getPerson shows their values
 * afterwards. With a null person they throw NullPointerException.
 */
package com.rentedex.oainterface.organizationevent.orgevent.person;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Person_Base;

/**
 * 增加人员事件
 */
public class AddPersonEvent {

	private final OrgEventParam_Person_Base person;

	public AddPersonEvent(OrgEventParam_Person_Base person) {
		this.person = person;
	}

	public OrgEventParam_Person_Base getPerson() {
		return person;
	}

	/**
	 * Stores the array reference as given, so later changes to the caller's array reach the
	 * person.
	 */
	public void setDepartmentName(String[] departmentName) {
		person.setDepartmentName(departmentName);
	}

	public void setOcupationName(String ocupationName) {
		person.setOcupationName(ocupationName);
	}

	public void setOtypeName(String otypeName) {
		person.setOtypeName(otypeName);
	}

	public void setSecondOcupationName(String[] secondOcupationName) {
		person.setSecondOcupationName(secondOcupationName);
	}

	public String toString() {
		return "AddPersonEvent\r\n" + person;
	}
}
