package com.rentedex.v3x.meetingroom.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * A meeting room of an account: its name, its administrator (perId, who approves its bookings)
 * and whether a booking needs that approval (needApp 1).
 */
public class MeetingRoom extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private Long perId;
	private Long accountId;
	private Integer needApp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPerId() {
		return perId;
	}

	public void setPerId(Long perId) {
		this.perId = perId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getNeedApp() {
		return needApp;
	}

	public void setNeedApp(Integer needApp) {
		this.needApp = needApp;
	}
}
