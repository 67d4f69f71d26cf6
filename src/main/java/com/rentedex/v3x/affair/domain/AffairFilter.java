package com.rentedex.v3x.affair.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;
import java.util.Date;

public class AffairFilter extends BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private Date createDate;
	/**
	 * caseId is a primitive, so getCaseId returns 0 when unset. setCaseId(null) throws
	 * NullPointerException during unboxing.
	 */
	private long caseId;
	private Long summaryId;

	/**
	 * @return the caseId
	 */
	public Long getCaseId() {
		return caseId;
	}
	/**
	 * @param caseId the caseId to set
	 */
	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}
	/**
	 * @return the createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}	
	/**
	 * @return the summaryId
	 */
	public Long getSummaryId() {
		return summaryId;
	}
	/**
	 * @param summaryId the summaryId to set
	 */
	public void setSummaryId(Long summaryId) {
		this.summaryId = summaryId;
	}
}
