/*
 * Unchecked exception for failures while work runs, offering the four usual RuntimeException
 * constructors.
 */
package com.rentedex.v3x.dee.adapter.webservice.param;

/**
 * 工作运行时处理异常。
 * 
 * 
 */
public class WorkException extends RuntimeException {

	public WorkException() {
	}

	public WorkException(String s) {
		super(s);
	}

	public WorkException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public WorkException(Throwable throwable) {
		super(throwable);
	}

}
