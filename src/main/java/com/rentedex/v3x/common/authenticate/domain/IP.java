/*
 * Holds the start and end addresses of a range as strings; this bean neither parses them nor
 * checks their order.
 */
package com.rentedex.v3x.common.authenticate.domain;

import java.io.Serializable;

/**
 * 受限登录的一段 IP 地址。
 */
public class IP implements Serializable {
	private static final long serialVersionUID = 4154262880453451358L;

	private String startIp;
	private String endIp;

	public String getStartIp() {
		return startIp;
	}

	public void setStartIp(String startIp) {
		this.startIp = startIp;
	}

	public String getEndIp() {
		return endIp;
	}

	public void setEndIp(String endIp) {
		this.endIp = endIp;
	}
}
