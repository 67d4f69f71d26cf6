/*
 * Mutable holder for a person update: before and after person data plus an int modify type, all
 * assigned through setters after construction. Both sides start as null and modifyType as 0.
 */
package com.rentedex.oainterface.organizationevent.orgevent.person;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Person_Base;

/**
 * 修改人员事件：修改前后的数据和修改类型（1修改，2启用/停用，3口令或排序，4移动或排序）
 */
public class UpdatePersonEvent {

	private OrgEventParam_Person_Base oldPerson;
	private OrgEventParam_Person_Base newPerson;
	private int modifyType;

	public OrgEventParam_Person_Base getOldPerson() {
		return oldPerson;
	}

	public void setOldPerson(OrgEventParam_Person_Base oldPerson) {
		this.oldPerson = oldPerson;
	}

	public OrgEventParam_Person_Base getNewPerson() {
		return newPerson;
	}

	public void setNewPerson(OrgEventParam_Person_Base newPerson) {
		this.newPerson = newPerson;
	}

	public int getModifyType() {
		return modifyType;
	}

	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}

	public String toString() {
		// A side not yet set prints as "null"; the after label directly follows the old person's
		// text.
		return "UpdatePersonEvent  修改类型：" + modifyType + "\r\n 修改前：\r\n" + oldPerson + " 修改后：\r\n" + newPerson;
	}
}
