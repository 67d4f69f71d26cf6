/*
 * Holds the occupation data of a delete-occupation event in a final field set once by the
 * constructor; toString prints the event name, a CRLF, then the occupation's text.
 */
package com.rentedex.oainterface.organizationevent.orgevent.ocupation;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Ocupation_Base;

/**
 * 删除岗位事件
 */
public class DeleteOcupationEvent {

	private final OrgEventParam_Ocupation_Base ocupation;

	public DeleteOcupationEvent(OrgEventParam_Ocupation_Base ocupation) {
		this.ocupation = ocupation;
	}

	public OrgEventParam_Ocupation_Base getOcupation() {
		return ocupation;
	}

	public String toString() {
		return "DeleteOcupationEvent\r\n" + ocupation;
	}
}
