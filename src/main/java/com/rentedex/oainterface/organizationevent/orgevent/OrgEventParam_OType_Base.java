/*
 * Holds the account, name, description and enabled flag of a job level for an event and renders
 * them as labelled text lines.
 */
package com.rentedex.oainterface.organizationevent.orgevent;

import com.rentedex.oainterface.organizationevent.IOrgEvent;

/**
 * 职务级别事件参数
 */
public class OrgEventParam_OType_Base implements IOrgEvent.IOrgEventParam {
	// 单位帐户ID
	private long accountId = 0L;
	// 职务级别名称
	private String OTypeName = null;
	// 职务级别描述
	private String discursion = null;
	// 启用标志：0启用，1停用
	private int isAway;

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getOTypeName() {
		return OTypeName;
	}

	public void setOTypeName(String OTypeName) {
		this.OTypeName = OTypeName;
	}

	public String getDiscursion() {
		return discursion;
	}

	public void setDiscursion(String discursion) {
		this.discursion = discursion;
	}

	/**
	 * Until setIsAway is called this returns 0, which by the field's rule reads as enabled.
	 */
	public int getIsAway() {
		return isAway;
	}

	public void setIsAway(int isAway) {
		this.isAway = isAway;
	}

	/**
	 * Each field becomes one line of two-space indent, label, value and CRLF; null fields print as
	 * null and isAway prints its raw number. The 300 is only the starting capacity.
	 */
	public String toString() {
		StringBuilder eventInfo = new StringBuilder(300);
		eventInfo.append("  单位ID：" + getAccountId() + "\r\n");
		eventInfo.append("  职务名称：" + getOTypeName() + "\r\n");
		eventInfo.append("  职务描述：" + getDiscursion() + "\r\n");
		eventInfo.append("  启用标志：" + getIsAway() + "\r\n");
		return eventInfo.toString();
	}
}
