/*
 * Declares hooks that each receive one kind of organization entity as it is deleted: level, post,
 * department (two hooks), duty level, member, account, or any entity for its relationships. Every
 * hook may throw BusinessException to report failure.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.exceptions.BusinessException;

/**
 * 用于实现组织模型被删除时的回调接口方法
 */
public interface CallbackDeleteElement {
    
	public abstract void deleteLevelFromMember(V3xOrgLevel level) throws BusinessException;
	
	public abstract void deletePostFromMember(V3xOrgPost post) throws BusinessException;
	
	public abstract void deleteDepartmentFromMember(V3xOrgDepartment dept) throws BusinessException;
	
	public abstract void deleteSubDepartment(V3xOrgDepartment dept) throws BusinessException;
	
	public abstract void deleteRelationships(V3xOrgEntity entity) throws BusinessException;

	public abstract void deleteDutyLevelFromMember(V3xOrgDutyLevel dutyLevel) throws BusinessException;

	public abstract void deleteMemberProperty(V3xOrgMember member) throws BusinessException;
	
	public abstract void deleteAccountProperty(V3xOrgAccount account) throws BusinessException;
	
}
