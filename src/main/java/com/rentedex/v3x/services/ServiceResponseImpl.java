/*
 * Wraps a service call's outcome in a read-only object built only through static factories: a
 * plain result, an error number and message, or an error copied from a ServiceException or
 * OAInterfaceException.
 */
package com.rentedex.v3x.services;

import com.rentedex.oainterface.common.OAInterfaceException;

public class ServiceResponseImpl implements ServiceResponse {
	private long result;
	public static ServiceResponse getInstance(ServiceException e){
		return new ServiceResponseImpl(e);
	}
	public static ServiceResponse getInstance(OAInterfaceException e){
		return new ServiceResponseImpl(e);
	}
	/**
	 * Result is left at 0 here, while the exception factories set it to -1.
	 */
	public static ServiceResponse getInstance(long errNumber,String errMsg){
		return new ServiceResponseImpl(errNumber,errMsg);
	}
	public static ServiceResponse getInstance(long result){
		return new ServiceResponseImpl(result);
	}
	/**
	 * Gives result 0, error number 0 and a null message.
	 */
	public static ServiceResponse getInstance(){
		return new ServiceResponseImpl(0);
	}
	private long errNumber = 0;
	private String errMsg;
	private ServiceResponseImpl(long result){
		this.result = result;
	}
	private ServiceResponseImpl(long errNumber,String errMsg){
		this.errNumber = errNumber;
		this.errMsg = errMsg;
	}
	private ServiceResponseImpl(ServiceException e){
		// -1 marks the failed call.
		this.result = -1L;
		this.errNumber = e.getErrorNumber();
		this.errMsg = e.getMessage();
	}
	private ServiceResponseImpl(OAInterfaceException e){
		this.result = -1L;
		this.errNumber = e.getErrcode();
		// Uses getUserMsg() rather than the exception's getMessage().
		this.errMsg = e.getUserMsg();
	}
	public long getResult() {
		return this.result;
	}
	public String getErrorMessage() {
		return this.errMsg;
	}
	public long getErrorNumber() {
		return this.errNumber;
	}

}
