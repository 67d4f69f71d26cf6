/*
 * Gives stock applications and their grant records typed data access by passing the PO class and a
 * map of property names to values to the generic helpers inherited from BaseOfficeDao. Grant
 * records are found and deleted by their stockApplyId, which ties each one to a single
 * application.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockApplyDaoImpl extends BaseOfficeDao implements StockApplyDao {

    
    public List<StockApplyPO> findBy(Map<String, Object> params,String orderBy,FlipInfo fi) {
        return findBy(StockApplyPO.class, params,orderBy,fi);
    }

    
    /**
     * Wraps the ids in a one-entry map under the id key; how a collection value is matched is up
     * to the inherited findBy.
     */
    public List<StockApplyPO> findByIds(Collection<? extends Number> ids) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id",ids);
        return findBy(StockApplyPO.class, params);
    }

    
    public StockApplyPO getById(Long id) {
        return getById(StockApplyPO.class, id);
    }

    
    public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
        return updateBy(StockApplyPO.class,params,condition);
    }

    
    public List<StockGrantRecordPO> findRecordByApplyId(Long applyId) {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("stockApplyId", applyId);
        return findBy(StockGrantRecordPO.class,params);
    }

    
    public void deleteStockGrantRecordByApplyId(Long applyId) {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("stockApplyId", applyId);
        deleteBy(StockGrantRecordPO.class,params);
    }

}
