/*
 * Builds and runs queries over stock items for one account. Deletion only sets state to -1.
 * listStockInfoPO assembles its HQL from a filter map sent by the page and rewrites that same map
 * so its keys match the query's named parameters before DBAgent runs it with paging.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 综合办公 - 用品管理<br>
 */
public class StockInfoDaoImpl extends BaseOfficeDao implements StockInfoDao {

    @Override
    public void saveOrUpdateStockInfo(StockInfoPO sp) {
        saveOrUpdate(sp);
    }

    @Override
    public List<StockInfoPO> listStockInfoPO(FlipInfo fi,
            Map<String, Object> param) {
        // The caller must put deleteState and accountId in the map. The map is changed in place,
        // so it should not be reused for another query.
        StringBuilder hql = new StringBuilder("from StockInfoPO where state <>:deleteState and accountId =:accountId");
        // 解析页面传过来的参数
        if("stockNum".equals((String)param.get("condition"))){
            param.put("value", "%" + SQLWildcardUtil.escape(param.get("value")+"") + "%");
            hql.append(" and stockNum like:value");
        }
        if("stockName".equals((String)param.get("condition"))){
            param.put("value", "%" + SQLWildcardUtil.escape(param.get("value")+"") + "%");
            hql.append(" and stockName like:value");
        }
        if ("stockHouse".equals((String)param.get("condition"))) {
            // Here value must be a numeric string; anything else throws NumberFormatException, or
            // ClassCastException if it is not a String.
            param.put("value", Long.valueOf((String)param.get("value")));
            hql.append(" and stockHouseId =:value");
        }
        if ("stockState".equals((String)param.get("condition"))) {
            param.put("value", Integer.valueOf((String)param.get("value")));
            hql.append(" and state =:value");
        }
        if(Strings.isNotBlank((String)param.get("stockType"))){
            // For stockType 2611 no type filter is added and the key is removed, so no parameter
            // is left without a placeholder.
            if("2611".equals((String)param.get("stockType"))){
                param.remove("stockType");
            }else{
                hql.append(" and stockType =:stockType");
            }
        }
        // With a null or empty id list, the query matches only items that have no house rather
        // than all items, and the key is dropped.
        if (param.get("stockHouseIds") != null && !((List<Long>)param.get("stockHouseIds")).isEmpty()) {
            hql.append(" and stockHouseId in(:stockHouseIds)");
        }else{
            hql.append(" and stockHouseId is null");
            param.remove("stockHouseIds");
        }
        // condition has no placeholder in the HQL, so it is removed before the map is bound.
        param.remove("condition");
        hql.append(" order by stockNum, createDate desc");
        return (List<StockInfoPO>)DBAgent.find(hql.toString(), param, fi);
    }

    @Override
    public boolean findByNum(Map<String, Object> param) {
        // True when another item that is not in the excluded state in the same account already
        // uses stockNum. When id is set, that item is excluded, so saving an item without changing
        // its number is not reported as a duplicate.
        StringBuilder hql = new StringBuilder("from StockInfoPO where stockNum =:stockNum and accountId =:accountId and state <>:state");
        if(param.get("id") != null){
            hql.append(" and id <>:id");
        }
        return DBAgent.exists(hql.toString(), param);
    }

    @Override
    public List<StockInfoPO> hasInfoInHouse(Map<String, Object> param) {
        
        return findBy(StockInfoPO.class,param);
    }

    
    public List<StockInfoPO> findBy(Map<String, Object> params) {
        // Newest first; no paging info is passed, so every match is returned.
        return findBy(StockInfoPO.class,params,"order by createDate desc",null);
    }

    
    public void deleteBy(Map<String, Object> conditions) {
        Map<String,Object> updateParams=new HashMap<String, Object>();
        // Sets state to -1 on matching items; the updated-row count is discarded.
        updateParams.put("state", -1);
        updateBy(StockInfoPO.class,updateParams,conditions);
    }

    
		public StockInfoPO findStockByCondition(Map<String, Object> params) {
    	List<StockInfoPO> list = findBy(StockInfoPO.class,params);
    	// Returns the first match, or null when none match.
    	return list.isEmpty() ? null : list.get(0);
    }
    
    public StockInfoPO findStockByStockNum(Map<String, Object> param) {
		StringBuilder hql = new StringBuilder("from StockInfoPO where stockNum =:stockNum and accountId =:accountId and state <>:state");
		// On a miss this returns a new empty StockInfoPO, not null, so callers must test its
		// fields. On a hit the query runs a second time to fetch the row.
		if(DBAgent.find(hql.toString(), param).isEmpty()){
			return new StockInfoPO();
		}else{
			return (StockInfoPO)DBAgent.find(hql.toString(), param).get(0);
		}
	}
}
