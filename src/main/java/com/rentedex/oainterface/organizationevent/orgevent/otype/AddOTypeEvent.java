/*
 * Holds the job-level data of an add event in a final field, together with an add-mode int. The
 * mode stays 1 unless setAddOType changes it, and toString prints both values.
 */
package com.rentedex.oainterface.organizationevent.orgevent.otype;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_OType_Base;

/**
 * 增加职务级别事件：增加方式（1追加，2插入）
 */
public class AddOTypeEvent {

	private final OrgEventParam_OType_Base oType;
	private int addOType = 1;

	public AddOTypeEvent(OrgEventParam_OType_Base oType) {
		this.oType = oType;
	}

	public OrgEventParam_OType_Base getOType() {
		return oType;
	}

	public int getAddOType() {
		return addOType;
	}

	public void setAddOType(int addOType) {
		this.addOType = addOType;
	}

	public String toString() {
		return "AddOTypeEvent\r\n" + oType + "  addOType：" + addOType + "\r\n";
	}
}
