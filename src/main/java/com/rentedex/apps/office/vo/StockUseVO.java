/*
 * Wraps one office-supply use application for display, combining the stored apply, its audit
 * entries, the current stock house and parallel lists of grant records and stock items. Callers
 * fill it through the constructors, setters and addRecord2Info, and pages then read formatted
 * strings. Most getters read through the apply field, so it must be non-null. On a grant page,
 * isGrantPage and grantState override the state and state name shown. getRows and getApplyTotal
 * walk the record and item lists by the same index to build table rows and the money total.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.constants.OfficeEnumFactory;
import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockAuditPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 办公用品领用申请VO
 */
public class StockUseVO implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Two decimal places with at least one integer digit, so 7.5 formats as "7.50" and 0 as
	 * "0.00"; the one shared instance is reached only through formatMoney.
	 */
	private static final DecimalFormat df = new DecimalFormat("#####0.00");
	private static final String blank = "";

	private static String formatMoney(double value) {
		// DecimalFormat is not thread-safe, so the shared formatter is locked for each call.
		synchronized (df) {
			return df.format(value);
		}
	}
	
	private StockApplyPO apply;		//申请
	private List<StockAuditPO> auditList;	//批复信息
	/**
	 * recordList and infoList are parallel lists: entry i of one pairs with entry i of the other.
	 * addRecord2Info appends to both together so the indexes stay aligned for getApplyTotal and
	 * getRows.
	 */
	private List<StockGrantRecordPO> recordList = new ArrayList<StockGrantRecordPO>();
	private StockHousePO house;		//当前库房信息
	private List<StockInfoVO> infoList = new ArrayList<StockInfoVO>();
	private boolean isAdmin;		//当前登录用户是否是管理员
	private Integer auditState;		//工作流流程状态
	private Long affairId;			//用来点查看时，获取唯一的一个流程事项，解决待办单子上点查看时对应有多个流程事项
	private boolean isGrantPage;	//是否为发放页面的申请记录
	private Integer grantState;		//用来判断审批通过的申请发放状态

	/**
	 * 没有审批信息的申请
	 * @param apply
	 */
	public StockUseVO(StockApplyPO apply) {
		this.apply = apply;
		this.house = house;
	}
	
	/**
	 * 有审批信息的申请
	 * @param apply
	 * @param auditList
	 */
	public StockUseVO(StockApplyPO apply,List<StockAuditPO> auditList) {
		this.apply = apply;
		this.auditList = auditList;
	}

	/**
	 * @param auditState the auditState to set
	 */
	public void setAuditState(Integer auditState) {
		this.auditState = auditState;
	}

	public void setApplyDate(Date date) {
		// Writes straight into the wrapped apply rather than keeping a copy here.
		this.apply.setApplyDate(date);
	}
	

	/**
	 * @return the affairId
	 */
	public Long getAffairId() {
		return affairId;
	}

	/**
	 * @param affairId the affairId to set
	 */
	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	public Long getId() {
		return this.apply.getId();
	}

	public void setHouse(StockHousePO house) {
		this.house = house;
	}

	public String getStockHouseName() {
		if(this.house!=null)
			return this.house.getName();
		return blank;
	}

	public String getStockHouseManagerName() {
		// The manager value holds comma-separated member ids; with no house or no manager an empty
		// string is returned.
		if(this.house!=null && this.house.getManager()!=null){
			String[] managers = this.house.getManager().split(",");
			StringBuilder sb = new StringBuilder();
			boolean flag = false;
			for (String memberId : managers) {
				if(flag)
					sb.append(",");
				// Each id becomes a Member|id entry, so ids a,b become Member|a,Member|b, which
				// showOrgEntities renders as names joined by 、.
				sb.append("Member").append("|").append(memberId);
				flag = true;
			}
			return Functions.showOrgEntities(sb.toString(), "、");
		}
		return blank;
	}

	/**
	 * 取审批管理员的审批内容
	 * @return
	 */
	public String getAuditContent(){
		// Indexed directly by the audit attitude, so attitude 0 shows 同意 and 1 shows 不同意.
		String[] agree2disAgree = new String[]{"同意","不同意"};
		// This local blank shadows the empty-string field, so when auditList is null the method
		// returns a single space, not an empty string.
		String blank = " ";
		StringBuilder sb = new StringBuilder();
		if(this.auditList!=null){
			for (StockAuditPO po : this.auditList) {
				// Each audit adds one line: the bracketed attitude, the HTML-escaped opinion if
				// not blank, the auditor's name with an optional agent note, then the audit
				// date-time and a newline.
				sb.append("【").append(agree2disAgree[po.getAuditAttitude()]).append("】").append(blank);
				if(po.getAuditOpinion()!=null&&po.getAuditOpinion().trim().length()!=0)
					sb.append(Strings.toHTML(po.getAuditOpinion())).append(blank);
				StringBuilder agent = new StringBuilder();
				if(po.getAgentId()!=null)
					agent.append("（由").append(Functions.showMemberName(po.getAgentId())).append("代理）");
				sb.append(Functions.showMemberName(po.getMemberId())).append(agent.toString()).append(blank);
				sb.append(DateUtil.formatDateTime(po.getAuditDate())).append("\n");
			}
			return sb.toString();
		}
		return blank;
	}

	public Long getStartMemberId(){
		return this.apply.getStartMemberId();
	}

	public String getStartMemberIdName(){
		if(this.apply.getStartMemberId()!=null)
			return Functions.showMemberName(this.apply.getStartMemberId());
		return blank;
	}
	public Long getStartDepartmentId(){
		return this.apply.getStartDepartmentId();
	}
	
	public Long getStarAccountId(){
		return this.apply.getStarAccountId();
	}

	public String getCreateDate() {
		if(this.apply.getCreateDate()!=null)
			return DateUtil.formatDateTime(this.apply.getCreateDate());
		return blank;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public Long getProcessId() {
		return this.apply.getProcessId();
	}

	public Long getCaseId() {
		return this.apply.getCaseId();
	}

	/**
	 * 为了把发放状态在这个页面上显示，该方法做修改
	 * @return
	 */
	public Integer getState() {
		// On the grant page the shown state comes from grantState, not the stored one: the apply
		// grant state maps to sending, notGrant to noSend, and any other value, null included, to
		// remanded.
		if(this.isGrantPage){
			if(StockConstants.GrantState.apply.value.equals(this.grantState)){
				return StockApplyState.sending.value;
			}else{
				if(StockConstants.GrantState.notGrant.value.equals(this.grantState)){
					return StockApplyState.noSend.value;
				}else{	//部分发放
					return StockApplyState.remanded.value;
				}
			}
		}
		return this.apply.getState();
	}

	public Integer getAuditState() {
		return auditState;
	}

	public String getStateName() {
		// Uses the same mapping as getState so the name shown matches the state number.
		if(this.isGrantPage){
			if(StockConstants.GrantState.apply.value.equals(this.grantState)){
				return StockApplyState.sending.getDesc();
			}else{
				if(StockConstants.GrantState.notGrant.value.equals(this.grantState)){
					return StockApplyState.noSend.getDesc();
				}else{	//部分发放
					return StockApplyState.remanded.getDesc();
				}
			}
		}
		if(this.apply.getState()!=null)
			return OfficeEnumFactory.valueOf(this.apply.getState(),StockApplyState.class).getDesc();
		return blank;
	}
	
	public String getWorkFlowState() {
		if(this.auditState != null){
			// Only an audit state of 4 reads as pended; any other non-null value reads as pending,
			// and null gives an empty string.
			if(this.auditState.equals(4)){
				return StockApplyState.pended.getDesc();
			}else{
				return StockApplyState.pending.getDesc();
			}
		}
		return blank;
	}
	
	public Long getApplyUser() {
		return this.apply.getApplyUser();
	}

	public String getApplyUserName() {
		if(this.apply.getApplyUser()!=null)
			return Functions.showMemberName(this.apply.getApplyUser());
		return blank;
	}
	public Long getApplyDept() {
		return this.apply.getApplyDept();
	}

	public String getApplyDeptName() {
		if(this.apply.getApplyDept()!=null)
			return Functions.showOrgEntities(this.apply.getApplyDept().toString(), "Department","、");
		return blank;
	}

	public String getApplyDate() {
		if(this.apply.getApplyDate()!=null)
			return DateUtil.formatDateTime(this.apply.getApplyDate());
		return blank;
	}

	public String getApplyDesc() {
		return Functions.toHTMLWithoutSpaceEscapeQuote(this.apply.getApplyDesc());
	}

	public String getApplyTotal(){
		// Sums price times amount over each paired item and record; when the apply state is 10 the
		// granted amount is used, otherwise the applied amount, and in that branch pairs with a
		// null price or applied amount are skipped. Example: price 2.5 times 3 plus price 1 times
		// 2 gives 9.5, returned as "9.50".
		double total = 0.00d;
		for (int i = 0; i < this.infoList.size(); i++) {
			StockInfoVO info = this.infoList.get(i);
			StockGrantRecordPO record = this.recordList.get(i);
			if(this.apply.getState()!=null&&this.apply.getState().intValue()==10){
				total += info.getStockPrice()*record.getGrantAmount();
			}else{
				if(info.getStockPrice()!=null&&record.getApplyAmount()!=null)
					total += info.getStockPrice()*record.getApplyAmount();
			}
		}
		return formatMoney(total);
	}

	public String getGrantOpinion() {
		// While a grant-page request is still waiting to be granted, no grant opinion is shown.
		if(this.isGrantPage&&StockConstants.GrantState.apply.value.equals(this.grantState))
			return blank;
		return Functions.toHTMLWithoutSpaceEscapeQuote(this.apply.getGrantOpinion());
	}

	public String getGrantTime() {
		if(this.apply.getGrantTime()!=null)
			return DateUtil.formatDateTime(this.apply.getGrantTime());
		return blank;
	}

	public String getUpdateDate() {
		if(this.apply.getUpdateDate()!=null)
			return DateUtil.formatDateTime(this.apply.getUpdateDate());
		return blank;
	}

	public Map<String, Object> getWorkFlow() {
		return this.apply.getWorkFlow();
	}

	public void setGrantPage(boolean isGrantPage) {
		this.isGrantPage = isGrantPage;
	}

	public void setGrantState(Integer grantState) {
		this.grantState = grantState;
	}

	public List<Map<String, Object>> getRows(){
		List<Map<String, Object>> rows = new ArrayList<Map<String,Object>>();
		int size = this.infoList.size();
		for (int i = 0; i < size; i++) {
			StockInfoVO info = this.infoList.get(i);
			StockGrantRecordPO record = this.recordList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// Copies the item's bean properties into the row first, so the puts below can replace
			// any key it sets.
			ParamUtil.beanToMap(info, map,false);
			/**
			 * 这个放在beanToMap后面，保证覆盖，若放在前面，可能会被beanToMap覆盖
			 */
			if(this.house!=null){
				map.put("stockHouseId", info.getHouseId());
				map.put("stockHouseName", info.getStockHouseName());
			}
			map.put("applyRecordId", record.getId());
			map.put("applyAmount", record.getApplyAmount());
			// A record still waiting to be granted shows an empty grant amount instead of its
			// stored value.
			if(StockConstants.GrantState.apply.value.equals(record.getGrantState())){//待发放
				map.put("grantAmount", blank);
			}else{
				map.put("grantAmount", record.getGrantAmount());
			}
			if(record.getGrantState() != null){
				// The record's grant state is used directly as an index into these three resource
				// keys, so only 0, 1 or 2 give a name.
				String[] grantStateKeys = new String[]{
						"office.constants.StockApplyState.dff.js",		//"待发放",
						"office.constants.StockApplyState.yff.js",		//"已发放",
						"office.constants.StockApplyState.ffbtg.js"	};
				map.put("grantStateName", ResourceUtil.getString(grantStateKeys[record.getGrantState()]));
				map.put("grantState", record.getGrantState());
			}
			// Prices each row by the same rule as getApplyTotal: state 10 uses the granted amount,
			// any other state the applied amount.
			if(this.apply.getState()!=null&&this.apply.getState().intValue()==10){
				map.put("totalPrice",formatMoney(record.getGrantAmount()*info.getStockPrice()));
			}else{
				map.put("totalPrice",formatMoney(record.getApplyAmount()*info.getStockPrice()));
			}
			map.put("stockHouseManagerName", info.getStockHouseManagerName());
			rows.add(map);
		}
		return rows;
	}

	public void addRecord2Info(StockGrantRecordPO record,StockInfoVO info){
		// Both lists must grow together to keep the index pairing that getRows relies on.
		this.recordList.add(record);
		this.infoList.add(info);
	}

	public void addWorkFlowItem(String key,Object value) {
		this.apply.addWorkFlowItem(key, value);
	}

	public String getV(){
		// Returns the digest of the apply id, or the digest of 0 when apply or its id is null.
		if(this.apply!=null&&this.apply.getId()!=null)
		return SecurityHelper.func_digest(this.apply.getId());
		return SecurityHelper.func_digest(0);
	}
	
	public String getV0(){
		// Returns the digest of affairId, or the digest of 0 when it is null.
		if(this.affairId!=null)
		return SecurityHelper.func_digest(this.affairId);
		return SecurityHelper.func_digest(0);
	}
}
