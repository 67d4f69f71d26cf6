/*
 * Tells occupation info variants apart by type code: in the classes shown, OcupationInfoParam_Use
 * returns 1 and OcupationInfoParam_All returns 2.
 */
package com.rentedex.oainterface.organizationmgr;

public interface IOcupationInfoParam {

	// 获取岗位信息类型
	public abstract int getOcupationType();

	// 岗位信息
	static final public int OcupationInfoParam_Use = 1;
	static final public int OcupationInfoParam_All = 2;
}
