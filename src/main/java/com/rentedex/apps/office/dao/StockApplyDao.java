/*
 * Declares persistence for stock applications: conditional, ordered and paged searches, lookups by
 * one or many ids, bulk and single-entity updates, and reading or deleting the grant records
 * attached to an application.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface StockApplyDao {
    List<StockApplyPO> findBy(Map<String, Object> params,String orderBy,FlipInfo flipInfo);
    List<StockApplyPO> findByIds(Collection<? extends Number> ids);
    StockApplyPO getById(Long id);
    int updateBy(Map<String, Object> updateParams,Map<String, Object> conditions);
    <T extends BasePO> void update(T t);
    List<StockGrantRecordPO> findRecordByApplyId(Long applyId);
    void deleteStockGrantRecordByApplyId(Long applyId);
}
