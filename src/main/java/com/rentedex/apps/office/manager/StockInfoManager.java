/*
 * Declares the stock-item service used by the other stock managers. StockHouseManagerImpl forwards
 * hasInfoInHouse to it unchanged, and StockRecordManagerImpl reads items through
 * getStockInfoPoById before saving a record.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 类说明：用品管理接口
 */
public interface StockInfoManager {
    /**
     * 取得指定分类下的用品信息
     */
	@SuppressWarnings("rawtypes")
	FlipInfo showStocksByClass(FlipInfo fi,Map param) throws BusinessException;
    /**
     * 保存用品信息
     */
    void save(Map<String, Object> param);
    /**
     * 查找用品信息
     */
    FlipInfo find(FlipInfo fi, Map<String, Object> param);

    /**
     * 判断用品信息名称重复与否
     */
    boolean isUniqName(Map<String, Object> param);

    /**
     * 查找所有用品信息
     */
    List<Map<String, Object>> getAll();

    /**
     * 按仓库ID取用品信息; StockHouseManagerImpl.hasInfoInHouse delegates here with the same ids.
     */
    List<StockInfoPO> hasInfoInHouse(List<String> houseId);

    void deleteByIds(List<String> ids);

    /**
     * Takes ids in the same string-list form as deleteByIds and answers with a single boolean for
     * the whole list.
     */
    boolean validateDelData(List<String> ids);

    List<Map<String, Object>> getStockTreeNodes(Map<String, Object> param);

    void saveStorage(Map<String, Object> param);

    void exportStockInfo(Map<String, Object> params);

    /**
     * 按ID取用品; StockRecordManagerImpl treats a null result as a missing item and still saves the
     * record.
     */
    StockInfoPO getStockInfoPoById(Long stockInfoId);

    /**
     * The account id is a primitive long, so callers cannot pass null here.
     */
    List<Map<String, Object>> findHouseName(long currentAccountId);

    /**
     * Gets the servlet request along with the parsed import rows, and returns the resulting
     * StockInfoPO objects.
     */
    List<StockInfoPO> doImport(HttpServletRequest request, List<ImportInfoPO> importInfos);

    /**
     * Acts on one StockInfoPO at a time.
     */
    void sendMessageForMinCount(StockInfoPO stockInfo);

}
