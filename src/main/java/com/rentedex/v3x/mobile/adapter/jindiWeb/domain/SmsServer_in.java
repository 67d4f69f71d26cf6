/*
 * A plain bean with no parent class and no logic. Because id is a Long, a row not yet given one
 * reads null, and each getter returns what its setter stored.
 */
package com.rentedex.v3x.mobile.adapter.jindiWeb.domain;

/**
 * 金笛短信服务器收到的短信（表 smsserver_in）：发送人号码和内容，读取后删除
 */
public class SmsServer_in {

	private Long id;

	private String originator;

	private String text;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOriginator() {
		return originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
