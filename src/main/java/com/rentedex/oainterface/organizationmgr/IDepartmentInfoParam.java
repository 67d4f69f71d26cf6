/*
 * Tags a department info parameter with one of two type codes.
 */
package com.rentedex.oainterface.organizationmgr;

public interface IDepartmentInfoParam {

	// 获取部门信息类型
	public abstract int getDepartmentType();

	// 部门信息
	static final public int DepartmentInfoParam_Use     = 1;
	static final public int DepartmentInfoParam_All     = 2;

}
