/*
 * Holds one asset-use application: who started it, who applies and for which department, which
 * asset and how many, the period of use, a reason, a numeric state and its timestamps. Alongside
 * the plain fields it keeps a workFlow map that setProcessId and setCaseId fill as a side effect,
 * so those ids can be passed on as one key-value bundle. The static valueOf builds a fresh record
 * for a user in a given state and calls setIdIfNew last, after every other field it sets.
 */
package com.rentedex.apps.office.po;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 资产申请表
 */
public class AssetApplyPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long processId;
    private Long caseId;
    private Long startMemberId;
    private Long startDepartmentId;
    private Long starAccountId;
    /**
     * Holds the integer value taken from an AssetApplyState; nothing here restricts it to known
     * values.
     */
    private Integer state;

    private Long applyUser;//申请用品人员
    private Long applyDept;//申请部门

    private Date useStartTime;//开始使用时间
    private Date useEndTime;//结束使用时间

    //是否常用物品：（默认为否）
    private Boolean isOften;
    private Long assetInfoId;

    //申请数量
    private Integer applyAmount;

    /**
     * 描述/原因
     */
    private String applyDesc;
    private Date createDate;
    private Date updateDate;
    /**
     * Starts as an empty HashMap so addWorkFlowItem works on a new object; getWorkFlow hands out
     * this same map, so edits made by callers show up here.
     */
    private Map<String, Object> workFlow = new HashMap<>();

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getProcessId() {
        return processId;
    }
    /**
     * Writes the id into workFlow under "processId" as well as into the field, null included;
     * calling setWorkFlow afterwards replaces the map and loses this entry, and setCaseId behaves
     * the same way under "caseId".
     */
    public void setProcessId(Long processId) {
        addWorkFlowItem("processId", processId);
        this.processId = processId;
    }
    public Long getCaseId() {
        return caseId;
    }
    public void setCaseId(Long caseId) {
        addWorkFlowItem("caseId", caseId);
        this.caseId = caseId;
    }
    public Long getStartMemberId() {
        return startMemberId;
    }
    public void setStartMemberId(Long startMemberId) {
        this.startMemberId = startMemberId;
    }
    public Long getStartDepartmentId() {
        return startDepartmentId;
    }
    public void setStartDepartmentId(Long startDepartmentId) {
        this.startDepartmentId = startDepartmentId;
    }
    public Long getStarAccountId() {
        return starAccountId;
    }
    public void setStarAccountId(Long starAccountId) {
        this.starAccountId = starAccountId;
    }
    public Long getApplyUser() {
        return applyUser;
    }
    public void setApplyUser(Long applyUser) {
        this.applyUser = applyUser;
    }
    public Long getApplyDept() {
        return applyDept;
    }
    public void setApplyDept(Long applyDept) {
        this.applyDept = applyDept;
    }
    public String getApplyDesc() {
        return applyDesc;
    }
    public void setApplyDesc(String applyDesc) {
        this.applyDesc = applyDesc;
    }
    public Map<String, Object> getWorkFlow() {
        return workFlow;
    }
    public void setWorkFlow(Map<String, Object> workFlow) {
        this.workFlow = workFlow;
    }
    public void addWorkFlowItem(String key, Object value) {
        this.workFlow.put(key, value);
    }

    public Date getUseStartTime() {
        return useStartTime;
    }
    public void setUseStartTime(Date useStartTime) {
        this.useStartTime = useStartTime;
    }
    public Date getUseEndTime() {
        return useEndTime;
    }
    public void setUseEndTime(Date useEndTime) {
        this.useEndTime = useEndTime;
    }
    /**
     * Returns false when the flag was never set or was set to null, so callers always get a
     * non-null Boolean even though the stored field may stay null.
     */
    public Boolean getIsOften() {
        if(this.isOften != null) {
            return isOften;
        }else {
            return false;
        }
    }
    public void setIsOften(Boolean isOften) {
        this.isOften = isOften;
    }
    public Long getAssetInfoId() {
        return assetInfoId;
    }
    public void setAssetInfoId(Long assetInfoId) {
        this.assetInfoId = assetInfoId;
    }
    public Integer getApplyAmount() {
        return applyAmount;
    }
    public void setApplyAmount(Integer applyAmount) {
        this.applyAmount = applyAmount;
    }
    /**
     * Both timestamps receive the same Date instance now, so they start equal; user and state are
     * read at once, so neither may be null. Process, case, applicant, department, asset, amount
     * and dates of use are left unset for the caller to fill.
     */
    public static final AssetApplyPO valueOf(User user, AssetApplyState state, Date now){
        Long userId = user.getId();
        AssetApplyPO po = new AssetApplyPO();
        po.setStartMemberId(userId);
        po.setStarAccountId(user.getLoginAccount());
        po.setCreateDate(now);
        po.setUpdateDate(now);
        po.setState(state.value);
        po.setIdIfNew();
        return po;
    }

}
