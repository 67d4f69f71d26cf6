/*
 * One row per resource taken by an application. The manager's clash test is strict on both ends,
 * so a time ending at 10:00 and one starting at 10:00 do not clash.
 */
package com.rentedex.v3x.pubResource.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.Date;

/**
 * The time a public resource is taken by an application (a meeting).
 */
public class PublicResourceIpp extends BaseModel {

	private static final long serialVersionUID = 1L;

	private Long resourceId;
	private Long applicationId;
	private Date beginDate;
	private Date endDate;

	public Long getResourceId() {
		return resourceId;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}

	public Long getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Long applicationId) {
		this.applicationId = applicationId;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
