/*
 * Holds one credential row tied to a principal through principalId, with the stored value, its
 * encoding and enabled flags, failure count, expiry flag and three authorization dates. The
 * no-argument constructor sets the three dates to one shared current instant. Equality is decided
 * by credentialId alone. hashCode folds in most fields but leaves out createTime and updateTime.
 * Two string constants carry fully qualified class names of the credential and principal
 * implementations.
 */
package com.rentedex.v3x.login.principal.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Jetspeed CREDENTIAL表的POJO对象
 */
public class JetspeedCredential implements Serializable {
  /**
   * A fixed serialVersionUID keeps deserialization of stored instances working after compatible
   * changes to this class.
   */
  private static final long serialVersionUID = -3725645800887515711L;
  
  /**
   * 域模型唯一标识符
   */
  private long credentialId;
  /**
   * 与Principal表关联的唯一标识符
   */
  private long principalId;
  /**
   * 凭证类型
   */
  private int type;
  /**
   * 密码值：明文字符或散列字符串
   */
  private String columnValue;
  /**
   * 密码是否加密，标识columnValue的字段含义
   *               1：加密字符串
   *               0：明文字符串
   */
  private int isEncoded = 1;
  /**
   * 密码是否有效，标识columnValue的字段是否有效
   */
  private int isEnabled = 1;
  /**
   * 标识授权失败的次数
   */
  private int authFailures;
  /**
   * 标识授权密码是否过期
   */
  private int isExpired;
  /**
   * 上一次授权日期
   */
  private Date preAuthDate;
  /**
   * 密码的授权日期
   */
  private Date lastAuthDate;
  /**
   * 密码过期日期
   */
  private Date expirationDate;
  /**
   * 授权类
   */
  private String className;
  /**
   * Integer flag that is only stored, exposed through its getter and setter, and mixed into
   * hashCode; nothing here reads its value.
   */
  private int updateRequired;
  /**
   * 创建时间
   */
  private Date createTime;
  /**
   * 更新时间
   */
  private Date updateTime;
  
  /**
   * 映射到Hibernate的Principal实体类
   */
  public static final String ENTITY_PRINCIPAL_CLASSNAME = "org.apache.jetspeed.security.InternalUserPrincipalImpl";
  /**
   * 映射到Hibernate的Credential实体类
   */
  public static final String ENTITY_CREDENTIAL_CLASSNAME = "org.apache.jetspeed.security.spi.impl.DefaultPasswordCredentialImpl";
  
  /**
   * All three dates point to the same Date object, so mutating one of them in place (for example
   * with setTime) changes the other two until a setter assigns a new object; createTime and
   * updateTime stay null.
   */
  public JetspeedCredential() {
    Date date = new Date();
    this.preAuthDate = date;
    this.lastAuthDate = date;
    this.expirationDate = date;
  }
  
  public int getAuthFailures() {
    return authFailures;
  }
  
  public void setAuthFailures(int authFailures) {
    this.authFailures = authFailures;
  }
  
  public String getClassName() {
    return className;
  }
  
  public void setClassName(String className) {
    this.className = className;
  }
  
  public String getColumnValue() {
    return columnValue;
  }
  
  public void setColumnValue(String columnValue) {
    this.columnValue = columnValue;
  }
  
  public Date getExpirationDate() {
    return expirationDate;
  }
  
  public void setExpirationDate(Date expirationDate) {
    this.expirationDate = expirationDate;
  }
  
  public int getIsEnabled() {
    return isEnabled;
  }
  
  public void setIsEnabled(int isEnabled) {
    this.isEnabled = isEnabled;
  }
  
  public int getIsEncoded() {
    return isEncoded;
  }
  
  public void setIsEncoded(int isEncoded) {
    this.isEncoded = isEncoded;
  }
  
  public int getIsExpired() {
    return isExpired;
  }
  
  public void setIsExpired(int isExpired) {
    this.isExpired = isExpired;
  }
  
  public Date getLastAuthDate() {
    return lastAuthDate;
  }
  
  public void setLastAuthDate(Date lastAuthDate) {
    this.lastAuthDate = lastAuthDate;
  }
  
  public Date getPreAuthDate() {
    return preAuthDate;
  }
  
  public void setPreAuthDate(Date preAuthDate) {
    this.preAuthDate = preAuthDate;
  }
  
  public long getPrincipalId() {
    return principalId;
  }
  
  public void setPrincipalId(long principalId) {
    this.principalId = principalId;
  }
  
  public int getType() {
    return type;
  }
  
  public void setType(int type) {
    this.type = type;
  }
  
  public int getUpdateRequired() {
    return updateRequired;
  }
  
  public void setUpdateRequired(int updateRequired) {
    this.updateRequired = updateRequired;
  }
  
  /**
   * The primitive field is autoboxed to Long, so the result is never null; an unset id reads as 0.
   */
  public Long getCredentialId() {
    return credentialId;
  }
  
  public void setCredentialId(long credentialId) {
    this.credentialId = credentialId;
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

  /**
   * Uses the 31-multiplier pattern in field order, and a null reference contributes 0; for
   * example, starting from 1 with authFailures 2 gives 31*1+2 = 33 before className is folded in.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + authFailures;
    result = prime * result + ((className == null) ? 0 : className.hashCode());
    result = prime * result + ((columnValue == null) ? 0 : columnValue.hashCode());
    // Long.hashCode XORs the high and low 32 bits, so an id of 5 contributes 5.
    result = prime * result + new Long(credentialId).hashCode();
    result = prime * result + ((expirationDate == null) ? 0 : expirationDate.hashCode());
    result = prime * result + isEnabled;
    result = prime * result + isEncoded;
    result = prime * result + isExpired;
    result = prime * result + ((lastAuthDate == null) ? 0 : lastAuthDate.hashCode());
    result = prime * result + ((preAuthDate == null) ? 0 : preAuthDate.hashCode());
    result = prime * result + new Long(principalId).hashCode();
    result = prime * result + type;
    result = prime * result + updateRequired;
    return result;
  }

  /**
   * Only the id is compared, so two new instances that both still hold the default credentialId 0
   * count as equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Uses getClass instead of instanceof, so an instance of a subclass never equals a plain
    // JetspeedCredential.
    if (getClass() != obj.getClass())
      return false;
    final JetspeedCredential other = (JetspeedCredential) obj;
    if (this.credentialId != other.credentialId)
      return false;
    return true;
  }
  
}
