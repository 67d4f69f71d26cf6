/*
 * Declares access to stock houses and their scope entries: a paged listing, a save that covers
 * both, a state-based delete and a per-user lookup.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockHouseScopePO;
import com.rentedex.apps.office.vo.StockHouseVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface StockHouseDao {
    
    StockHousePO findStockHouseById(Long id);
    
    List<StockHousePO> findStockHouse(FlipInfo fi,Map<String,Object> map);
    
    List<StockHouseScopePO> findStockHouseScope(Long stockHouseId);
    
    List<StockHouseScopePO> findStockHouseScope(List<Long> stockHouseIds);
    
    /**
     * Takes a view object, so one call saves the house and its scope together.
     */
    void saveOrUpdate(StockHouseVO stockHouseVO);
    
    /**
     * 根据条件，将state更新为delete
     * @param conditions
     * @return
     */
    int deleteBy(Map<String,Object> conditions);
    
    List<Map<String,Object>> findUsedHouseNameByUser(Long userId);


}
