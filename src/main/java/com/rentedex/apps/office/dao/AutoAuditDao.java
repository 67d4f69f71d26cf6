/*
 * Declares data access for audit records (AutoAuditPO): generic save, lookup by id or ids,
 * map-based queries with optional paging, and condition-driven bulk delete and update that return
 * affected-row counts.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AutoAuditDao {

    <T extends BasePO> T save(T o);

    AutoAuditPO getById(Long id);

    List<AutoAuditPO> findByIds(Collection<Number> ids);

    List<AutoAuditPO> findBy(Map<String, Object> params);

    List<AutoAuditPO> findBy(Map<String, Object> params, FlipInfo fi);

    int deleteBy(Map<String, Object> params);

    int updateBy(Map<String, Object> params, Map<String, Object> condition);
}
