package com.rentedex.v3x.common.usermapper.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * One login name mapped to an account of an outside directory: exUnitCode is the account's entry
 * (relative to the directory's base DN), type the directory type.
 */
public class V3xOrgUserMapper extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String type;
    private String loginName;
    private String exLoginName;
    private String exUnitCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getExLoginName() {
        return exLoginName;
    }

    public void setExLoginName(String exLoginName) {
        this.exLoginName = exLoginName;
    }

    public String getExUnitCode() {
        return exUnitCode;
    }

    public void setExUnitCode(String exUnitCode) {
        this.exUnitCode = exUnitCode;
    }
}
