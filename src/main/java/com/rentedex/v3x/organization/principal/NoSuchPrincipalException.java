package com.rentedex.v3x.organization.principal;

import com.rentedex.v3x.common.exceptions.BusinessException;

/**
 * Throwing this exception indicates that a requested operation failed, because
 * no such principal exists within the principal store.
 * 
 */
public class NoSuchPrincipalException extends BusinessException {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across builds; change it only
	 * when the serialized form is meant to break.
	 */
	private static final long serialVersionUID = -5904171803653821980L;

	/**
	 * Instantiates a new no such principal exception with a <tt>null</tt> error
	 * message.
	 */
	public NoSuchPrincipalException() {
		super();
	}

	/**
	 * Instantiates a new no such principal exception with the specified
	 * detailed error message.
	 * 
	 * @param msg
	 *            error message
	 */
	public NoSuchPrincipalException(String msg) {
		super(msg);
	}
}
