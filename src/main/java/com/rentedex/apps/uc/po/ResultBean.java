/*
 * Carries six string values, each with a plain getter and setter; nothing is validated or
 * defaulted, so any value not set reads back as null.
 */
package com.rentedex.apps.uc.po;

/**
 * Unlike UCConfig, whose getters mostly turn null into an empty string, callers of this bean must
 * handle null themselves.
 */
public class ResultBean {
	private String usable;
	private String lastversion;
	private String updatestratege;
	private String downloadurl;
	private String msgcode;
	private String message;

	public String getUsable() {
		return usable;
	}

	public void setUsable(String usable) {
		this.usable = usable;
	}

	public String getLastversion() {
		return lastversion;
	}

	public void setLastversion(String lastversion) {
		this.lastversion = lastversion;
	}

	public String getUpdatestratege() {
		return updatestratege;
	}

	public void setUpdatestratege(String updatestratege) {
		this.updatestratege = updatestratege;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getMsgcode() {
		return msgcode;
	}

	public void setMsgcode(String msgcode) {
		this.msgcode = msgcode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
