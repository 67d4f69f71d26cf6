/*
 * Tells person info variants apart by level code, 1 simple, 2 common and 3 full, and requires
 * every variant to supply a login name.
 */
package com.rentedex.oainterface.organizationmgr;

public interface IPersonInfoParam {

	// 获取人员信息类型
	public abstract int getPersonType();

	// 登录名
	public abstract String getLoginName();

	// 人员信息
	static final public int PersonInfoParam_Simple = 1;
	static final public int PersonInfoParam_Use    = 2;
	static final public int PersonInfoParam_All    = 3;
}
