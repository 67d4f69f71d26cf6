/*
 * Unchecked exception raised when a group and cache name are already registered. The four
 * constructors pass their arguments straight to RuntimeException.
 */
package com.rentedex.v3x.common.cache;

public class CacheAlreadyExistException extends RuntimeException {
	private static final long serialVersionUID = 4843468180258670220L;

	public CacheAlreadyExistException() {
		super();
	}

	public CacheAlreadyExistException(String message, Throwable cause) {
		super(message, cause);

	}

	public CacheAlreadyExistException(String message) {
		super(message);
	}

	public CacheAlreadyExistException(Throwable cause) {
		super(cause);
	}

}
