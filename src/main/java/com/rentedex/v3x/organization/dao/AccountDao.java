package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;

/**
 * 单位数据载入接口
 */
public interface AccountDao {
    
    /**
     * 功能：载入单位数据（部门、级别、人员、岗位、角色等）
     * @param account 单位实体
     * @throws BusinessException
     */
    public void loadAccountData(V3xOrgAccount account) throws BusinessException ;
}
