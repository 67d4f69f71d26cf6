/*
 * A persistent record of a lock: who holds it, on which resource of which module, for which
 * action, and three times kept as long values.
 */
package com.rentedex.v3x.common.lock.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * A lock that a user holds on a resource of a module; action -1 locks the whole resource.
 */
public class Lock extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * The primitive fields read 0 until they are set, never null.
     */
    private long owner;

    private long resourceId;

    private String module;

    private int action;

    /**
     * This class checks no unit and no relation among lockTime, loginTime and expirationTime.
     */
    private long lockTime;

    private long loginTime;

    private long expirationTime;

    public long getOwner() { return owner; }
    public void setOwner(long owner) { this.owner = owner; }
    public long getResourceId() { return resourceId; }
    public void setResourceId(long resourceId) { this.resourceId = resourceId; }
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
    public long getLockTime() { return lockTime; }
    public void setLockTime(long lockTime) { this.lockTime = lockTime; }
    public long getLoginTime() { return loginTime; }
    public void setLoginTime(long loginTime) { this.loginTime = loginTime; }
    public long getExpirationTime() { return expirationTime; }
    public void setExpirationTime(long expirationTime) { this.expirationTime = expirationTime; }
}
