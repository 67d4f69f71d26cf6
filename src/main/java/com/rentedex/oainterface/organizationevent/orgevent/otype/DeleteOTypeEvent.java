/*
 * Holds the job-level data of a delete event in a final field set once by the constructor;
 * toString prints the name, a CRLF and the data.
 */
package com.rentedex.oainterface.organizationevent.orgevent.otype;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_OType_Base;

/**
 * 删除职务级别事件
 */
public class DeleteOTypeEvent {

	private final OrgEventParam_OType_Base oType;

	public DeleteOTypeEvent(OrgEventParam_OType_Base oType) {
		this.oType = oType;
	}

	public OrgEventParam_OType_Base getOType() {
		return oType;
	}

	public String toString() {
		return "DeleteOTypeEvent\r\n" + oType;
	}
}
