/*
 * Business exception whose six constructors pass message, cause, error code and format arguments
 * straight to BusinessException.
 */
package com.rentedex.v3x.identification;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class NoSuchIndentificationDogException extends BusinessException {
	private static final long serialVersionUID = 3536529831431926786L;

	/**
	 * Relies on the parent's implicit no-argument constructor, so message and cause stay unset.
	 */
	public NoSuchIndentificationDogException() {
	}

    public NoSuchIndentificationDogException(String message) {
        super(message);
    }

    public NoSuchIndentificationDogException(Throwable cause) {
        super(cause);
    }

    public NoSuchIndentificationDogException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * A call such as new NoSuchIndentificationDogException("code", arg) resolves here, so a single
     * String followed by more arguments is taken as an error code, not a message.
     */
    public NoSuchIndentificationDogException(String errorCode, Object... errorArgs) {
        super(errorCode, errorArgs);
    }

    public NoSuchIndentificationDogException(Throwable cause, String errorCode, Object... errorArgs) {
        super(cause, errorCode, errorArgs);
    }
}
