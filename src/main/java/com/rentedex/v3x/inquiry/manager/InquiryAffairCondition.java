package com.rentedex.v3x.inquiry.manager;

import java.util.List;

/**
 * What InquiryAffairManager.findAffairs searches the survey affairs by: a space (type and id), a
 * state, survey types, and the subject, sender name, account and creation dates of the search
 * screens. A condition left null is not searched by.
 */
public class InquiryAffairCondition {
	private Integer spaceType;
	private Long spaceId;
	private Integer state;
	private List<Long> typeIdList;
	private Integer isDelete;
	private String accountId;
	private String subject;
	private String senderName;
	private String startDate;
	private String endDate;

	public InquiryAffairCondition(Integer spaceType, Long spaceId, Integer state, List<Long> typeIdList) {
		this.spaceType = spaceType;
		this.spaceId = spaceId;
		this.state = state;
		this.typeIdList = typeIdList;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public Long getSpaceId() {
		return spaceId;
	}

	public Integer getState() {
		return state;
	}

	public List<Long> getTypeIdList() {
		return typeIdList;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getSubject() {
		return subject;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
