/*
 * Plain bean for one exchange request: the sender's address, a title, a state, the dataId of the
 * local exchange file and the responses from receiving units. In LocalExchangeOperation,
 * readSandard uses dataId as the file key and passes title along with the file.
 */
package com.rentedex.v3x.plugin.gccp.exchange.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 交换请求：发送方地址（集团、单位、发送者类型和ID）、本地交换文件 dataId 与各接收单位的响应.
 */
public class GCCPRequestDO {
	private Long groupId;
	private Long accountId;
	private Integer senderType;
	private Long senderId;
	private String title;
	private Integer state;
	private Long dataId;
	/**
	 * Starts as an empty list, so responses can be added without calling the setter first.
	 * setResponseDOList replaces it with the caller's list, which may be null.
	 */
	private List<GCCPResponseDO> responseDOList = new ArrayList<GCCPResponseDO>();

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

	public Integer getSenderType() {
		return senderType;
	}

	public void setSenderType(Integer senderType) {
		this.senderType = senderType;
	}

	public Long getSenderId() {
		return senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public List<GCCPResponseDO> getResponseDOList() {
		return responseDOList;
	}

	public void setResponseDOList(List<GCCPResponseDO> responseDOList) {
		this.responseDOList = responseDOList;
	}
}
