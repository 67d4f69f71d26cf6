package com.rentedex.apps.office.manager;

import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * 类说明：物品统计接口
 */
public interface StockStcManager {
    /**
     * 找到用品统计信息
     */
    FlipInfo findStockInfoStc(FlipInfo fi, Map<String, Object> map);
    /**
     * 导出用品信息
     */
    DataRecord expStockInfoStc(Map<String, Object> useMap);
    /**
     * 找到用品使用统计信息
     */
    FlipInfo findStockUseStc(FlipInfo fi, Map<String, Object> map);
    /**
     * 找到人员或部门用品统计
     */
    FlipInfo findByMemberOrDept(FlipInfo fi, Map<String, Object> useMap);
    /**
     * 用品统计导出
     */
    DataRecord expExlsByStock(Map<String, Object> useMap);
    /**
     * 人员或部门用品统计导出
     */
    DataRecord expExlsByMemberOrBook(Map<String, Object> useMap);
    /**
     * 申请统计查询
     * */
    FlipInfo findByApply(FlipInfo fi, Map<String, Object> useMap);
}
