/*
 * Answers every login check with false, whatever name and password are given.
 */
package com.rentedex.oainterface.impl.organizationmgr;

import com.rentedex.oainterface.common.OAInterfaceException;

public class Login extends OrganizationMgrAdapter {

    @Override
    public boolean isLogin(String loginName, String password) throws OAInterfaceException {
        return false;
    }
}
