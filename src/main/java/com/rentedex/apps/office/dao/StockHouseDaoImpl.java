/*
 * Stores stock houses and the scope entries attached to each house, and answers lookups built on
 * them. saveOrUpdate writes the house first and then rebuilds its scope from the view's selection
 * string, so the house id exists before any scope row refers to it. Deletion only switches the
 * state column to the delete value and keeps the rows. findUsedHouseNameByUser joins applications,
 * grant records and stock items to reach the houses a user's applications drew from.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockHouseScopePO;
import com.rentedex.apps.office.vo.StockHouseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

public class StockHouseDaoImpl extends BaseOfficeDao implements StockHouseDao {

    
    public StockHousePO findStockHouseById(Long id) {
        return getById(StockHousePO.class, id);
    }
    
    public List<StockHousePO> findStockHouse(FlipInfo fi, Map<String, Object> map) {
        // Passed as the ordering clause, so each page lists the most recently created houses
        // first.
        String hql = "order by _this.createDate desc";
        return findBy(StockHousePO.class, map, hql, fi);
    }
    
    public List<StockHouseScopePO> findStockHouseScope(Long stockHouseId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stockHouseId", stockHouseId);
        return findBy(StockHouseScopePO.class,params);
    }
    
    public void saveOrUpdate(StockHouseVO stockHouse) {
        StockHousePO aw = new StockHousePO();
        // An id means an edit. The stored house is loaded and only name, manager and the update
        // stamps change, so creator, account and state keep their values. Its old scope rows are
        // deleted because the full scope is saved again below.
        if (stockHouse.getId() != null) {
            aw = findStockHouseById(stockHouse.getId());
            aw.setName(stockHouse.getName());
            aw.setManager(stockHouse.getManager());
            aw.setUpdateDate(new Date());
            aw.setUpdateUser(AppContext.getCurrentUser().getId());
            DBAgent.deleteAll(findStockHouseScope(aw.getId()));
        } else {
            // A new house gets its id before saving so the scope rows below can reference it. It
            // is stamped with the current user's id and login account and starts in the create
            // state.
            aw.setNewId();
            aw.setName(stockHouse.getName());
            aw.setManager(stockHouse.getManager());
            aw.setCreateDate(new Date());
            aw.setUpdateDate(new Date());
            aw.setCreateUser(AppContext.getCurrentUser().getId());
            aw.setUpdateUser(AppContext.getCurrentUser().getId());
            aw.setAccountId(AppContext.getCurrentUser().getLoginAccount());
            aw.setState(StockConstants.StockHouseState.create.value);
        }
        DBAgent.saveOrUpdate(aw);

        String scopeStr = stockHouse.getScope();
        List<StockHouseScopePO> sList = new ArrayList<StockHouseScopePO>();
        // Each row of result gives a type at index 0 and an id string at index 1. For example,
        // {"X","42"} becomes a scope of this house with id 42 and type X, and an unparseable id
        // becomes 0 through NumberUtils.toLong. With a null or empty result nothing is saved, so
        // an edit with an empty scope leaves the house with none.
        String[][] result = Strings.getSelectPeopleElements(scopeStr);
        if (result != null && result.length > 0) {
            for (int i = 0; i < result.length; i++) {
                StockHouseScopePO scope = new StockHouseScopePO(aw.getId(), NumberUtils.toLong(result[i][1]), result[i][0]);
                sList.add(scope);
            }
            DBAgent.saveAll(sList);
        }
    }
    
    /**
     * Marks every matching house with the delete state instead of removing it, and returns the
     * count of updated rows.
     */
    public int deleteBy(Map<String, Object> conditions) {
        Map<String,Object> updateParams=new HashMap<String,Object>();
        updateParams.put("state", StockConstants.StockHouseState.delete.value);
        return updateBy(StockHousePO.class,updateParams,conditions);
    }
    
    public List<StockHouseScopePO> findStockHouseScope(List<Long> stockHouseIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stockHouseId", stockHouseIds);
        return findBy(StockHouseScopePO.class,params);
    }
    
    public List<Map<String, Object>> findUsedHouseNameByUser(Long userId) {
    	StringBuilder hql = new StringBuilder();
    	// The map projection yields one entry per house with value and text keys. distinct removes
    	// the repeats that occur when several of the user's grants came from the same house.
    	hql.append("select distinct new map(house.id as value,house.name as text) ");
    	hql.append("from StockApplyPO apply,StockGrantRecordPO grecord,StockInfoPO info,StockHousePO house ");
    	hql.append("where apply.id = grecord.stockApplyId and grecord.stockInfoId =info.id and info.stockHouseId = house.id ");
    	hql.append("and apply.applyUser =:applyUser");
    	Map<String,Object> params = new HashMap<String,Object>();
    	params.put("applyUser", userId);
    	return DBAgent.find(hql.toString(),params);
    }
}
