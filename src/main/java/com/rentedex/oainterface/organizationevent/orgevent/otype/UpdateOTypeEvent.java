/*
 * Mutable holder for a job-level update: before and after data plus an int modify type, set
 * through setters after construction. Unset sides are null, and modifyType is 0 until it is
 * assigned.
 */
package com.rentedex.oainterface.organizationevent.orgevent.otype;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_OType_Base;

/**
 * 修改职务级别事件：修改前后的数据和修改类型（1修改，2启用/停用，3口令或排序，4移动或排序）
 */
public class UpdateOTypeEvent {

	private OrgEventParam_OType_Base oldOType;
	private OrgEventParam_OType_Base newOType;
	private int modifyType;

	public OrgEventParam_OType_Base getOldOType() {
		return oldOType;
	}

	public void setOldOType(OrgEventParam_OType_Base oldOType) {
		this.oldOType = oldOType;
	}

	public OrgEventParam_OType_Base getNewOType() {
		return newOType;
	}

	public void setNewOType(OrgEventParam_OType_Base newOType) {
		this.newOType = newOType;
	}

	public int getModifyType() {
		return modifyType;
	}

	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}

	public String toString() {
		// Unset sides print as "null"; nothing separates the old text from the after label except
		// a space.
		return "UpdateOTypeEvent  修改类型：" + modifyType + "\r\n 修改前：\r\n" + oldOType + " 修改后：\r\n" + newOType;
	}
}
