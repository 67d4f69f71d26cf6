package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

/**
 * The periodicity of a series of meetings: its type (CalculateMeetingProcess: 1 day, 2 week,
 * 3 month), its scope (every n days, the day of the week 1-7, the day of the month) and the dates
 * it runs from and to.
 */
public class MtPeriodicityInfo extends BaseModel {

	private static final long serialVersionUID = 1L;

	private Integer periodicityType;
	private String scope;
	private Date startDate;
	private Date endDate;

	public Integer getPeriodicityType() {
		return periodicityType;
	}

	public void setPeriodicityType(Integer periodicityType) {
		this.periodicityType = periodicityType;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
