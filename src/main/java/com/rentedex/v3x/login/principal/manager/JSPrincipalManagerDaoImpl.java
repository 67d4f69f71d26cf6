/*
 * Reads and writes principal and credential rows through the inherited Hibernate helpers find,
 * savePatchAll, update and bulkUpdate. Every write except saveBatch is keyed by principalId, and
 * every write touches the principal entity first and then the credential entity. update,
 * updateIsEnabled and updatePassword set updateTime to the current time, and update does this by
 * adding the key to the maps the caller passed in.
 */
package com.rentedex.v3x.login.principal.manager;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.login.principal.domain.JetspeedCredential;
import com.rentedex.v3x.login.principal.domain.JetspeedPrincipal;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.type.Type;

/**
 * 用户信息管理
 */
public class JSPrincipalManagerDaoImpl extends
    BaseHibernateDao<JetspeedPrincipal> implements JSPrincipalManagerDao {
  
  public List<Object[]> getAllPC() {
    // This is an implicit inner join, so a principal with no matching credential is left out, and
    // each result row is an Object[] holding the principal and then the credential.
    String hql = "from JetspeedPrincipal as p,JetspeedCredential as c";
    hql += " where p.principalId=c.principalId";
    return super.find(hql, -1, -1, null, (List<Object>) null);
  }
  
  public void saveBatch(List<JetspeedPrincipal> prps,
      List<JetspeedCredential> crds) {
    // All principals are saved before any credential.
    super.savePatchAll(prps);
    super.savePatchAll(crds);
  }
  
  /**
   * 所带参数：前者为要修改的属性，后者为属性的值。
   */
  public void update(long principalId, Map<String, Object> updatePrincipal,
      Map<String, Object> updateCredential) {
    // A null map throws NullPointerException here, while an empty map simply skips that entity.
    if (!updatePrincipal.isEmpty()) {
      // The caller's map is modified, so it contains updateTime after the call returns.
      updatePrincipal.put("updateTime", new Date());
      super.update(JetspeedPrincipal.class, updatePrincipal,
          new Object[][] { { "principalId", principalId } });
    }
    if (!updateCredential.isEmpty()) {
      updateCredential.put("updateTime", new Date());
      
      // The arrays are sized after updateTime was added, so a map that came in as {columnValue}
      // yields arrays of length 2.
      String[] columns = new String[updateCredential.size()];
      Object[] values = new Object[updateCredential.size()];
      Type[] types = new Type[updateCredential.size()];
      
      int k = 0;
      // columns, values and types are parallel arrays filled at the same index k, and the map's
      // iteration order decides their order.
      for (Iterator it = updateCredential.entrySet().iterator(); it.hasNext();) {
        Map.Entry e = (Map.Entry) it.next();
        String property = (String) e.getKey();
        Object value = e.getValue();
        columns[k] = property;
        values[k] = value;
        /*************** 指定Types时必须依据字段的实际类型匹配，否则将导致SQL异常(主要Date和Timestamp类型的字段) ***************/
        if ("expirationDate".equals(property) || "updateTime".equals(property)) {
          types[k] = Hibernate.TIMESTAMP;
        }
        else if ("isEnabled".equals(property) || "isEncoded".equals(property)) {
          types[k] = Hibernate.INTEGER;
        }
        else {
          // Any property not named above falls through to STRING, so a new non-text property has
          // to be given a branch here to be bound with its own type.
          types[k] = Hibernate.STRING;
        }
        /*************** 指定Types时必须依据字段的实际类型匹配，否则将导致SQL异常(主要Date和Timestamp类型的字段) ***************/        
        k++;
      }
      
      super.update(JetspeedCredential.class, columns, values, types,
          new Object[][] { { "principalId", principalId } });
    }
  }
  
  /**
   * Both deletes match on principalId, and the principal is removed before its credentials.
   */
  public void delete(long principalId) {
    super.bulkUpdate(
        "delete JetspeedPrincipal as principal where principal.principalId=?",
        null, new Object[] { principalId });
    super.bulkUpdate(
        "delete JetspeedCredential as cred where cred.principalId=?", null,
        new Object[] { principalId });
  }
  
  /**
   * 更新用户是否可用字段
   */
  public void updateIsEnabled(long principalId, boolean isEnabled) {
    // Maps the boolean to the 1/0 convention used by isEnabled.
    int isEnabledState = (isEnabled ? 1 : 0);
    super
        .bulkUpdate(
            "update JetspeedPrincipal set isEnabled=?, updateTime=? where principalId=?",
            null, new Object[] { isEnabledState, new Date(), principalId });
    // expirationDate is set to now on both enabling and disabling.
    super
        .bulkUpdate(
            "update JetspeedCredential set isEnabled=?, updateTime=?, expirationDate=? where principalId=?",
            null, new Object[] { isEnabledState, new Date(), new Date(),
                principalId });
  }
  
  /**
   * 更新密码
   */
  public void updatePassword(long principalId, int isEncoded,
      String newPassword, Date expirationDate) {
    // The values must be added in the same order as the ? placeholders they bind to.
    List<Object> indexParameter = new ArrayList<Object>();
    
    String sql = "update JetspeedCredential set isEncoded=?, columnValue=?";
    indexParameter.add(isEncoded);
    indexParameter.add(newPassword);
    // A null expirationDate leaves the stored expiry unchanged.
    if (expirationDate != null) {
      sql += ", expirationDate=?";
      indexParameter.add(expirationDate);
    }
    sql += ", updateTime=? ";
    
    sql += "where principalId=?";
    // The final order is isEncoded, columnValue, optional expirationDate, updateTime, principalId,
    // which gives 5 values when a date is passed and 4 otherwise.
    indexParameter.add(new Date());
    indexParameter.add(principalId);
    super.bulkUpdate(sql, null, indexParameter);
  }
  
}
