package com.rentedex.v3x.worktimeset.domain;

/** The working time of an account: when the morning's work begins ("HH:mm"). */
public class WorkTimeCurrency {

	private String amWorkTimeBeginTime;

	public String getAmWorkTimeBeginTime() {
		return amWorkTimeBeginTime;
	}

	public void setAmWorkTimeBeginTime(String amWorkTimeBeginTime) {
		this.amWorkTimeBeginTime = amWorkTimeBeginTime;
	}
}
