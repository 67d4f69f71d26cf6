/*
 * Collects the values for one imported asset lending into a string-keyed map, then turns that map
 * into an apply record and a handle log record. newImpUseVO checks the required inputs and fills
 * defaults taken from the current AppContext user and the current time, and the fluent methods add
 * or overwrite single entries. getAssetApplyPO decides the apply state, gives the apply a new id
 * and writes that id back into the map under assetApplyId. getAssetHandleLogPO must therefore be
 * called after it for the log to receive that id.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 资产导入 对象
 * 
 */
public class AssetUseImpVO {

    Map<String, Object> impObject = new HashMap<String, Object>();

    /**
     * Private, so instances come only from newImpUseVO with the required entries already present.
     */
    private AssetUseImpVO() {}

    /**
     * 申请 导入VO（包括借出，申请）
     * @param applyUser
     * @param applyDept
     * @param useStartTime
     * @param useEndTime
     * @param assetInfoId
     * @return
     */
    public static AssetUseImpVO newImpUseVO(Long applyUser,
                                            Long applyDept,
                                            Date useStartTime,
                                            Date useEndTime,
                                            Long assetInfoId) {
        AssetUseImpVO vo = new AssetUseImpVO();
        Date nowTime = new Date();
        // 必填校验
        if (applyUser != null && applyDept != null && useStartTime != null && assetInfoId != null) {
            vo.impObject.put("applyUser", applyUser);
            vo.impObject.put("applyDept", applyDept);
            vo.impObject.put("useStartTime", useStartTime);
            vo.impObject.put("useEndTime", useEndTime);
            vo.impObject.put("assetInfoId", assetInfoId);
            vo.impObject.put("applyAmount", 1);// 默认借出数量为 1
            vo.impObject.put("createDate", nowTime);
            vo.impObject.put("updateDate", nowTime);
            vo.impObject.put("startMemberId", AppContext.currentUserId());
            vo.impObject.put("startDepartmentId", AppContext.getCurrentUser().getDepartmentId());
            vo.impObject.put("starAccountId", AppContext.currentAccountId());
            // 办理人
            vo.impObject.put("handleUser", AppContext.currentUserId());
            vo.impObject.put("handleTime", nowTime);
            // Quantity for the handle log, default 1; handleAmount writes this same key, not a key
            // named handleAmount.
            vo.impObject.put("amount", 1);
            return vo;
        } else {
            throw new RuntimeException("设备导入不合法，必填信息为空,使用人,使用部门,使用时间,是否长期使用（可空） ,设备Id,申请事由,借出数量，办理人，办理说明（可空）!");
        }
    }

    /**
     * 是否长期使用
     * @param isOften
     * @return
     */
    public AssetUseImpVO isOften(Boolean isOften) {
        impObject.put("isOften", isOften);
        return this;
    }

    /**
     * 申请事由
     * @param applyDesc
     * @return
     */
    public AssetUseImpVO applyDesc(String applyDesc) {
        impObject.put("applyDesc", applyDesc);
        return this;
    }

    /**
     * 申请借出数量
     * @param applyAmount
     * @return
     */
    public AssetUseImpVO applyAmount(Integer applyAmount) {
        // Overwrites the default of 1 set by newImpUseVO; passing null stores null.
        impObject.put("applyAmount", applyAmount);
        return this;
    }

    public AssetUseImpVO handleDesc(String handleDesc) {
        impObject.put("handleDesc", handleDesc);
        return this;
    }

    public AssetUseImpVO handleUser(Long handleUser) {
        impObject.put("handleUser", handleUser);
        return this;
    }

    public AssetUseImpVO handleAmount(Integer handleAmount) {
        impObject.put("amount", handleAmount);
        return this;
    }

    public AssetApplyPO getAssetApplyPO() {
        // For example, useEndTime null with isOften never called throws; useEndTime null with
        // isOften(false) passes and gets the reminding state.
        if (impObject.get("useEndTime") == null && impObject.get("isOften") == null) {// 归还时间 和是否长期使用 不能都为null
            throw new RuntimeException("设备导入不合法，必填信息为空");
        } else {
            if (impObject.get("isOften") != null && (Boolean) impObject.get("isOften")) {
                impObject.put("state", AssetApplyState.oftenRemind.value);// 长期使用状态
            } else {
                impObject.put("state", AssetApplyState.reminding.value);// 正常使用状态
            }
        }
        AssetApplyPO apply = new AssetApplyPO();
        ParamUtil.mapToBean(impObject, apply, false);
        apply.setNewId();
        // Each call creates a new id and overwrites assetApplyId, so calling it twice leaves the
        // log pointing at the second apply.
        impObject.put("assetApplyId", apply.getId());
        return apply;
    }

    public AssetHandleLogPO getAssetHandleLogPO() {
        AssetHandleLogPO hlog = new AssetHandleLogPO();
        ParamUtil.mapToBean(impObject, hlog, false);
        hlog.setNewId();
        // Set after mapping, so the type is always 0 whatever the map holds.
        hlog.setType(0);// 借出日志
        return hlog;
    }

}
