package com.rentedex.v3x.worktimeset.domain;

import com.rentedex.ctp.common.po.BasePO;

/**
 * The working time of an account: when the morning's work begins ("HH:mm"). Its current setting has
 * no year; the copy saved at a year's end (WorkTimeCurrencySaveHelp) holds that year.
 */
public class WorkTimeCurrency extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long orgAccountId;

	private Integer year;

	private String amWorkTimeBeginTime;

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public String getAmWorkTimeBeginTime() {
		return amWorkTimeBeginTime;
	}

	public void setAmWorkTimeBeginTime(String amWorkTimeBeginTime) {
		this.amWorkTimeBeginTime = amWorkTimeBeginTime;
	}
}
