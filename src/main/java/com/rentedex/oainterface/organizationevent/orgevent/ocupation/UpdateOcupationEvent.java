/*
 * Mutable holder for an occupation update: before and after occupation data plus an int modify
 * type, filled through setters after construction. Until they are set, both sides are null and
 * modifyType is 0, which is outside the listed codes.
 */
package com.rentedex.oainterface.organizationevent.orgevent.ocupation;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Ocupation_Base;

/**
 * 修改岗位事件：修改前后的数据和修改类型（1修改，2启用/停用，3口令或排序，4移动或排序）
 */
public class UpdateOcupationEvent {

	private OrgEventParam_Ocupation_Base oldOcupation;
	private OrgEventParam_Ocupation_Base newOcupation;
	private int modifyType;

	public OrgEventParam_Ocupation_Base getOldOcupation() {
		return oldOcupation;
	}

	public void setOldOcupation(OrgEventParam_Ocupation_Base oldOcupation) {
		this.oldOcupation = oldOcupation;
	}

	public OrgEventParam_Ocupation_Base getNewOcupation() {
		return newOcupation;
	}

	public void setNewOcupation(OrgEventParam_Ocupation_Base newOcupation) {
		this.newOcupation = newOcupation;
	}

	public int getModifyType() {
		return modifyType;
	}

	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}

	public String toString() {
		// A side not yet set prints as "null"; the after label follows the old occupation's text
		// with no line break of its own.
		return "UpdateOcupationEvent  修改类型：" + modifyType + "\r\n 修改前：\r\n" + oldOcupation + " 修改后：\r\n" + newOcupation;
	}
}
