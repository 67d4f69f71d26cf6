/*
 * TransformException that also keeps the error enum it was built from. A caller that catches it
 * can read the error's code and type back through getError.
 */
package com.rentedex.v3x.dee.exception;

import com.rentedex.v3x.dee.TransformException;

/**
 * 带错误编码的引擎异常，由DeeExceptionUtils按错误枚举抛出。
 */
public class DeeException extends TransformException {
	private static final long serialVersionUID = 1L;

	private final ServiceExceptionEnumInterface error;

	public DeeException(ServiceExceptionEnumInterface error, String message, Throwable cause) {
		super(message, cause);
		this.error = error;
	}

	public ServiceExceptionEnumInterface getError() {
		return error;
	}
}
