/*
 * Subclass of BusinessException whose constructors forward a cause, an error code and arguments to
 * the parent.
 */
package com.rentedex.v3x.common.exceptions;

public class MessageException extends BusinessException {
	private static final long serialVersionUID = 1L;
	
	public MessageException(){
		super();
	}

	public MessageException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * With no message-only constructor here, a single-string call lands on this one and reaches
	 * the parent as a key with an empty argument array.
	 */
	public MessageException(String errorCode, Object... errorArgs) {
	    super(errorCode, errorArgs);
	}

	public MessageException(Throwable cause, String errorCode, Object... errorArgs) {
		super(cause, errorCode, errorArgs);
	}
}
