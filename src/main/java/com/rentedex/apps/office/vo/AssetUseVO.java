/*
 * Presents one asset apply joined with its asset info for display, mostly by delegating getters to
 * the two records and turning nulls into empty strings or 0. Names, departments, dates, states and
 * audit text are produced through platform helpers such as Functions, DateUtil, ResourceUtil and
 * OfficeEnumFactory. Every constructor copies processId and caseId into the apply's workflow map.
 * The remaining state (audit list, handle logs, returned amount, admin flag, audit flag, affair id
 * and the flag that hides logs) is filled in by setters after construction. valueOf builds a list
 * of these objects from query rows and resolves each asset type name.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.constants.OfficeEnumFactory;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetAuditPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AssetUseVO implements Serializable {
    /**
     * Empty string returned by the nested log view for missing values.
     */
    private static final String BLANK = "";

    /** 申请 */
    private AssetApplyPO apply;

    /** 信息 */
    private AssetInfoPO info;

    /** 地点 */
    private AssetHousePO house;

    /** 审核记录 */
    private List<AssetAuditPO> auditList;

    /** 设备类型名 */
    private String assetTypeName;

    /** 是否管理员 */
    private boolean admin;

    /** 是否需要审核 */
    private Boolean isAudit;

    /** 待办记录ID（仅对审核人） */
    private Long affairId;

    /** 流水 */
    private List<AssetHandleLogVO> handleLogs;

    /** 实际归还时间 */
    private Date handleTime;

    /** 已经归还量 */
    private Integer hasAmount;

    /** 为真时不返回流水 */
    private boolean isDLend;

    /**
     * apply must not be null because it is dereferenced here; info is not checked, yet getters
     * such as getAssetInfoId and getAssetName dereference it.
     */
    public AssetUseVO(AssetApplyPO apply, AssetInfoPO info) {
        this.apply = apply;
        this.info = info;
        // Copied into the workflow map so getWorkFlow carries the process and case ids.
        apply.addWorkFlowItem("processId", apply.getProcessId());
        apply.addWorkFlowItem("caseId", apply.getCaseId());
    }

    public AssetUseVO(AssetApplyPO apply, AssetInfoPO info, Date handleTime, Integer hasAmount) {
        this(apply, info);
        this.handleTime = handleTime;
        this.hasAmount = hasAmount;
    }

    /**
     * Despite the setter name, this subtracts amount from the existing hasAmount, and does nothing
     * when either is null; for example, hasAmount 5 and amount 2 leave 3. The Long is narrowed
     * with intValue.
     */
    public void setHasAmount(Long amount) {
        if (amount != null) {
            if (hasAmount != null) {
                hasAmount = hasAmount - amount.intValue();
            }
        }
    }

    public AssetUseVO(AssetApplyPO apply, AssetInfoPO info, List<AssetAuditPO> auditList) {
        this(apply, info);
        this.auditList = auditList;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public Long getAssetInfoId() {
        return info.getId();
    }

    public Long getId() {
        return apply.getId();
    }

    /**
     * Reports 0 rather than null when no amount was supplied.
     */
    public Integer getHasAmount() {
        if (hasAmount != null) {
            return hasAmount;
        } else {
            return 0;
        }
    }

    /**
     * Maps true to 1, and false or null to 0.
     */
    public Integer getIsOften() {
        if (apply.getIsOften() != null) {
            return apply.getIsOften() ? 1 : 0;
        } else {
            return 0;
        }
    }

    public String getAssetHouseName() {
        if (house != null) {
            return house.getName();
        } else {
            return "";
        }
    }

    /**
     * Returns a new Date at every call, so two reads can differ.
     */
    public Date getNow() {
        return new Date();
    }

    public List<AssetHandleLogVO> getHandleLogs() {
        // When isDLend is set, a new empty list is returned and the stored logs stay hidden.
        if (isDLend) {
            return new ArrayList<AssetUseVO.AssetHandleLogVO>();
        }
        return handleLogs;
    }

    /**
     * Wraps each PO in an AssetHandleLogVO; the argument must not be null, since the for-each loop
     * dereferences it.
     */
    public void setHandleLogs(List<AssetHandleLogPO> handleLogs) {
        List<AssetHandleLogVO> logs = new ArrayList<AssetUseVO.AssetHandleLogVO>();
        for (AssetHandleLogPO po : handleLogs) {
            AssetHandleLogVO vo = new AssetHandleLogVO(po);
            logs.add(vo);
        }
        this.handleLogs = logs;
    }

    public String getAssetType() {
        return info.getAssetType();
    }

    public String getAssetHouseManagerName() {
        if (house != null && house.getManager() != null) {
            // manager is a comma-separated id list; "1,2" becomes "Member|1,Member|2" before
            // showOrgEntities renders the names joined by 、.
            String[] managers = house.getManager().split(",");
            StringBuilder sb = new StringBuilder();
            boolean flag = false;
            for (String memberId : managers) {
                if (flag) {
                    sb.append(",");
                }
                sb.append("Member").append("|").append(memberId);
                flag = true;
            }
            return Functions.showOrgEntities(sb.toString(), "、");
        } else {
            return "";
        }
    }

    public String getAuditContent() {
        // Indexed by audit attitude, so each attitude must be 0 (agree) or 1 (disagree).
        String[] agree2disAgree = { ResourceUtil.getString("office.agree.js"), ResourceUtil.getString("office.disagree.js") };
        String blank = " ";
        StringBuilder sb = new StringBuilder();
        if (auditList != null) {
            for (AssetAuditPO po : auditList) {
                sb.append("【").append(agree2disAgree[po.getAuditAttitude()]).append("】").append(blank);// 态度
                // The opinion is added only when it has non-blank text, and it is passed through
                // Strings.toHTML.
                if ((po.getAuditOpinion() != null) && (po.getAuditOpinion().trim().length() != 0)) {
                    sb.append(Strings.toHTML(po.getAuditOpinion())).append(blank);// 意见
                }
                StringBuilder agent = new StringBuilder();
                if (po.getAgentId() != null) {
                    agent.append("（由").append(Functions.showMemberName(po.getAgentId())).append("代理）");
                }
                sb.append(Functions.showMemberName(po.getMemberId())).append(agent.toString()).append(blank);
                // Each audit record ends with a newline, giving one line per record.
                sb.append(DateUtil.formatDateTime(po.getAuditDate())).append("\n");
            }
            return sb.toString();
        }
        // With no audit list the result is a single space, not an empty string.
        return blank;
    }

    public Long getStartMemberId() {
        return apply.getStartMemberId();
    }

    public String getStartMemberIdName() {
        if (apply.getStartMemberId() != null) {
            return Functions.showMemberName(apply.getStartMemberId());
        } else {
            return "";
        }
    }

    public Long getStartDepartmentId() {
        return apply.getStartDepartmentId();
    }

    public Long getStarAccountId() {
        return apply.getStarAccountId();
    }

    public String getCreateDate() {
        if (apply.getCreateDate() != null) {
            return DateUtil.formatDateTime(apply.getCreateDate());
        } else {
            return "";
        }
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean isAdmin) {
        this.admin = isAdmin;
    }

    /**
     * Only the value 4 sets true; null and every other number set false.
     */
    public void setIsAudit(Integer isAudit) {
        if (isAudit != null && isAudit.equals(4)) {
            this.isAudit = Boolean.TRUE;
        } else {
            this.isAudit = Boolean.FALSE;
        }
    }

    public String getAssetTypeName() {
        return assetTypeName;
    }

    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    public Long getProcessId() {
        return apply.getProcessId();
    }

    public Long getCaseId() {
        return apply.getCaseId();
    }

    public Integer getState() {
        return apply.getState();
    }

    public String getStateName() {
        if (apply.getState() != null) {
            // Uses the description of the AssetApplyState constant that OfficeEnumFactory returns
            // for the stored state code.
            return OfficeEnumFactory.valueOf(apply.getState(), AssetApplyState.class).getDesc();
        } else {
            return "";
        }
    }

    public Date getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }

    /**
     * true gives the pended description, false gives the pending one, and null (never set) gives
     * an empty string.
     */
    public String getWorkFlowState() {
        if (isAudit != null) {
            if (isAudit) {
                return AssetApplyState.pended.getDesc();
            } else {
                return AssetApplyState.pending.getDesc();
            }
        } else {
            return "";
        }
    }

    public Long getApplyUser() {
        return apply.getApplyUser();
    }

    public String getApplyUserName() {
        if (apply.getApplyUser() != null) {
            return Functions.showMemberName(apply.getApplyUser());
        }
        return "";
    }

    public Long getApplyDept() {
        return apply.getApplyDept();
    }

    public String getApplyDeptName() {
        if (apply.getApplyDept() != null) {
            // The department id is passed as a string, with the Department type, to
            // showOrgEntities.
            return Functions.showOrgEntities(apply.getApplyDept().toString(), "Department", "、");
        }
        return "";
    }

    public String getApplyDesc() {
        if (apply.getApplyDesc() == null) {
            return "";
        } else {
            return apply.getApplyDesc();
        }
    }

    public String getApplyDescToHtml() {
        // Unlike getApplyDesc, null is not turned into an empty string before being handed to
        // Strings.toHTML.
        return Strings.toHTML(apply.getApplyDesc());
    }

    public Date getUseStartTime() {
        return apply.getUseStartTime();
    }

    public Date getUseEndTime() {
        return apply.getUseEndTime();
    }

    public Map<String, Object> getWorkFlow() {
        return apply.getWorkFlow();
    }

    public void addWorkFlowItem(String key, Object value) {
        apply.addWorkFlowItem(key, value);
    }

    public String getAssetNum() {
        return info.getAssetNum();
    }

    public String getAssetName() {
        return info.getAssetName();

    }

    public Boolean getIsAudit() {
        return isAudit;
    }

    /**
     * Unlike the Integer overload, this stores the value as given, null included, which makes
     * getWorkFlowState return an empty string.
     */
    public void setIsAudit(Boolean isAudit) {
        this.isAudit = isAudit;
    }

    public String getAssetBrand() {
        return info.getAssetBrand();
    }

    public String getAssetModel() {
        return info.getAssetModel();
    }

    public String getAssetDesc() {
        if (info.getAssetDesc() != null) {
            return info.getAssetDesc();
        } else {
            return "";
        }
    }

    public Integer getCurrentCount() {
        return info.getCurrentCount();
    }

    public Integer getApplyAmount() {
        return apply.getApplyAmount();
    }

    public boolean isDLend() {
        return isDLend;
    }

    public void setDLend(boolean isDLend) {
        this.isDLend = isDLend;
    }

    /**
     * Digest of the apply id, or of 0 when there is no apply or it has no id yet.
     */
    public String getV() {
        if (apply == null || apply.getId() == null) {
            return SecurityHelper.func_digest(0);
        }
        return SecurityHelper.func_digest(apply.getId());
    }

    /**
     * Same scheme as getV, keyed on affairId.
     */
    public String getV0() {
        if (affairId == null) {
            return SecurityHelper.func_digest(0);
        }
        return SecurityHelper.func_digest(affairId);
    }

    /**
     * Each row holds the apply at index 0 and the asset info at index 1. items maps an asset type
     * to its display name, and a type missing from items leaves the name null.
     */
    public static List<AssetUseVO> valueOf(List<Object[]> applyVOs, Map<String, String> items) {
        List<AssetUseVO> vos = new ArrayList<AssetUseVO>();
        for (Object[] object : applyVOs) {
            AssetUseVO vo = new AssetUseVO((AssetApplyPO) object[0], (AssetInfoPO) object[1]);
            vo.setAssetTypeName(items.get(vo.getAssetType()));// 设备类型
            vos.add(vo);
        }
        return vos;
    }

    /**
     * Read-only wrapper over one handle log record that turns a null handler or description into
     * BLANK.
     */
    public static class AssetHandleLogVO {
        private AssetHandleLogPO po;

        public AssetHandleLogVO(AssetHandleLogPO po) {
            this.po = po;
        }

        public Long getAssetApplyId() {
            return po.getAssetApplyId();
        }

        public Integer getType() {
            return po.getType();
        }

        public Long getHandleUser() {
            return po.getHandleUser();
        }

        public String getHandleUserName() {
            if (po.getHandleUser() != null) {
                return Functions.showMemberName(po.getHandleUser());
            } else {
                return BLANK;
            }
        }

        public Date getHandleTime() {
            return po.getHandleTime();
        }

        public Integer getAmount() {
            return po.getAmount();
        }

        public String getHandleDesc() {
            if (po.getHandleDesc() != null) {
                return po.getHandleDesc();
            } else {
                return BLANK;
            }
        }
    }
}
