/*
 * Bean holding an int code and a message. toString renders both as ResponseResult[code=...,
 * message=...].
 */
package com.rentedex.v3x.plugin.gccp.common;

/**
 * 交换中心的应答（JSON）：返回码（见 GCCPCodeEnum）和说明.
 */
public class ResponseResult {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "ResponseResult[code=" + code + ", message=" + message + "]";
	}
}
