/*
 * Holds one stock-in registration entry for display and turns it into a spreadsheet export row.
 * Plain fields carry the entry's data. The stock type code is turned into a localized label by
 * matching it against the enum items for the office stock type. Those items are fetched once
 * through an EnumManager and cached on the instance, and getStockTypeName and buildExpRow share
 * that cache. The manager is either injected through setEnumManagerNew or looked up from
 * AppContext on first use, so injection only takes effect if it happens before the first enum
 * lookup.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于入库登记的展示
 */



public class StockRecordVO implements Serializable {

    /**
     * Used only to record a failed enum lookup in getEnumItems.
     */
    private static final Log log = LogFactory.getLog(StockRecordVO.class);
    private static final long serialVersionUID = 1L;
    private Long id;
    private String stockHouseName;
    private String stockType;
    private String stockName;
    private String stockModel;
    private Integer recordCount;
    private Double stockPrice;
    private String stockUnit;
    private Date recordDate;
    private String createUser;
    private Long createUserId;
    /**
     * Injected or lazily looked up by getEnumManager; once set, it is reused for every later
     * lookup on this instance.
     */
    private EnumManager enumManagerNew;
    /**
     * Cache of stock type enum items; null means not yet loaded, and after the first getEnumItems
     * call it is never null again.
     */
    private List<CtpEnumItem> enumItems;
    /**
     * Passed as the second argument of every addDataCell call in buildExpRow, so all cells of an
     * export row carry the same value.
     */
    private static final int type = 1;
    
    public StockRecordVO() {
        super();
    }
    
    /**
     * Leaves createUser, enumManagerNew and enumItems null; createUser must be set separately if
     * the export row should show the creator.
     */
    public StockRecordVO (Long id, String stockHouseName, String stockType,String stockName,String stockModel, Integer recordCount,Double stockPrice,String stockUnit,Date recordDate,Long createUserId){
        
        this.id=id;
        this.stockHouseName=stockHouseName;
        this.stockType=stockType;
        this.stockName=stockName;
        this.stockModel=stockModel;
        this.recordCount=recordCount;
        this.stockPrice=stockPrice;
        this.stockUnit=stockUnit;
        this.recordDate=recordDate;
        this.createUserId=createUserId;
    }
    
    
    
    public Long getId() {
        
        return id;
    }
    
    public void setId(Long id) {
        
        this.id=id;
    }
    
    public String getStockHouseName() {
        
        return stockHouseName;
    }
    
    public void setStockHouseName(String stockHouseName) {
        
        this.stockHouseName=stockHouseName;
    }
    
    public String getStockType() {
        
        return stockType;
    }
    
    public void setStockType(String stockType) {
        
        this.stockType=stockType;
    }
    
    /**
     * Scans the cached enum items and returns the localized show value of the first item whose
     * enum value equals stockType, or "" when none matches. Because getStockType() is dereferenced
     * inside the loop, stockType must be non-null whenever the list is non-empty.
     */
    public String getStockTypeName() {
        
        List<CtpEnumItem> enums = getEnumItems();
        for (CtpEnumItem cei : enums) {
            
            if (getStockType().equals(cei.getEnumvalue())) {
                
                return ResourceUtil.getString(cei.getShowvalue());
            }
        }
        return "";
    }
    
    public String getStockName() {
        
        return stockName;
    }
    
    public void setStockName(String stockName) {
        
        this.stockName=stockName;
    }
    
    public String getStockModel() {
        
        return stockModel;
    }
    
    public void setStockModel(String stockModel) {
        
        this.stockModel=stockModel;
    }
    
    public Integer getRecordCount() {
        
        return recordCount;
    }
    
    public void setRecordCount(Integer recordCount) {
        
        this.recordCount=recordCount;
    }
    
    public Double getStockPrice() {
        
        return stockPrice;
    }
    
    public void setStockPrice(Double stockPrice) {
        
        this.stockPrice=stockPrice;
    }
    
    public String getStockUnit() {
        
        return stockUnit;
    }
    
    public void setStockUnit(String stockUnit) {
        
        this.stockUnit=stockUnit;
    }
    
    
    public Date getRecordDate() {
        
        return recordDate;
    }
    
    public void setRecordDate(Date recordDate) {
        
        this.recordDate=recordDate;
    }
    
    public String getCreateUser() {
        
        return createUser;
    }
    
    public void setCreateUser(String createUser) {
        
        this.createUser=createUser;
    }
    
    public Long getCreateUserId() {
        
        return createUserId;
    }
    
    public void setCreateUserId(Long createUserId) {
        
        this.createUserId=createUserId;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    /**
     * Loads the list at most once. A BusinessException is logged and swallowed, and both that case
     * and a null result are replaced by a cached empty list. A failed load is therefore not
     * retried, and callers always get a non-null list.
     */
    public List<CtpEnumItem> getEnumItems() {
        try {
            if (enumItems == null) {
                enumItems = getEnumManager().getEnumItemByProCode(EnumNameEnum.office_stock_type);
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
        if (enumItems == null) {
            enumItems = new ArrayList<CtpEnumItem>();
        }
        return enumItems;
    }
    /**
     * Resolved once when the class is initialised, not on each use.
     */
    public static final String title = ResourceUtil.getString("office.stock.in.story.reg.js");
    
    /**
     * Builds one export row in this order: house, type label, name, model, price, count, unit,
     * date, creator. When no enum value matches stockType, the type cell is left empty.
     */
    public DataRow buildExpRow(){
        
        
        
        DataRow row=new DataRow();
        row.addDataCell(getStockHouseName(), type);
        boolean typeAdded = false;
        for (CtpEnumItem cei : getEnumItems()) {
            
            // Uses the same first-match rule as getStockTypeName; break keeps the row to a single
            // type cell.
            if(getStockType().equals(cei.getEnumvalue())){
                
                row.addDataCell(ResourceUtil.getString(cei.getShowvalue()), type);
                typeAdded = true;
                break;
            }
        }
        // Keeps column positions fixed: without this filler cell, every later value would shift
        // one column to the left.
        if (!typeAdded) {
            row.addDataCell("", type);
        }
        row.addDataCell(getStockName(), type);
        row.addDataCell(getStockModel(), type);
        // String concatenation turns a null price or count into the text "null"; a price of 12.5
        // becomes "12.5".
        row.addDataCell(getStockPrice()+"", type);
        row.addDataCell(getRecordCount()+"", type);
        row.addDataCell(getStockUnit(), type);
        
        // A new formatter is built on each call. recordDate must be non-null, because format
        // rejects null. The output is a four-digit year, month and day, then hours in 24-hour form
        // and minutes.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        
        row.addDataCell(sdf.format(getRecordDate()), type);
        row.addDataCell(getCreateUser(), type);
        return row;
    }
    
    /**
     * If no manager was injected, looks up the bean named enumManagerNew from AppContext and keeps
     * it in the field, so the lookup happens at most once per instance.
     */
    private EnumManager getEnumManager() {
        if (enumManagerNew == null) {
            enumManagerNew = (EnumManager) AppContext.getBean("enumManagerNew");
        }
        return enumManagerNew;
    }
}
