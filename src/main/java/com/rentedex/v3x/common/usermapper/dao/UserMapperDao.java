package com.rentedex.v3x.common.usermapper.dao;

import com.rentedex.v3x.common.usermapper.domain.V3xOrgUserMapper;

import java.util.List;

/**
 * The mapping between the program's login names and the accounts of an outside directory.
 */
public interface UserMapperDao {

    /**
     * The mapping of an outside account (exLoginName) for the directory type, or null.
     */
    V3xOrgUserMapper getLoginName(String exLoginName, String type);

    /**
     * The outside accounts mapped to a login name for the directory type.
     */
    List<V3xOrgUserMapper> getExLoginNames(String loginName, String type);
}
