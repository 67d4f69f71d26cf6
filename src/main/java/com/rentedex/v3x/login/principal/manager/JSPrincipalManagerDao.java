package com.rentedex.v3x.login.principal.manager;

import com.rentedex.v3x.login.principal.domain.JetspeedCredential;
import com.rentedex.v3x.login.principal.domain.JetspeedPrincipal;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <h2><b>Jetspeed用户信息管理接口</b></h2>
 */
public interface JSPrincipalManagerDao {
  
  /**
   * 获取所有Principal和Credential对应的记录
   * 
   * @return Object[JetspeedPrincipal, JetspeedCredential][]
   */
  public List<Object[]> getAllPC();
  
  /**
   * 批量保存用户信息
   * 
   * @param prps
   *          用户实体对象JetspeedPrincipal集合
   * @param crds
   *          用户实体对象JetspeedCredential集合
   */
  public void saveBatch(List<JetspeedPrincipal> prps, List<JetspeedCredential> crds);
  
  /**
   * 依据用户主键更新用户信息<br>
   * <br>
   * <tt>
   * update XXXX set column1=value1, column2=value2, ... where principalId=? <br>
   * </tt>
   * 
   * @param principalId
   *          用户主键
   * @param updatePrincipal
   *          主体更新字段、字段值
   * @param updateCredential
   *          证书更新字段、字段值
   */
  public void update(long principalId, Map<String, Object> updatePrincipal, Map<String, Object> updateCredential);
  
  /**
   * 依据用户主键删除用户信息
   * 
   * @param principalId
   *          用户主键
   */
  public void delete(long principalId);
  
  /**
   * 激活或禁用用户
   * 
   * @param isEnabled
   */
  public void updateIsEnabled(long principalId, boolean isEnabled);
  
  /**
   * 修改密码
   * 
   * @param principalId
   * @param isEncoded
   *          1-散列 0-明文
   * @param newPassword
   */
  public void updatePassword(long principalId, int isEncoded, String newPassword, Date expirationDate);
  
}
