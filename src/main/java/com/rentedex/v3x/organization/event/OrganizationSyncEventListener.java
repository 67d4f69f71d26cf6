package com.rentedex.v3x.organization.event;

import com.rentedex.v3x.organization.domain.V3xOrgMember;

/**
 * 同步方式的组织机构变更监听器，监听：删除人员前事件
 *
 */
public interface OrganizationSyncEventListener {
	
    /**
     * 删除人员
     * @param member 人员对象
     */
    public int beforeDeleteMember(V3xOrgMember member) throws OrganizationEventException;
}
