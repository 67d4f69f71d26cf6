package com.rentedex.v3x.common.security.roleauthcheck;

/**
 * 角色权限检查所用的角色类型
 */
public enum RoleType {
	/**
	 * Ordinals follow declaration order, so inserting or reordering constants changes ordinal()
	 * for those that follow.
	 */
	SystemAdmin,			//系统管理员
	GroupAdmin,				//集团管理员
	Administrator,			//单位管理员
	AuditAdmin,				//审计管理员
	SecretAdmin,			//保密管理员
	HrAdmin,				//人事管理员
	SalaryAdmin,			//工资管理员
	FormAdmin,				//表单管理员
	AccountEdocAdmin,		//单位公文管理员
	AccountEdocExchange,	//单位公文收发员
	DepartmentManager,		//部门管理员
	DepartmentAdmin,		//部门政务管理员
	DepartmentEdocExchange,	//部门公文收发员
	ProjectCreator,			//项目创建者  
	TempleteManager,		//模版管理员
	SpaceManager,			//空间管理员
	UnitsMeetingAdmin , 	//会议管理员
	AccountInfoAdmin,		//单位信息管理员
	NeedNoCheck;			//不需要检查的都用这个键
}
