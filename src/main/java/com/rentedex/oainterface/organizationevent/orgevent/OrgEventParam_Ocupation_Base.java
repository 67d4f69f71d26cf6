/*
 * Holds the account, name, description and enabled flag of a post for an event and renders them as
 * labelled text lines; it has the same shape as the job-level parameter, with the post name in
 * place of the level name.
 */
package com.rentedex.oainterface.organizationevent.orgevent;

import com.rentedex.oainterface.organizationevent.IOrgEvent;

/**
 * 岗位事件参数
 */
public class OrgEventParam_Ocupation_Base implements IOrgEvent.IOrgEventParam {
	// 单位帐户ID
	private long accountId = 0L;
	// 岗位名称
	private String ocupationName = null;
	// 岗位描述
	private String discursion = null;
	// 启用标志：0启用，1停用
	private int isAway;

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getOcupationName() {
		return ocupationName;
	}

	public void setOcupationName(String ocupationName) {
		this.ocupationName = ocupationName;
	}

	public String getDiscursion() {
		return discursion;
	}

	public void setDiscursion(String discursion) {
		this.discursion = discursion;
	}

	/**
	 * Returns 0, which the field comment reads as enabled, until setIsAway is called; any int
	 * passed to the setter is stored as given.
	 */
	public int getIsAway() {
		return isAway;
	}

	public void setIsAway(int isAway) {
		this.isAway = isAway;
	}

	/**
	 * One CRLF-ended, two-space-indented line per field; a null name or description prints as
	 * null.
	 */
	public String toString() {
		StringBuilder eventInfo = new StringBuilder(300);
		eventInfo.append("  单位ID：" + getAccountId() + "\r\n");
		eventInfo.append("  岗位名称：" + getOcupationName() + "\r\n");
		eventInfo.append("  岗位描述：" + getDiscursion() + "\r\n");
		eventInfo.append("  启用标志：" + getIsAway() + "\r\n");
		return eventInfo.toString();
	}
}
