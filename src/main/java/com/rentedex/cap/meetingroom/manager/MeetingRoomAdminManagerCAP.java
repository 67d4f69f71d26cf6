/*
 * Contract for meeting-room administrator settings. It checks whether a user is an administrator
 * and finds the departments and rooms an administrator manages. It also creates, reads, updates
 * and deletes MAdminSettingCAP records and hands office settings over from one account to another.
 */
package com.rentedex.cap.meetingroom.manager;

import com.rentedex.cap.office.admin.domain.MAdminSettingCAP;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.List;
import java.util.Map;

/**
 * 会议室管理员管理接口
 *
 */
public interface MeetingRoomAdminManagerCAP {
    public List<Long> getAdminManageDepartments(Long accountId, Long userId, String resource) throws BusinessException;
    
    public Object[] getMemberDepProxy(V3xOrgMember member, Long roomAccountId, Long deptId, String currentRole, List<Long> roleScopes) throws BusinessException;

    /**
     * The two checkAdmin overloads differ only in the account scope; the implementation decides
     * which account the single-argument form uses.
     */
    public boolean checkAdmin(Long userId, Long accountId);

    public boolean checkAdmin(Long userId);

    public List<Long> getMyAdmin(List<Long> roomIds);

    public List<MAdminSettingCAP> getAdminSettingById(Long id, Long accId, Long departmentId, String memberType, Boolean isEnable);

    public int getAdminSettingCount(String resource, Map<String, Object> params);
    
    public List<MAdminSettingCAP> findAdminSetting(Long departmentId, String memberType, String resource);
    
    public List<String> getAdminDepartments(long deptId, String type);
    
    public void deleteAdminSetting(MAdminSettingCAP entity);
    
    public void updateAdminSetting(MAdminSettingCAP entity);
    
    public void saveAdminSetting(MAdminSettingCAP entity);

    public void handOverOffice(int type, Long accountId, Long destAccountId);
    
    public void deleteAdminSettingForUpdate(MAdminSettingCAP mAdminSetting);
    
    /**
     * Same lookup as the three-argument findAdminSetting, with an extra limit string whose format
     * the implementation defines.
     */
    public List<MAdminSettingCAP> findAdminSetting(String limit, Long departmentId, String memberType, String resource);
    
}
