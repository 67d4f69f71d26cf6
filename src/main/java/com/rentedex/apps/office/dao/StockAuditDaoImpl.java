/*
 * Implements StockAuditDao by handing each call to the inherited BaseOfficeDao helpers with
 * StockAuditPO as the entity class.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockAuditPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StockAuditDaoImpl extends BaseOfficeDao implements StockAuditDao {
    
    private static final Log log = LogFactory.getLog(StockAuditDaoImpl.class);

    
    public StockAuditPO getById(Long id) {
        return getById(StockAuditPO.class, id);
    }

    
    public List<StockAuditPO> findByIds(Collection<Number> ids) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", ids);
        return findBy(StockAuditPO.class,params);
    }

    
    public List<StockAuditPO> findBy(Map<String, Object> params) {
        return findBy(StockAuditPO.class,params);
    }

    
    public List<StockAuditPO> findBy(Map<String, Object> params, FlipInfo fi) {
        return findBy(StockAuditPO.class,params,fi);
    }

    
    public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
        return updateBy(StockAuditPO.class,params,condition);
    }

    
    /**
     * With a null applyId no delete is issued and -1 is returned. No row count can be -1, so
     * callers can tell a skipped call from one that matched zero rows.
     */
    public int deleteByApplyId(Long applyId) {
       if(applyId != null){
           Map<String,Object> params = new HashMap<String, Object>();
           // Audit rows point to their application through applyId, whereas grant records use
           // stockApplyId.
           params.put("applyId", applyId);
           return deleteBy(StockAuditPO.class,params);
       }
         return -1;
    }
}
