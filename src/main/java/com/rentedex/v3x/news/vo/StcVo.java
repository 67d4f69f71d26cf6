/*
 * Carries one statistics row: a count for a time string, plus account, department and member ids
 * and names. Equality and hashing use only the three ids, so rows for the same person coincide in
 * hash collections. mergeToMap gathers the counts of several periods into one map, keyed by
 * "stcNum" followed by the time without hyphens. valueOfMap then adds the names to that same map,
 * giving a flat row for output.
 */
package com.rentedex.v3x.news.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于统计的VO，字段为月份times（例如200905），stcTitle（例如新闻或公告等），stcNum（例如XX）
 * 
 */
public class StcVo {
	/**
	 * 统计标题，例如新闻或公告
	 */
	private String stcTitle;

	/**
	 * 数量
	 */
	private Integer stcNum;

	/**
	 * 附加统计状态
	 */
	private String stcState;

	/**
	 * 时间字符串
	 */
	private String stcTime;

	private Long accId;

	private Long deptId;

	private Long memberId;

	private String accName;

	private String deptName;

	private String memberName;

	private Integer state;

	/**
	 * Created lazily by mergeToMap or valueOfMap; it holds both the per-period counts and the name
	 * entries.
	 */
	private Map<String, Object> stcNumByMonth2Year;

	public StcVo() {
	}

	public void setStcTitle(String stcTitle) {
		this.stcTitle = stcTitle;
	}

	public void setStcNum(Integer stcNum) {
		this.stcNum = stcNum;
	}

	public void setStcState(String stcState) {
		this.stcState = stcState;
	}

	public void setStcTime(String stcTime) {
		this.stcTime = stcTime;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public StcVo(String stcTime, Integer stcNum) {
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
	 * Widens a byte state; null leaves the current state unchanged.
	 */
	public void setStateByte(Byte state) {
		if (state != null)
			this.state = (int) state;
	}

	/**
	 * Strips hyphens to build map keys, e.g. "2009-05" gives "200905".
	 */
	public String getTimeNumber() {
		if (stcTime == null)
			return "";
		else
			return stcTime.replaceAll("-", "");
	}

	/**
	 * Does nothing unless this row has a time. The first call stores this row's own count and
	 * ignores the argument; later calls store the argument's count. So calling a.mergeToMap(b)
	 * twice, with row a (2009-05, 3) and row b (2009-06, 7), gives {stcNum200905=3,
	 * stcNum200906=7}.
	 */
	public void mergeToMap(StcVo stc) {
		if (stcTime != null) {
			if (stcNumByMonth2Year == null) {
				stcNumByMonth2Year = new HashMap<String, Object>();
				stcNumByMonth2Year.put("stcNum" + getTimeNumber(), stcNum);
			} else {
				stcNumByMonth2Year.put("stcNum" + stc.getTimeNumber(), stc.getStcNum());
			}
		}
	}

	/**
	 * Returns the live map rather than a copy, and repeated calls overwrite the same three name
	 * keys.
	 */
	public Map<String, Object> valueOfMap() {
		if (stcNumByMonth2Year == null) {
			stcNumByMonth2Year = new HashMap<String, Object>();
		}
		stcNumByMonth2Year.put("accName", accName);
		stcNumByMonth2Year.put("deptName", deptName);
		stcNumByMonth2Year.put("memberName", memberName);

		return stcNumByMonth2Year;
	}

	/**
	 * Title, count, state and time are ignored, so two rows whose ids are all null are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StcVo other = (StcVo) obj;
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
