/*
 * Declares hooks that each receive a changed organization entity so implementers can react to it.
 * The entity is a department (post and role hooks), an account (role, property and member hooks),
 * a team, or a member (property and updateMemberSPost hooks). Each hook may throw
 * BusinessException.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.exceptions.BusinessException;

/**
 * 用于实现组织模型被删除或新增时的回调接口方法
 */
public interface CallbackUpdateElement {

    /**
     * 拿到部门正方法
     * @param dept
     * @throws BusinessException
     */
	public abstract void updateDepartmentPost(V3xOrgDepartment dept) throws BusinessException;
	
	public abstract void updateDepartmentRole(V3xOrgDepartment dept) throws BusinessException;

	public abstract void updateAccountRole(V3xOrgAccount account) throws BusinessException;
	
	public abstract void updateTeamMember(V3xOrgTeam team) throws BusinessException;

	public abstract void updateMemberProperty(V3xOrgMember member) throws BusinessException;
	
	public abstract void updateAccountProperty(V3xOrgAccount account) throws BusinessException;
	
	public abstract void updateMemberSPost(V3xOrgMember member) throws BusinessException;
	
	public abstract void updateAccountMembers(V3xOrgAccount account) throws BusinessException;
	
}
