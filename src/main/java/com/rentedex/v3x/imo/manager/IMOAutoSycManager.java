/*
 * Declares the sync operations the event listener and the timer call: a time-based member sweep,
 * per-entity sync and delete for members, departments and accounts, a department move, a
 * post-to-members resync, a sync-list membership test and a password push.
 */
package com.rentedex.v3x.imo.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.Date;

public interface IMOAutoSycManager {
	public void synchronMemberEntity(Date timeMills) throws BusinessException;
	public void synchronMemberEntity(Object member) throws BusinessException;
    public void synchronDeptEntity(Object dept) throws BusinessException;
    public void synchronAccountEntity(Object account) throws BusinessException;
    public void synPost2Member(Object newPost) throws BusinessException;
    public void deletMember(Object member) throws BusinessException;
    public void deleteDepartment(Object dept) throws BusinessException;
    public void deleteAccount(Object account) throws BusinessException;
    public boolean isExistInSynList(Object dept) throws BusinessException;
    public void changePassword(V3xOrgMember member) throws BusinessException;
    public void synchronMoveDeptEntity(Object dept) throws BusinessException;
}
