/*
 * Checked exception that carries an integer error code and its creation time in epoch
 * milliseconds; constructors given no code fall back to the common error key.
 */
package com.rentedex.v3x.plugin.gccp.exception;

import com.rentedex.v3x.plugin.gccp.common.GCCPCodeEnum;

public class GCCPException extends Exception {
	private static final long serialVersionUID = -4307359108686616910L;
	
	private Long occurTime = System.currentTimeMillis();
	private int code = 0;

	public GCCPException() {
		this(GCCPCodeEnum.CommonCodeEnum.Common_Error.getKey());
	}
	
	public GCCPException(int code) {
		this.code = code;
	}
	
	public GCCPException(String message, Throwable cause){
		this(GCCPCodeEnum.CommonCodeEnum.Common_Error.getKey(), message, cause);
	}
	
	public GCCPException(int code, String message, Throwable cause){
		super(message, cause);
		// When the caller passes the common error key and the cause is itself a GCCPException, the
		// cause's code is kept, so wrapping does not lose a more specific code.
		if(cause instanceof GCCPException && code==GCCPCodeEnum.CommonCodeEnum.Common_Error.getKey()){
			code = ((GCCPException)cause).getCode();
		}
		this.code = code;
	}
	
	public GCCPException(String message) {
		this(GCCPCodeEnum.CommonCodeEnum.Common_Error.getKey(), message);
	}
	
	public GCCPException(int code, String message) {
		super(message);
		this.code = code;
	}

	public GCCPException(Throwable cause) {
		this(GCCPCodeEnum.CommonCodeEnum.Common_Error.getKey(), cause);
	}
	
	public GCCPException(int code, Throwable cause) {
		// The message is looked up from the code, not taken from the cause.
		super(GCCPCodeEnum.getCodeMessage(code), cause);
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Long getOccurTime() {
		return occurTime;
	}
}
