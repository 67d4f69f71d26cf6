/*
 * Holds one purchase application as a bean extending BasePO: who started and applied and when, the
 * description and total, status, granting user, opinion and time, plus a workFlow map. Setting
 * processId or caseId also writes that value into workFlow under the same key. parseGrantOpinion
 * builds the next opinion text from the stored one, the acting user and the current time without
 * saving it, and valueOf creates a new application for a logged-in user.
 */
package com.rentedex.apps.office.po;

import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 申购记录-实体
 *
 */
public class StockApplyPO extends BasePO {

    /**
     * Used only to log a BusinessException raised during the lookups in parseGrantOpinion.
     */
    private static final Log log = LogFactory.getLog(StockApplyPO.class);
    private static final long serialVersionUID = 1L;
    /**
     *流程id
     */
    private Long processId;
    /**
     *统一协同流程ID
     */
    private Long caseId;
    /**
     * 启动人Id
     */
    private Long startMemberId;
    private Long startDepartmentId;
    /**
     * Start unit id; valueOf fills it from the user's login account.
     */
    private Long starAccountId;
    /**
     * 状态
     */
    private Integer state;
    /**
     *申请人
     */
    private Long applyUser;
    /**
     *申请时间
     */
    private Date applyDate;

    private Long applyDept;
    /**
     *申请描述
     */
    private String applyDesc;
    /**
     *申请总量
     */
    private Double applyTotal;

    private Long grantUserId;
    /**
     *发放意见
     */
    private String grantOpinion;
    /**
     *发放时间
     */
    private Date grantTime;
    /**
     *创建时间
     */
    private Date createDate;
    /**
     *更新时间
     */
    private Date updateDate;
    /**
     *流程信息
     */
    private Map<String,Object> workFlow = new HashMap<String,Object>();

    /**
     * Verdict prefixes put before each new opinion; both end with a space that separates them from
     * the opinion text.
     */
    private static final String attitude = "【同意】 ";
    private static final String notAttitude = "【不同意】 ";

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

    public void setProcessId(Long processId) {
        // Written into workFlow before the field, under the key processId; a null value is put
        // too, so the key then exists but maps to null.
        addWorkFlowItem("processId",processId);
        this.processId = processId;
    }

    public Long getCaseId() {
        return caseId;
    }

    public void setCaseId(Long caseId) {
        // Same mirroring as setProcessId, under the key caseId.
        addWorkFlowItem("caseId",caseId);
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

    public Date getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(Date applyDate) {
        this.applyDate = applyDate;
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

    public Double getApplyTotal() {
        return applyTotal;
    }

    public void setApplyTotal(Double applyTotal) {
        this.applyTotal = applyTotal;
    }

    public Long getGrantUserId() {
        return grantUserId;
    }

    public void setGrantUserId(Long grantUserId) {
        this.grantUserId = grantUserId;
    }

    public String getGrantOpinion() {
        return grantOpinion;
    }

    public void setGrantOpinion(String grantOpinion) {
        this.grantOpinion = grantOpinion;
    }

    public Date getGrantTime() {
        return grantTime;
    }

    public void setGrantTime(Date grantTime) {
        this.grantTime = grantTime;
    }

    public Map<String, Object> getWorkFlow() {
        return workFlow;
    }

    /**
     * Replaces the map entirely, so entries added earlier by setProcessId or setCaseId are not
     * carried over; passing null makes later setProcessId, setCaseId and addWorkFlowItem calls
     * throw NullPointerException.
     */
    public void setWorkFlow(Map<String, Object> workFlow) {
        this.workFlow = workFlow;
    }

    public void addWorkFlowItem(String key,Object value){
        workFlow.put(key,value);
    }

    /**
     * Returns the opinion text with a new entry appended and does not store it, so callers must
     * pass the result to setGrantOpinion themselves. Example: stored opinion ok, isAttitude true,
     * new text fine, and the start member in the current unit gives ok, a line break, then 【同意】
     * fine <name> <current date time>; when the start member's unit differs from the current unit,
     * (<current unit name>) follows the name.
     */
    public String parseGrantOpinion(boolean isAttitude,Object grantOpinion,Long userId, OrgManager orgManager){

        StringBuilder otherAccSB = new StringBuilder();
        String userName = "";

        try {
            // If either lookup throws BusinessException, the error is logged and the text is still
            // built, with an empty name if the name lookup failed and no unit suffix.
            userName = Functions.showMemberName(userId);
            //是否为其他单位待发放流程
            V3xOrgMember m = orgManager.getMemberById(getStartMemberId());
            // An unknown start member yields no unit suffix rather than an error.
            if (m != null) {
                Long startAccountId = m.getOrgAccountId();
                if (!startAccountId.equals(AppContext.currentAccountId())) {
                    otherAccSB.append("(").append(AppContext.currentAccountName()).append(")");
                }
            }
        }catch (BusinessException e){
            log.error("",e);
        }
        StringBuilder grantOpinionTemp = new StringBuilder();
        //原意见内容
        if(Strings.isNotBlank(getGrantOpinion())){
            // A blank previous opinion is dropped, so the first entry starts without a leading
            // line break.
            grantOpinionTemp.append(getGrantOpinion()).append("\n");
        }
        //新意见
        grantOpinionTemp.append(isAttitude ? attitude : notAttitude);
        grantOpinionTemp.append(TypeCastUtil.toString(grantOpinion));
        grantOpinionTemp.append(" ").append(userName).append(otherAccSB.toString()).append(" ");
        grantOpinionTemp.append(DateUtil.formatDateTime(new Date()));

        return grantOpinionTemp.toString();
    }


    /**
     * Creates a new application for the given user: the user is both starter and applicant, the
     * login account becomes the start unit, now fills the apply, create and update dates, and the
     * status comes from state.value; department, description, total and workflow ids stay unset.
     */
    public static final StockApplyPO valueOf(User user, StockApplyState state, Date now){

        Long userId = user.getId();
        Long accountId = user.getLoginAccount();

        //申请记录
        StockApplyPO po = new StockApplyPO();
        po.setStartMemberId(userId);
        po.setStarAccountId(accountId);
        po.setApplyUser(userId);
        po.setApplyDate(now);
        po.setCreateDate(now);
        po.setUpdateDate(now);
        po.setState(state.value);
        po.setIdIfNew();

        return po;

    }
}
