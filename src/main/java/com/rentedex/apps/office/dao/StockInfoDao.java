package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 综合办公 - 用品管理<br>
 */
public interface StockInfoDao {

    /**
     * 保存或更新用品信息
     * @param sp
     */
    void saveOrUpdateStockInfo(StockInfoPO sp);
    /**
     * 列出用品信息
     * @param fi
     * @param param
     */
    List<StockInfoPO> listStockInfoPO(FlipInfo fi,Map<String, Object> param);
    /**
     * 编号是否重复
     * @param param
     * @return
     */
    boolean findByNum(Map<String, Object> param);
    /**
     * 根据仓库ID，查询该仓库下有没有信息
     * @param param
     * @return
     */
    List<StockInfoPO> hasInfoInHouse(Map<String,Object> param);
    /**
     * 根据条件删除记录
     * @param param
     */
    void deleteBy(Map<String, Object> param);
    
    /**
     * Results are newest first.
     */
    List<StockInfoPO> findBy(Map<String, Object> params);
    
	/**
	 * Returns the first match of the conditions.
	 */
	StockInfoPO findStockByCondition(Map<String, Object> params);
	
	/**
	 * Returns a new, empty StockInfoPO rather than null when no item matches.
	 */
	StockInfoPO findStockByStockNum(Map<String, Object> param);
}
