/*
 * Declares four lookups that take a parameter map and return rows as LinkedHashMaps, which keep
 * their keys in insertion order.
 */
package com.rentedex.apps.office.dao;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface StockStcInfoDao {

    List<LinkedHashMap<String,Object>> findByStock(Map<String,Object> params);
    
    List<LinkedHashMap<String,Object>> findByDept(Map<String,Object> params);
    
    List<LinkedHashMap<String,Object>> findByApps(Map<String,Object> params);
    
    List<LinkedHashMap<String,Object>> findStockApplyByDept(Map<String,Object> params);
}
