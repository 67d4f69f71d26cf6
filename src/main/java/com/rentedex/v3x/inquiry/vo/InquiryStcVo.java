/*
 * Holds one row of survey publishing statistics for an account, department or member, and can
 * gather per-period counts from several rows into one map. Rows match only on accId, deptId and
 * memberId. mergeToMap fills the map, and valueOfMap adds the three names and returns it.
 */
package com.rentedex.v3x.inquiry.vo;

import java.util.HashMap;
import java.util.Map;

public class InquiryStcVo {
	//问卷名称
	private String stcTitle;
	//发表问卷数量
	private Integer stcNum;
	//问卷状态
	private String stcState;
	//时间
	private String stcTime;
	//单位id
	private Long accId;
	//部门id
	private Long deptId;
	//人员id
	private Long memberId;
	//单位名
	private String accName;
	//部门名
	private String deptName;
	//人员姓名
	private String memberName;
	//状态码
	private Integer state;
	//月份发表问卷数
	private Map<String, Object> stcNumByMonth2Year;
	
	public InquiryStcVo() {
	}
	
	public void setStcTitle(String StcTitle) {
		this.stcTitle = StcTitle;
	}

	public void setStcNum(Integer StcNum) {
		this.stcNum = StcNum;
	}

	public void setStcState(String StcState) {
		this.stcState = StcState;
	}

	public void setStcTime(String StcTime) {
		this.stcTime = StcTime;
	}


	public void setMemberName(String MemberName) {
		this.memberName = MemberName;
	}
	
	/**
	 * Sets only the period text and the count; every other field stays null.
	 */
	public InquiryStcVo(String stcTime, Integer stcNum) {
		this.stcNum = stcNum;
		this.stcTime = stcTime;
	}
	public String getStcTitle() {
		return stcTitle;
	}
	public Long getAccId() {
		return accId;
	}
	public void setAccId(Long accId) {
		this.accId = accId;
	}
	public Long getDeptId() {
		return deptId;
	}
	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}
	public Long getMemberId() {
		return memberId;
	}
	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}
	public Integer getStcNum() {
		return stcNum;
	}
	public String getStcState() {
		return stcState;
	}
	public String getStcTime() {
		return stcTime;
	}
	public String getAccName() {
		return accName;
	}
	public String getDeptName() {
		return deptName;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setAccName(String accName) {
		this.accName = accName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	
	/**
	 * Null leaves state unchanged; otherwise the byte is widened, so a negative byte stays
	 * negative.
	 */
	public void setStateByte(Byte state) {
		if(state!=null){
		this.state = (int)state.byteValue();
		}
	}
	
	/**
	 * Removes every hyphen from stcTime to build map keys, so a yyyy-MM time becomes yyyyMM; a
	 * null time gives no suffix at all.
	 */
	public String getTimeNumber(){
		if(stcTime==null){
			return "";
		}else{
			return stcTime.replaceAll("-", "");
		}
		
	}
	/**
	 * 将各月份的统计问卷数封装成Map
	 */
	public void mergeToMap(InquiryStcVo stc) {

		// A row without its own stcTime ignores the call entirely, and stc is not read.
		if (this.stcTime == null) {
			return;
		}
		// The first call stores this row's own count under its own key and ignores stc. Later
		// calls add stc's count under stc's key, so stc must be non-null from then on, and a
		// repeated period overwrites the earlier count.
		if(stcNumByMonth2Year==null){
			stcNumByMonth2Year = new HashMap<String, Object>();
			stcNumByMonth2Year.put("stcNum"+getTimeNumber(),this.stcNum);
		}else{
			stcNumByMonth2Year.put("stcNum"+stc.getTimeNumber(), stc.getStcNum());
		}
	}

	/**
	 * Puts the names into the same map that mergeToMap fills and returns that map itself, so later
	 * merges show up in it; if no merge ran, it holds only the three names.
	 */
	public Map<String, Object> valueOfMap(){
		if(stcNumByMonth2Year==null){
			stcNumByMonth2Year = new HashMap<String, Object>();
		}
		stcNumByMonth2Year.put("accName",accName);
		stcNumByMonth2Year.put("deptName",deptName);
		stcNumByMonth2Year.put("memberName",memberName);
		return stcNumByMonth2Year;
	}
	

	
	/**
	 * Compares only accId, deptId and memberId, each null-safely, so rows for one unit with
	 * different stcTime, stcNum or names are equal; hashCode uses the same three IDs.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InquiryStcVo other = (InquiryStcVo) obj;
		if (accId == null) {
			if (other.accId != null)
				return false;
		} else if (!accId.equals(other.accId))
			return false;
		if (deptId == null) {
			if (other.deptId != null)
				return false;
		} else if (!deptId.equals(other.deptId))
			return false;
		if (memberId == null) {
			if (other.memberId != null)
				return false;
		} else if (!memberId.equals(other.memberId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((accId == null) ? 0 : accId.hashCode());
		result = prime * result + ((deptId == null) ? 0 : deptId.hashCode());
		result = prime * result + ((memberId == null) ? 0 : memberId.hashCode());
		return result;
	}
	

}
