/*
 * Implements audit-record data access by binding each operation to AutoAuditPO and forwarding it
 * to the generic helpers inherited from BaseOfficeDao. No HQL is written here. Filters and update
 * values travel as maps of field name to value. updateBy and deleteBy return the counts that the
 * helpers report.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoAuditDaoImpl extends BaseOfficeDao implements AutoAuditDao {
    private static final Log log = LogFactory.getLog(AutoAuditDaoImpl.class);

    @Override
    public AutoAuditPO getById(Long id) {
        return getById(AutoAuditPO.class, id);
    }

    @Override
    public List<AutoAuditPO> findByIds(Collection<Number> ids) {
        Map<String, Object> params = new HashMap<String, Object>();
        // One call looks up several records, because the whole collection goes under the single
        // "id" key.
        params.put("id", ids);
        return findBy(AutoAuditPO.class, params);
    }

    @Override
    public List<AutoAuditPO> findBy(Map<String, Object> params) {
        return findBy(AutoAuditPO.class, params);
    }

    @Override
    public List<AutoAuditPO> findBy(Map<String, Object> params, FlipInfo fi) {
        return findBy(AutoAuditPO.class, params, fi);
    }

    @Override
    public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
        return updateBy(AutoAuditPO.class, params, condition);
    }

    @Override
    public int deleteBy(Map<String, Object> params) {
        return deleteBy(AutoAuditPO.class, params);
    }

}
