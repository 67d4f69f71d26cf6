/*
 * Plain record of one handling event on an asset application: the application id, an integer type
 * code, the handling user and time, a quantity and a note, with getters and setters and no other
 * logic.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 资产事件记录表
 */
public class AssetHandleLogPO extends BasePO {

    private static final long serialVersionUID = 1L;
    //申请ID
    private Long assetApplyId;
    //类型
    private Integer type;
    //领取人
    private Long handleUser;
    //领取时间
    private Date handleTime;
    //归还数量
    private Integer amount;
    //归还描述
    private String handleDesc;
    public Long getAssetApplyId() {
        return assetApplyId;
    }
    public void setAssetApplyId(Long assetApplyId) {
        this.assetApplyId = assetApplyId;
    }
    public Integer getType() {
        return type;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public Long getHandleUser() {
        return handleUser;
    }
    public void setHandleUser(Long handleUser) {
        this.handleUser = handleUser;
    }
    public Date getHandleTime() {
        return handleTime;
    }
    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }
    public Integer getAmount() {
        return amount;
    }
    public void setAmount(Integer amount) {
        this.amount = amount;
    }
    public String getHandleDesc() {
        return handleDesc;
    }
    public void setHandleDesc(String handleDesc) {
        this.handleDesc = handleDesc;
    }


}
