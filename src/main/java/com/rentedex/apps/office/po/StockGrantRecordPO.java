/*
 * Records the grant of one purchased item within one purchase application: requested and granted
 * quantities and a grant status code, as a bean extending BasePO. The four-argument constructor
 * sets a new id and leaves grantAmount null.
 */
package com.rentedex.apps.office.po;

import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.ctp.common.po.BasePO;

/**
 * 申购发放记录 - 实体
 *
 */
public class StockGrantRecordPO extends BasePO {

    private static final long serialVersionUID = 1L;
    /**
     * 申购id
     */
    private Long stockApplyId;
    /**
     * 购品id
     */
    private Long stockInfoId;
    /**
     * 申请数量
     */
    private Integer applyAmount;
    /**
     * 发放数量
     */
    private Integer grantAmount;
    /**
     * 发放状态
     */
    private Integer grantState;

    public StockGrantRecordPO(){

    }
    public StockGrantRecordPO(Long stockApplyId, Long stockInfoId, Integer applyAmount, StockConstants.GrantState grantState){
        // setNewId from BasePO runs before the fields are set; a null grantState argument throws
        // NullPointerException when its value is read.
        setNewId();
        this.stockApplyId = stockApplyId;
        this.stockInfoId = stockInfoId;
        this.applyAmount = applyAmount;
        this.grantState = grantState.value;
    }

    public Long getStockApplyId() {
        return stockApplyId;
    }

    public void setStockApplyId(Long stockApplyId) {
        this.stockApplyId = stockApplyId;
    }

    public Long getStockInfoId() {
        return stockInfoId;
    }

    public void setStockInfoId(Long stockInfoId) {
        this.stockInfoId = stockInfoId;
    }

    public Integer getApplyAmount() {
        return applyAmount;
    }

    public void setApplyAmount(Integer applyAmount) {
        this.applyAmount = applyAmount;
    }

    public Integer getGrantAmount() {
        return grantAmount;
    }

    public void setGrantAmount(Integer grantAmount) {
        this.grantAmount = grantAmount;
    }

    public Integer getGrantState() {
        return grantState;
    }

    public void setGrantState(Integer grantState) {
        this.grantState = grantState;
    }

    /**
     * This overload ignores null and keeps the current status, unlike the constructor; a literal
     * null passed to setGrantState does not compile, because both overloads match it.
     */
    public void setGrantState(StockConstants.GrantState grantState) {
        if(grantState != null){
            this.grantState = grantState.value;
        }
    }
}
