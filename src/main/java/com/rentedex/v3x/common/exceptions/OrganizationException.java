/*
 * Subclass of BusinessException built from an error code and arguments, optionally wrapping a
 * cause.
 */
package com.rentedex.v3x.common.exceptions;

public class OrganizationException extends BusinessException {

	private static final long serialVersionUID = 49195239292437218L;

	/**
	 * Implicitly calls the parent's no-argument constructor.
	 */
	public OrganizationException() {}

    public OrganizationException(String errorCode, Object... errorArgs) {
        super(errorCode, errorArgs);
    }

    public OrganizationException(Throwable cause, String errorCode, Object... errorArgs) {
        super(cause, errorCode, errorArgs);
    }
}
