/*
 * Wraps one vehicle-use application for display, optionally with its audit records, the assigned
 * vehicle and the driver. Most getters pass values straight through from the wrapped application.
 * A few turn stored ids and codes into display text: member and department names, the state
 * description, the driver name and a formatted audit history. A missing vehicle, driver or audit
 * list yields an empty string, a single space or 0.0 instead of null. Every delegating getter
 * reads the application, so one must be supplied. The caller sets the work-item id, the admin flag
 * and the audit-done flag after construction; the audit-done flag chooses the pending or done
 * label.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.OfficeEnumFactory;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用车信息对象
 * 
 */
public class AutoUseInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Empty-string fallback used by the display getters when the underlying value is absent, so
	 * pages print nothing instead of null.
	 */
	private static final String blank = "";
	
	private AutoApplyPO apply; 	   // 用车申请对象
	private List<AutoAuditPO> auditList;   // 审核意见列表
	private AutoInfoPO autoInfo;   // 车辆对象（用于显示车牌号等）
	
	private AutoDriverPO driver;   // 司机对象
	
	private Long workItemId; // 工作流事项ID
	private boolean isAdmin;
	/**
	 * Read by getWorkFlowState to choose between the pended and pending descriptions; nothing here
	 * sets it except setAuditDone.
	 */
	private boolean isAuditDone; // 是否已审核
	
	/**
	 * @param apply 申请对象
	 * @param autoInfo 车辆对象
	 */
	public AutoUseInfoVO(AutoApplyPO apply, AutoInfoPO autoInfo) {
		// Leaves auditList and driver null, so getAuditContent returns a single space and
		// getApplyDriverName returns an empty string.
		super();
		this.apply = apply;
		this.autoInfo = autoInfo;
	}
	/**
	 * @param apply 申请对象
	 * @param auditList 审核意见列表
	 */
	public AutoUseInfoVO(AutoApplyPO apply, List<AutoAuditPO> auditList) {
		// Leaves autoInfo and driver null, so the plate getters return empty text and
		// getAveFuelCost returns 0.0.
		super();
		this.apply = apply;
		this.auditList = auditList;
	}
	/**
	 * @param apply 申请对象
	 * @param autoInfo 车辆对象
	 * @param driver 司机对象
	 */
	public AutoUseInfoVO(AutoApplyPO apply, AutoInfoPO autoInfo, AutoDriverPO driver) {
		super();
		this.apply = apply;
		this.autoInfo = autoInfo;
		this.driver = driver;
	}

	/**
	 * 显示审核意见，无审核列表时返回一个空格
	 */
	public String getAuditContent() {
		// Indexed directly by the audit attitude, so an attitude must be 0 for agree or 1 for
		// disagree.
		String[] agree2disAgree = { "同意", "不同意" };
		String space = " ";
		
		StringBuilder sb = new StringBuilder();
		// Each audit adds one line in the form attitude, opinion, member with agent note, date,
		// with a single space after each part and a newline at the end. For example, attitude 0,
		// opinion "ok" and no agent give "【同意】 ok " + member name + " " + formatted audit date +
		// "\n". A blank or whitespace-only opinion is skipped entirely, so no double space
		// appears.
		if(auditList!=null){
			for (AutoAuditPO po : auditList) {
				// 【同意】
				sb.append("【").append(agree2disAgree[po.getAuditAttitude()]).append("】").append(space);
				// (审核意见)
				if (po.getAuditOpinion() != null && po.getAuditOpinion().trim().length() != 0)
					sb.append(Strings.toHTML(po.getAuditOpinion())).append(space);
				// (审核人,代理人)
				StringBuilder agent = new StringBuilder();
				// The agent note goes directly after the auditor's name with no space between
				// them, e.g. name followed by "（由" + agent name + "代理）".
				if (po.getAgentId() != null)
					//（由XXX代理）
					agent.append("（由").append(Functions.showMemberName(po.getAgentId()))
							.append("代理）");
				sb.append(Functions.showMemberName(po.getMemberId())).append(agent.toString()).append(space);
				
				// (日期)
				sb.append(DateUtil.formatDateTime(po.getAuditDate())).append("\n");
			}
			
			// An empty list returns an empty string here, not the single space returned for a null
			// list.
			return sb.toString();
		}else{
			return space;
		}
		
	}

	/** 以下为直接调用PO中字段 */
	public Long getStartMemberId() {
		return apply.getStartMemberId();
	}
	/**
	 * Resolves the starting member id to a display name, then passes that name through
	 * Strings.toHTML before returning it.
	 */
	public String getStartMemberIdName() {
		return Strings.toHTML(Functions.showMemberName(apply.getStartMemberId()));
	}
	public Long getStartDepartmentId() {
		return apply.getStartDepartmentId();
	}
	public Long getStarAccountId() {
		return apply.getStarAccountId();
	}
	/** 创建日期格式化输出 */
	public String getCreateDate() {
		if (apply.getCreateDate() != null) 
			return DateUtil.formatDateTime(apply.getCreateDate());
		return blank;
	}
	
	/** 车牌号 */
	public String getAutoNum() {
		// Both getAutoNum and getApplyAutoIdName take the plate from the attached vehicle object,
		// not from applyAutoId, so they show nothing until a vehicle is supplied.
		if(this.autoInfo != null)
			return this.autoInfo.getAutoNum();
		return blank;
	}
	public void setAutoInfo(AutoInfoPO autoInfo) {
		this.autoInfo = autoInfo;
	}
	public Integer getState() {
		return apply.getState();
	}
	/** 状态名称 */
	public String getStateName() {
		// A null state is looked up as 0, so an application without a state still maps to an enum
		// constant whose description is returned.
		AutoApplyState  stateName = OfficeEnumFactory.valueOf(apply.getState() == null ? 0 : apply.getState(), AutoApplyState.class);
		return stateName.getDesc();
	}
	public Long getApplyUser() {
		return apply.getApplyUser();
	}
	/** 用车申请人姓名 */
	public String getApplyUserName() {
		if (apply.getApplyUser() != null)
			return Functions.showMemberName(apply.getApplyUser());
		return blank;
	}
	public Date getApplyDate() {
		return apply.getApplyDate();
	}
	public Long getApplyDept() {
		return apply.getApplyDept();
	}
	public String getApplyDeptName() {
		// The single department id is passed as a string with entity type "Department" and "、" as
		// the separator for the name lookup.
		if (apply.getApplyDept() != null)
			return Functions.showOrgEntities(
					apply.getApplyDept().toString(), "Department", "、");
		return blank;
	}
	public String getApplyUserPhone() {
		return apply.getApplyUserPhone();
	}
	public String getApplyOrigin() {
		return apply.getApplyOrigin();
	}
	public String getPassenger() {
		return apply.getPassenger();
	}
	public Long getProcessId() {
		return apply.getProcessId();
	}
	/** 乘车人姓名 */
	public String getPassengerName() {
		// The whole passenger string goes to the org-entity lookup with "、" as separator; a blank
		// value returns the empty string without a lookup.
		if (Strings.isNotBlank(apply.getPassenger())) {
			return Functions.showOrgEntities(apply.getPassenger(), "、");
		}
		return blank;
	}
	public Integer getPassengerNum() {
		return apply.getPassengerNum();
	}
	public Date getApplyOuttime() {
		return apply.getApplyOuttime();
	}
	public Date getApplyBacktime() {
		return apply.getApplyBacktime();
	}
	public String getApplyDep() {
		return apply.getApplyDep();
	}
	/** 用车事由 */
	public String getApplyDes() {
		return apply.getApplyDes();
	}
	public String getApplyMemo() {
		return apply.getApplyMemo();
	}
	public String getApplyDepartType() {
		return apply.getApplyDepartType();
	}
	public Long getApplyAutoId() {
		return apply.getApplyAutoId();
	}
	/**
	 * 所用车辆的车牌号
	 * 
	 * @return ：String
	 *
	 */
	public String getApplyAutoIdName() {
		if(this.autoInfo != null)
			return this.autoInfo.getAutoNum();
		return blank;
	}
	public Boolean getSelfDriving() {
		return apply.getSelfDriving();
	}
	public Integer getMsgToPassenger() {
		return apply.getMsgToPassenger();
	}
	public Integer getMsgToDriver() {
		return apply.getMsgToDriver();
	}
	public Long getApplyDriver() {
		return apply.getApplyDriver();
	}
	/** 司机名称 */
	public String getApplyDriverName() {
		// The name source depends on driver type: custom drivers keep a typed name on the driver
		// record, while system drivers are looked up by member id. Any other type, a null type or
		// no driver gives the empty string.
		if(this.driver != null){
			Integer driverType = driver.getMemberType();
			if(AutoConstants.DriverType.custom.value.equals(driverType)){
				return driver.getMemberName();
			}else if (AutoConstants.DriverType.system.value.equals(driverType)){
				return Functions.showMemberName(driver.getMemberId());
			}
		}
		return blank;
	}
	public String getApplyDriverPhone() {
		return apply.getApplyDriverPhone();
	}
	public String getDispatchOpinion() {
		return apply.getDispatchOpinion();
	}
	/** 回单登记--------------------------- */
		/**
	 * 实际用车开始时间
	 * 
	 * @return ：Date
	 *
	 */
	public Date getRealOuttime() {
		return apply.getRealOuttime();
	}
	/**
	 * 获取当前时间
	 * 
	 * @return ：Date
	 *
	 */
	public Date getNowTime() {
		// Creates a new Date on each call, so two reads during one page render can differ.
		return new Date();
	}
	public Date getRealBacktime() {
		return apply.getRealBacktime();
	}
	public Integer getOutmileage() {
		return apply.getOutmileage();
	}
	public Integer getBackMileage() {
		return apply.getBackMileage();
	}
	public Integer getTravelMileage() {
		return apply.getTravelMileage();
	}
	public Double getFuelPrice() {
		// This and the following fee getters turn a missing amount into 0.0, so totals built from
		// them never meet null.
		return apply.getFuelPrice() == null ? 0.0 : apply.getFuelPrice();
	}
	public Double getRoadPrice() {
		return apply.getRoadPrice() == null ? 0.0 : apply.getRoadPrice();
	}
	public Double getParkingFee() {
		return apply.getParkingFee() == null ? 0.0 : apply.getParkingFee();
	}
	public Double getCardFee() {
		return apply.getCardFee() == null ? 0.0 : apply.getCardFee();
	}
	/**
	 * 现金支付
	 * 
	 * @return ：Double
	 *
	 */
	public Double getCashFee() {
		return apply.getCashFee() == null ? 0.0 : apply.getCashFee();
	}
	public Double getWashesFee() {
		return apply.getWashesFee() == null ? 0.0 : apply.getWashesFee();
	}
	public Double getOtherFee() {
		return apply.getOtherFee() == null ? 0.0 : apply.getOtherFee();
	}

	/** Getter and Setter --------------------------- */
	public void setDriver(AutoDriverPO driver) {
		this.driver = driver;
	}

	public Long getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(Long workItemId) {
		this.workItemId = workItemId;
	}
	/** 流程 start-------------- */
	public Long getId() {
		return apply.getId();
	}
	public Map<String, Object> getWorkFlow() {
		return apply.getWorkFlow();
	}
	/**
	 * Both workflow accessors go through the wrapped application; getV0 reads the "affairId" entry
	 * from the workflow map.
	 */
	public void addWorkFlowItem(String key,Object value){
		apply.addWorkFlowItem(key, value);
	}
	public String getBackMemo() {
		return apply.getBackMemo();
	}
	/** 流程end */
	public boolean isAdmin() {
		return isAdmin;
	}
	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	public boolean isAuditDone() {
		return isAuditDone;
	}
	public void setAuditDone(boolean isAuditDone) {
		this.isAuditDone = isAuditDone;
	}
	
	/** 获取车辆百公里油费 */
	public Double getAveFuelCost() {
		// Falls back to 0.0 when no vehicle is attached or the vehicle has no value set.
		if (this.autoInfo != null && this.autoInfo.getAveFuelCost() != null)
			return this.autoInfo.getAveFuelCost();
		else
			return 0.0;
	}
	
	/**
	 * 司机是否为当前登录人
	 * 
	 * @return ：boolean
	 *
	 */
	public boolean isAutoDriver(){
		// Returns false when there is no driver or no driver member id; otherwise the current user
		// id is compared with the driver's member id.
		if(driver != null && driver.getMemberId() != null){
			if(AppContext.currentUserId() == driver.getMemberId())
				return true;
			else
				return false;
		}else 
			return false;
		
	}

	public String getV() {
		// Digest of the application id, or of 0 when there is no application or it has no id yet.
		if(apply != null && apply.getId() != null){
			return SecurityHelper.func_digest(apply.getId());
		}else{
			return SecurityHelper.func_digest(0);
		}
	}

	/**
	 * 当前affairId的v
	 * 
	 * @return ：String
	 *
	 */
	public String getV0() {
		// Uses the workflow map's "affairId" entry; when that entry is absent it returns the
		// digest of 0, as getV does.
		if(getWorkFlow().get("affairId") != null){
			return SecurityHelper.func_digest(getWorkFlow().get("affairId"));
		}else{
			return SecurityHelper.func_digest(0);
		}
	}
	/**
	 * 待审还是已审
	 * 
	 * @return ：String
	 *
	 */
	public String getWorkFlowState() {
		if(isAuditDone){
			return AutoApplyState.pended.getDesc();
		}else{
			return AutoApplyState.pending.getDesc();
		}
	}
}
