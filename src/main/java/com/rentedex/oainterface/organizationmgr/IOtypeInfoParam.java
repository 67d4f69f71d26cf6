/*
 * Tells job-level info variants apart by type code: OtypeInfoParam_Use returns 1 and
 * OtypeInfoParam_All returns 2.
 */
package com.rentedex.oainterface.organizationmgr;

public interface IOtypeInfoParam {

	// 获取职务级别信息类型
	public abstract int getOtypeType();

	// 职务级别信息
	static final public int OtypeInfoParam_Use = 1;
	static final public int OtypeInfoParam_All = 2;
}
