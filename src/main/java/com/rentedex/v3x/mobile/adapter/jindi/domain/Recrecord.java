/*
 * Plain holder for one received message row; AdaptMobileJindiDaoImpl loads these rows through
 * Hibernate and later deletes them by smsIndex.
 */
package com.rentedex.v3x.mobile.adapter.jindi.domain;

import java.util.Date;

public class Recrecord {
	
	/**
	 * Key matched by the delete in setReceiveReaded.
	 */
	private Long smsIndex;
	
	private String sourceNumber;
	
	private String content;
	
	private Date sentTime;
	
	private Integer commPort;
	
	/**
	 * findReceives skips rows where this is -1.
	 */
	private Integer msgType;

	public Long getSmsIndex() {
		return smsIndex;
	}

	public void setSmsIndex(Long smsIndex) {
		this.smsIndex = smsIndex;
	}

	public String getSourceNumber() {
		return sourceNumber;
	}

	public void setSourceNumber(String sourceNumber) {
		this.sourceNumber = sourceNumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSentTime() {
		return sentTime;
	}

	public void setSentTime(Date sentTime) {
		this.sentTime = sentTime;
	}

	public Integer getCommPort() {
		return commPort;
	}

	public void setCommPort(Integer commPort) {
		this.commPort = commPort;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}
	
	

}
