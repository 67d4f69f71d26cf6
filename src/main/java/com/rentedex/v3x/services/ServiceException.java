/*
 * Carries an error number and a user-facing message, either copied from an OAInterfaceException
 * kept as the cause or given directly; getMessage returns this message instead of the superclass
 * one.
 */
package com.rentedex.v3x.services;

import com.rentedex.oainterface.common.OAInterfaceException;

/**
 * <p>Title: 服务调用异常</p>
 */
public class ServiceException extends Exception {

	private long errcode;
	private String msg;

	public ServiceException(OAInterfaceException cause) {
		super(cause);
		this.errcode = cause.getErrcode();
		this.msg = cause.getUserMsg();
	}
	
	public long getErrorNumber(){
		return this.errcode;		
	}
	
	public String getMessage(){
		return this.msg;
	}

	public ServiceException(long errorNumber, String msg) {
		super();
		this.errcode = errorNumber;
		this.msg = msg;
	}
	
}
