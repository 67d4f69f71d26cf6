/*
 * Mutable holder for a department update: before and after department data plus an int modify
 * type, all filled through setters after construction. Until they are set, both departments are
 * null and modifyType is 0, which is not one of the codes listed in the class comment.
 */
package com.rentedex.oainterface.organizationevent.orgevent.department;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Department_Base;

/**
 * 修改部门事件：修改前后的数据和修改类型（1修改，2启用/停用，3口令或排序，4移动或排序）
 */
public class UpdateDepartmentEvent {

	private OrgEventParam_Department_Base oldDepartment;
	private OrgEventParam_Department_Base newDepartment;
	private int modifyType;

	public OrgEventParam_Department_Base getOldDepartment() {
		return oldDepartment;
	}

	public void setOldDepartment(OrgEventParam_Department_Base oldDepartment) {
		this.oldDepartment = oldDepartment;
	}

	public OrgEventParam_Department_Base getNewDepartment() {
		return newDepartment;
	}

	public void setNewDepartment(OrgEventParam_Department_Base newDepartment) {
		this.newDepartment = newDepartment;
	}

	public int getModifyType() {
		return modifyType;
	}

	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}

	public String toString() {
		// A department not yet set prints as "null"; the after label has no line break before it,
		// so it follows the old department's text directly.
		return "UpdateDepartmentEvent  修改类型：" + modifyType + "\r\n 修改前：\r\n" + oldDepartment + " 修改后：\r\n" + newDepartment;
	}
}
