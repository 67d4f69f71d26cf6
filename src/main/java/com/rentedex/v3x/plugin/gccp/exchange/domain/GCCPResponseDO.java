/*
 * Plain bean for one receiving unit's answer to a request, with requestId linking back to that
 * request. LocalExchangeOperation.writeStandard logs its accountId for each part it receives.
 */
package com.rentedex.v3x.plugin.gccp.exchange.domain;

/**
 * 一个接收单位对交换请求的响应：接收方地址（集团、单位、接收者类型和ID）、所属请求与状态.
 */
public class GCCPResponseDO {
	private Long groupId;
	private Long accountId;
	private Integer receiverType;
	private Long receiverId;
	private Long requestId;
	/**
	 * Boxed, so the state reads as null until it is set.
	 */
	private Integer state;

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(Integer receiverType) {
		this.receiverType = receiverType;
	}

	public Long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}

	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
