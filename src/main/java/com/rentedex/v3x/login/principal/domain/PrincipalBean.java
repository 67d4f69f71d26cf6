/*
 * Holds a login account with its principal and credential data in one bean, with plain accessors.
 * The int overloads of setEncoded and setEnabled turn stored flags into booleans, so rows that
 * store ints and callers that use booleans fill the same fields.
 */
package com.rentedex.v3x.login.principal.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * The cached form of a login account: principal and credential in one, keyed by login name.
 */
public class PrincipalBean implements Serializable {
  private static final long serialVersionUID = 1L;

  private long principalId;
  private long memberId;
  private long accountId;
  private String loginName;
  private String password;
  /**
   * A primitive boolean, so a bean that was never filled is neither encoded nor enabled.
   */
  private boolean encoded;
  private boolean enabled;
  /**
   * Null unless a caller sets it; nothing here checks the date against the current time.
   */
  private Date pwdExpirationDate;
  private Date updateTime;

  public long getPrincipalId() {
    return principalId;
  }

  public void setPrincipalId(long principalId) {
    this.principalId = principalId;
  }

  public long getMemberId() {
    return memberId;
  }

  public void setMemberId(long memberId) {
    this.memberId = memberId;
  }

  public long getAccountId() {
    return accountId;
  }

  public void setAccountId(long accountId) {
    this.accountId = accountId;
  }

  public String getLoginName() {
    return loginName;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public boolean isEncoded() {
    return encoded;
  }

  public void setEncoded(boolean encoded) {
    this.encoded = encoded;
  }

  /** 1 is encoded, as the credential stores it. */
  public void setEncoded(int encoded) {
    // Only exactly 1 gives true; 0, 2 and -1 all give false.
    this.encoded = encoded == 1;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** 1 is enabled, as the principal stores it. */
  public void setEnabled(int enabled) {
    // As with setEncoded(int), every value other than 1 disables the account, so a stored 2 reads
    // as disabled.
    this.enabled = enabled == 1;
  }

  public Date getPwdExpirationDate() {
    return pwdExpirationDate;
  }

  public void setPwdExpirationDate(Date pwdExpirationDate) {
    this.pwdExpirationDate = pwdExpirationDate;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }
}
