/*
 * Declares the real-time sync operations for members, departments, units and posts that the event
 * listener calls: sync a change, delete an entity, check whether a department is in the sync list,
 * push a password change, and sync a moved department together with its subtree. A separate
 * overload syncs every member changed after a given time. Every method declares BusinessException.
 */
package com.rentedex.v3x.plugin.gke.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.Date;

/**
 * Most parameters are typed Object; GKEAutoSynManagerImp casts them to the concrete organization
 * types, so passing another type fails with ClassCastException.
 */
public interface GKEAutoSycManager {
	// 同步修改过的人员信息
	public void synchronMemberEntity(Date updateTimePoint) throws BusinessException;

	// 实时同步人员信息：修改，删除，添加
	public void synchronMemberEntity(Object member) throws BusinessException;

	// 实时同步部门
	public void synchronDeptEntity(Object dept) throws BusinessException;

	// 实时同步单位
	public void synchronAccountEntity(Object account) throws BusinessException;

	// 实时同步岗位
	public void synPost2Member(Object newPost) throws BusinessException;

	// 实时删除人员实体
	public void deletMember(Object member) throws BusinessException;

	// 实时删除部门实体
	public void deleteDepartment(Object dept) throws BusinessException;

	// 实时删除单位实体
	public void deleteAccount(Object account) throws BusinessException;

	// 从同步列表中取出缓存是否存在
	public boolean isExistInSynList(Object dept) throws BusinessException;

	/**
	 * 同步修改的密码
	 * 
	 * @param member
	 * @throws BusinessException
	 */
	public void changePassword(V3xOrgMember member) throws BusinessException;

  /**
   * 实时同步移动部门
   * @param dept
   * @throws BusinessException
   */
  public void synchronMoveDeptEntity(Object dept)throws BusinessException;
}
