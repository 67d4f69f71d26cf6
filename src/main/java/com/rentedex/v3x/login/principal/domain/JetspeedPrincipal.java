/*
 * Holds one login account as a persistent bean with plain getters and setters. No method validates
 * or derives a value, so the ids and paths are exactly what the storage layer or caller sets.
 */
package com.rentedex.v3x.login.principal.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A member's login account: the member (entityId) of an account, named by its full path
 * (see UserPrincipalUtil); its password is the JetspeedCredential with the same principalId.
 */
public class JetspeedPrincipal implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * A primitive long, so an id that was never set reads as 0 rather than null.
   */
  private long principalId;
  private long entityId;
  private long orgAccountId;
  private String className;
  /**
   * For a user principal this is "/user/" plus the login name, as built by
   * UserPrincipalUtil.getFullPathFromPrincipalName.
   */
  private String fullPath;
  /**
   * Starts at 1, so a principal created in code is enabled until it is set otherwise;
   * PrincipalBean reads 1 as enabled.
   */
  private int isEnabled = 1;
  private Date createTime;
  private Date updateTime;

  public long getPrincipalId() {
    return principalId;
  }

  public void setPrincipalId(long principalId) {
    this.principalId = principalId;
  }

  public long getEntityId() {
    return entityId;
  }

  public void setEntityId(long entityId) {
    this.entityId = entityId;
  }

  public long getOrgAccountId() {
    return orgAccountId;
  }

  public void setOrgAccountId(long orgAccountId) {
    this.orgAccountId = orgAccountId;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String getFullPath() {
    return fullPath;
  }

  public void setFullPath(String fullPath) {
    this.fullPath = fullPath;
  }

  public int getIsEnabled() {
    return isEnabled;
  }

  public void setIsEnabled(int isEnabled) {
    this.isEnabled = isEnabled;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }
}
