package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.exceptions.BusinessException;

/**
 * 增加默认数据触发回调方法
 */
public interface CallbackAddInitialData {
	//切换单位或升级时初始数据,角色
	public abstract void addAccountInitialRole(V3xOrgAccount account) throws BusinessException;
	
	//切换单位或升级时初始数据,固定级别，岗位，特殊部门
	public abstract void addAccountInitialProperty(V3xOrgAccount account) throws BusinessException;

	//切换单位或升级时初始数据,岗位，项目组, 部门内部角色
	public abstract void addDepartmentInitialRole(V3xOrgDepartment dept) throws BusinessException;
}
