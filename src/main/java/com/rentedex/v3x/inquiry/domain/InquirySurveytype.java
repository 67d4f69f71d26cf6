/*
 * A survey type, the board a survey belongs to, with its name, flag, owning account and space
 * type; its managers are held as InquirySurveytypeextend rows.
 */
package com.rentedex.v3x.inquiry.domain;

import com.rentedex.v3x.common.domain.BaseModel;
import java.util.Set;

public class InquirySurveytype extends BaseModel {
	/** A board that is not deleted (the callers test flag 0). */
	public static final Integer FLAG_NORMAL = 0;

	private String typeName;
	/**
	 * The filing check compares this with a literal 0, not with FLAG_NORMAL, so the two must stay
	 * equal. A null flag on a found type throws inside that check's try block; the error is logged
	 * and filing is refused.
	 */
	private Integer flag;
	private Long accountId;
	private Integer spaceType;
	private Set<InquirySurveytypeextend> inquirySurveytypeextends;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
	}

	public Set<InquirySurveytypeextend> getInquirySurveytypeextends() {
		return inquirySurveytypeextends;
	}

	public void setInquirySurveytypeextends(Set<InquirySurveytypeextend> inquirySurveytypeextends) {
		this.inquirySurveytypeextends = inquirySurveytypeextends;
	}
}
