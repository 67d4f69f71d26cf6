/*
 * Declares the stock-record service: a paged query that fills a FlipInfo, saving a single
 * StockRecordPO, and exporting filtered records as a DataRecord for spreadsheets.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.StockRecordPO;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface StockRecordManager {

    FlipInfo find(FlipInfo fi, Map<String, Object> param);

    void saveStockRecord(StockRecordPO stockRecord);

    /**
     * 导出出仓记录
     * @param param
     * @return
     */
    DataRecord expStockRecords(Map<String, Object> param);

}
