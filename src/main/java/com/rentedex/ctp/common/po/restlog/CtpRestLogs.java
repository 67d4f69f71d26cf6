/*
 * Records one call of the REST interface as a plain persistent record, filled either through the
 * seven-argument constructor or field by field through the setters, with no checks of its own.
 */
package com.rentedex.ctp.common.po.restlog;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** One call of the REST interface: who called (token, REST user), when, from where, how, the path and the outcome. */
public class CtpRestLogs extends BasePO {

	/**
	 * Fixed so that serialized records keep matching this class as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3542519470963174311L;

	private String token;
	/**
	 * A primitive, so a record whose user was never set reads as 0 rather than null.
	 */
	private long userId;
	private Date loginTime;
	private String loginIp;
	private String loginType;
	private String status;
	private String exeurl;

	public CtpRestLogs() {
	}

	public CtpRestLogs(String token, Long userId, Date loginTime, String loginIp, String loginType, String status, String exeurl) {
		this.token = token;
		// The Long argument is unboxed here, so passing null throws NullPointerException.
		this.userId = userId;
		this.loginTime = loginTime;
		this.loginIp = loginIp;
		this.loginType = loginType;
		this.status = status;
		this.exeurl = exeurl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExeurl() {
		return exeurl;
	}

	public void setExeurl(String exeurl) {
		this.exeurl = exeurl;
	}
}
