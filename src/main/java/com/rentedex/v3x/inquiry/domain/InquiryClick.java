/*
 * Persistent record pairing a user id with a survey id; its identifier is inherited from BasePO.
 */
package com.rentedex.v3x.inquiry.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

public class InquiryClick extends BasePO implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive long fields read as 0 when never set, not null.
	 */
	private long userId;
	private long surveybasicId;
	public long getSurveybasicId() {
		return surveybasicId;
	}
	public void setSurveybasicId(long surveybasicId) {
		this.surveybasicId = surveybasicId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
}
