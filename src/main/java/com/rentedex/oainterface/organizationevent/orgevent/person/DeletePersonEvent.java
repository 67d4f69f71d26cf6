/*
 * Holds the person data of a delete event in a final field set once by the constructor; toString
 * prints the name, a CRLF and the person.
 */
package com.rentedex.oainterface.organizationevent.orgevent.person;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Person_Base;

/**
 * 删除人员事件
 */
public class DeletePersonEvent {

	private final OrgEventParam_Person_Base person;

	public DeletePersonEvent(OrgEventParam_Person_Base person) {
		this.person = person;
	}

	public OrgEventParam_Person_Base getPerson() {
		return person;
	}

	public String toString() {
		return "DeletePersonEvent\r\n" + person;
	}
}
