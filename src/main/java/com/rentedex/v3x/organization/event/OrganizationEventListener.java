package com.rentedex.v3x.organization.event;

/**
 * 组织机构变更监听器，监听：单位、人员、部门、单位级别
 *
 */
public interface OrganizationEventListener {
	/**
	 * 增加部门
	 * 
	 * @param dept 部门对象
	 */
	public void addDepartment(Object dept) throws OrganizationEventException;

	/**
	 * 增加单位
	 * 
	 * @param level 单位对象
	 */
	public void addLevel(Object level) throws OrganizationEventException;
	
	/**
	 * 增加职务级别
	 * 
	 * @param dutyLevel 职务级别对象
	 */
	public void addDutyLevel(Object dutyLevel) throws OrganizationEventException;

	/**
	 * 增加人员
	 * 
	 * @param member 人员
	 */
	public void addMember(Object member) throws OrganizationEventException;

	/**
	 * 增加职位
	 * 
	 * @param post 职位
	 */
	public void addPost(Object post) throws OrganizationEventException;

	/**
	 * 增加部门兼职
	 * 
	 * @param account 兼职对象
	 */
	public void addAccount(Object account) throws OrganizationEventException;	
	
	/**
	 * 修改密码
	 * 
	 * @param oldMember 修改前的人员对象
	 * @param newMember 修改后的人员对象
	 */
	public void changePassword(Object oldMember, Object newMember)
			throws OrganizationEventException;

	/**
	 * 更新部门兼任
	 * 
	 * @param newAccount 修改后的兼职对象
	 */
	public void updateAccount(Object newAccount) throws OrganizationEventException;
	
	/**
	 * 更新部门兼任
	 * 
	 * @param oldAccount 修改前的兼职对象
	 * @param newAccount 修改后的兼职对象
	 */
	public void updateAccount(Object oldAccount,Object newAccount) throws OrganizationEventException;


	/**
	 * 更新部门
	 * 
	 * @param oldDept 修改前的部门对象
	 * @param newDept 修改后的部门对象
	 */
	public void updateDepartment(Object oldDept, Object newDept)
			throws OrganizationEventException;

	/**
	 * 更新单位
	 * 
	 * @param oldLevel 修改前的单位对象
	 * @param newLevel 修改后的单位对象
	 */
	public void updateLevel(Object oldLevel, Object newLevel)
			throws OrganizationEventException;
	
	/**
	 * 更新职务级别
	 * 
	 * @param oldLevel 修改前的职务级别对象
	 * @param newLevel 修改后的职务级别对象
	 */
	public void updateDutyLevel(Object oldLevel, Object newLevel)
			throws OrganizationEventException;

	/**
	 * 更新人员信息
	 * 
	 * @param oldMember 修改前的人员对象
	 * @param newMember 修改后的人员对象
	 */
	public void updateMember(Object oldMember, Object newMember)
			throws OrganizationEventException;

	/**
	 * 更新职位
	 * 
	 * @param oldPost 修改前的职位对象
	 * @param newPost 修改后的职位对象
	 */
	public void updatePost(Object oldPost, Object newPost)
			throws OrganizationEventException;

	/**
	 * 删除部门
	 * 
	 * @param dept 部门
	 */
	public void deleteDepartment(Object dept) throws OrganizationEventException;

	/**
	 * 删除单位
	 * 
	 * @param level 单位对象
	 */
	public void deleteLevel(Object level) throws OrganizationEventException;

	/**
	 * 删除人员
	 * 
	 * @param member 人员对象
	 */
	public void deleteMember(Object member) throws OrganizationEventException;

	/**
	 * 删除职位
	 * 
	 * @param post 职位
	 */
	public void deletePost(Object post) throws OrganizationEventException;

	/**
	 * 删除部门兼职
	 * 
	 * @param account 兼职对象
	 */
	public void deleteAccount(Object account) throws OrganizationEventException;	
	
	/**
	 * 使部门失效
	 * 
	 * @param oldDept 失效前部门
	 * @param newDept 失效后部门
	 */
	public void enableDepartment(Object oldDept, Object newDept)
			throws OrganizationEventException;

	/**
	 * 使单位失效
	 * 
	 * @param oldLevel 失效前单位
	 * @param newLevel 失效后单位
	 */
	public void enableLevel(Object oldLevel, Object newLevel)
			throws OrganizationEventException;
	
	/**
	 * 使人员失效
	 * 
	 * @param oldMember 失效前人员
	 * @param newMember 失效后人员
	 */
	public void enableMember(Object oldMember, Object newMember)
			throws OrganizationEventException;
	
	/**
	 * 使职务失效
	 * 
	 * @param oldPost 失效前职务
	 * @param newPost 失效后职务
	 */
	public void enablePost(Object oldPost, Object newPost)
			throws OrganizationEventException;

	/**
	 * 使部门生效
	 * 
	 * @param newDept 生效后部门
	 */
	public void enableDepartment(Object newDept)
			throws OrganizationEventException;

	
	
	/**
	 * 使单位生效
	 * 
	 * @param newLevel 生效后单位
	 */
	public void enableLevel(Object newLevel)
			throws OrganizationEventException;
	
	/**
	 * 使人员生效
	 * 
	 * @param newMember 生效后人员
	 */
	public void enableMember(Object newMember)
			throws OrganizationEventException;
	
	/**
	 * 使职务生效
	 * 
	 * @param newPost 生效后职务
	 */
	public void enablePost(Object newPost)
			throws OrganizationEventException;
	
	/**
	 * 移动部门
	 * 
	 * @param oldDept 移动前部门
	 * @param newDept 移动后部门
	 */
	public void moveDepartment(Object oldDept, Object newDept)
			throws OrganizationEventException;
	
	/**
	 * 修改密码
	 * 
	 * @param member: 被设置密码的人员对象
	 * @param oldPassword: 原来的密码
	 */
	public void changePassword(Object member, String oldPassword)
			throws OrganizationEventException;
	
	/**
	 * 新增单位时自动修复left、right、ordinal值
	 * 
	 * @param level 新增的单位对象
	 */
	public void insertLevel(Object level) throws OrganizationEventException;
	
	/**
	 * 排序Member
	 * @param newMember 排序后的人员对象
	 * @param order 原来的排序号
	 */
	public void setMemberOrder(Object newMember, long order) 
			throws OrganizationEventException;
	
	/**
	 * 排序Member
	 * @param oldMember 排序前的人员对象
	 * @param newMember 排序后的人员对象
	 */
	public void setMemberOrder(Object oldMember, Object newMember) 
			throws OrganizationEventException;
	
	/**
	 * 排序Department
	 * @param newDepartment 排序后的部门对象
	 * @param orderNum 原来的排序号
	 */
	public void setDepartmentOrder(Object newDepartment, long orderNum) 
			throws OrganizationEventException;
	
	/**
	 * 排序Department
	 * @param oldDept 排序前的部门对象
	 * @param newDept 排序后的部门对象
	 */
	public void setDepartmentOrder(Object oldDept, Object newDept) 
			throws OrganizationEventException;
}
