/*
 * Keeps stock records and exports them. find pages records through the DAO and then fills in each
 * creator's display name. saveStockRecord first stamps the linked item's buy date with the current
 * time and then saves the record. expStockRecords reuses find with a single very large page and
 * turns the rows into a one-sheet Excel DataRecord.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.dao.StockInfoDao;
import com.rentedex.apps.office.dao.StockRecordDao;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.po.StockRecordPO;
import com.rentedex.apps.office.vo.StockRecordVO;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StockRecordManagerImpl implements StockRecordManager {
    private static final Log log = LogFactory.getLog(StockRecordManagerImpl.class);
    private StockRecordDao stockRecordDao;
    private StockInfoManager stockInfoManager;
    private OrgManager orgManager;
    private StockHouseManager stockHouseManager;
    private StockInfoDao stockInfoDao;
    public StockInfoDao getStockInfoDao() {
        return stockInfoDao;
    }
    public void setStockInfoDao(StockInfoDao stockInfoDao) {
        this.stockInfoDao = stockInfoDao;
    }
    public void setStockRecordDao(StockRecordDao stockRecordDao) {
        this.stockRecordDao = stockRecordDao;
    }
    public void setStockInfoManager(StockInfoManager stockInfoManager) {
        this.stockInfoManager = stockInfoManager;
    }
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    public void setStockHouseManager(StockHouseManager stockHouseManager) {
        this.stockHouseManager = stockHouseManager;
    }
    @Override
    public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
        // The DAO fills fi in place, and its return value is not used. The rows are read back from
        // fi as StockRecordVO.
        stockRecordDao.listStockRecordPO(fi, param);
        List<StockRecordVO> data = fi.getData();
        for (StockRecordVO srv : data) {
            try {
                V3xOrgMember vm = orgManager.getMemberById(srv.getCreateUserId());
                // A null member gives an empty name. A BusinessException is logged, that row's
                // createUser is left unset, and the loop goes on to the next row.
                srv.setCreateUser(vm == null ? "" : vm.getName());
            } catch (BusinessException e) {
                log.error("", e);
            }
        }
        return fi;
    }
    @Override
    public void saveStockRecord(StockRecordPO stockRecord) {
        // A null item, meaning the id matches nothing, skips the buy-date update, but the record
        // below is still saved.
        StockInfoPO stockInfo = stockInfoManager.getStockInfoPoById(stockRecord.getStockInfoId());
        if (stockInfo != null) {
            // The buy date is overwritten with the current time each time a record for this item
            // is saved.
            stockInfo.setBuyDate(new Date());
            stockInfoDao.saveOrUpdateStockInfo(stockInfo);
        }
        // The item is saved before the record, so the item update has already been made if this
        // save fails.
        stockRecordDao.save(stockRecord);
    }
    
    @Override
    public DataRecord expStockRecords(Map<String, Object> param) {
        //查询出库记录
        FlipInfo fi = new FlipInfo();
        // No total count and a page size of Integer.MAX_VALUE-1, so all matching records come back
        // in one page for the export.
        fi.setNeedTotal(false);
        fi.setSize(Integer.MAX_VALUE-1);
        // Going through find means the exported rows also carry the creator names that find fills
        // in.
        this.find(fi, param);
        List<StockRecordVO> exportList = fi.getData();
        DataRecord record = new DataRecord();
        //表头
        record.setTitle(StockRecordVO.title);
        //sheet名称
        record.setSheetName("sheet1");
        //每列宽度
        short[] colWidths = {30,30,30,30,20,30,30,30,30};
        //每列名称
        String[] colNames = {
          ResourceUtil.getString("office.stock.house.js")       //仓库
         ,ResourceUtil.getString("office.stock.type.js")        //类别
         ,ResourceUtil.getString("office.stock.name.js")        //用品名称
         ,ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypgg.js")         //规格
         ,ResourceUtil.getString("office.stock.stockprice.js")               //单价
         ,ResourceUtil.getString("office.stock.storagecount.js")               //出库数量
         ,ResourceUtil.getString("office.stock.unit.js")        //单位
         ,ResourceUtil.getString("office.stock.storagedate.js")        //出库时间
         ,ResourceUtil.getString("office.stock.createuser.js") //申请人
        };
        // The nine names pair in order with the nine widths above.
        record.setColumnName(colNames);
        // setColumnWith is the DataRecord setter for the column widths.
        record.setColumnWith(colWidths);
        for (StockRecordVO vo : exportList) {
            // One data row per record, built by the VO itself.
            record.addDataRow(new DataRow[] {vo.buildExpRow()});
        }
        // If nothing matches, the record has the title and columns but no data rows.
        return record;
    }
    
}
