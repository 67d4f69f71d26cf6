/*
 * A plain holder for one incoming reply. The two-argument constructor fills both fields at once,
 * while the empty one leaves both null until the setters run.
 */
package com.rentedex.v3x.mobile.message.domain;

/**
 * 收到的短信回复：回复人的手机号和回复内容
 */
public class MobileReciver {

	private String srcPhone;

	private String content;

	public MobileReciver() {
	}

	public MobileReciver(String srcPhone, String content) {
		this.srcPhone = srcPhone;
		this.content = content;
	}

	public String getSrcPhone() {
		return srcPhone;
	}

	public void setSrcPhone(String srcPhone) {
		this.srcPhone = srcPhone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
