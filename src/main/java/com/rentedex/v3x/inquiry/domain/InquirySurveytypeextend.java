/*
 * One manager entry of a survey type. managerDesc gives the role and sort an ordering value.
 */
package com.rentedex.v3x.inquiry.domain;

import com.rentedex.v3x.common.domain.BaseModel;

public class InquirySurveytypeextend extends BaseModel {
	/** managerDesc of a board manager: the system manager and the auditor. */
	public static final int MANAGER_SYSTEM = 0;
	/**
	 * The index build asks only for MANAGER_SYSTEM entries and adds each one's managerId as an
	 * owner of the survey's search entry; MANAGER_CHECK entries are not added there.
	 */
	public static final int MANAGER_CHECK = 1;

	private Long managerId;
	private Integer managerDesc;
	private Integer sort;
	private Long surveytypeId;

	public Long getManagerId() {
		return managerId;
	}

	public void setManagerId(Long managerId) {
		this.managerId = managerId;
	}

	public Integer getManagerDesc() {
		return managerDesc;
	}

	public void setManagerDesc(Integer managerDesc) {
		this.managerDesc = managerDesc;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Long getSurveytypeId() {
		return surveytypeId;
	}

	public void setSurveytypeId(Long surveytypeId) {
		this.surveytypeId = surveytypeId;
	}
}
