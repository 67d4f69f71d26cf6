/*
 * Holds one outgoing message task as plain properties: destination number, content, a message type
 * in msgTyep, a send flag, a comm port and a task id. No accessor checks its value.
 */
package com.rentedex.v3x.mobile.adapter.jindi.domain;

import com.rentedex.v3x.common.domain.BaseModel;

public class SendTask extends BaseModel {
	private String destNumber;
	private String content;
	private String msgTyep;
	/**
	 * An Integer, so a flag that was never set reads null rather than 0.
	 */
	private Integer sendFlag;
	private String commPort;
	/**
	 * A field of its own, apart from the id inherited from BaseModel.
	 */
	private Long taskId;

	public String getDestNumber() {
		return destNumber;
	}

	public void setDestNumber(String destNumber) {
		this.destNumber = destNumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgTyep() {
		return msgTyep;
	}

	public void setMsgTyep(String msgTyep) {
		this.msgTyep = msgTyep;
	}

	public Integer getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(Integer sendFlag) {
		this.sendFlag = sendFlag;
	}

	public String getCommPort() {
		return commPort;
	}

	public void setCommPort(String commPort) {
		this.commPort = commPort;
	}

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}
}
