/*
 * A plain bean for one outgoing message row, with no parent class and no checks in its accessors.
 */
package com.rentedex.v3x.mobile.adapter.jindiWeb.domain;

import java.util.Date;

/**
 * 金笛短信服务器的待发短信（表 smsserver_out）：短信服务器读取并经 gateway_id 指定的猫发出，发出后填写发送时间
 */
public class SmsServer_out {

	/**
	 * An int, unlike the Long id of SmsServer_in, so an unsaved row holds 0 rather than null.
	 */
	private int id;

	private String recipient;

	private String text;

	private int errors;

	/**
	 * Also set by the four-argument constructor; passing null there leaves the row without a send
	 * time.
	 */
	private Date sentDate;

	private String originator;

	private String gateway_id;

	public SmsServer_out() {
	}

	/**
	 * Fills only recipient, text, errors and sentDate; id stays 0 and originator and gateway_id
	 * stay null until their setters are called.
	 */
	public SmsServer_out(String recipient, String text, int errors, Date sentDate) {
		this.recipient = recipient;
		this.text = text;
		this.errors = errors;
		this.sentDate = sentDate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getErrors() {
		return errors;
	}

	public void setErrors(int errors) {
		this.errors = errors;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}

	public String getOriginator() {
		return originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getGateway_id() {
		return gateway_id;
	}

	public void setGateway_id(String gateway_id) {
		this.gateway_id = gateway_id;
	}
}
