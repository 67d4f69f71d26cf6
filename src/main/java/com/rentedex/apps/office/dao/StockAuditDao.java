/*
 * Declares access to stock audit records, which are queried and updated through maps of property
 * names to values.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockAuditPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface StockAuditDao {

    public <T extends BasePO> T save(T bean);

    public StockAuditPO getById(Long id);

    public List<StockAuditPO> findByIds(Collection<Number> ids);

    public List<StockAuditPO> findBy(Map<String, Object> params);

    public List<StockAuditPO> findBy(Map<String, Object> params, FlipInfo fi);

    /**
     * Removes the audit rows of one application and returns an int result.
     */
    public int deleteByApplyId(Long applyId);

    public int updateBy(Map<String, Object> params, Map<String, Object> condition);
}
