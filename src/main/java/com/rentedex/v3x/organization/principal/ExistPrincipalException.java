/*
 * Subtype of BusinessException that adds no state; its constructors pass either nothing or the
 * given message to the superclass.
 */
package com.rentedex.v3x.organization.principal;

import com.rentedex.v3x.common.exceptions.BusinessException;

public class ExistPrincipalException extends BusinessException {

	private static final long serialVersionUID = 5814725754660626185L;

	public ExistPrincipalException() {
		super();
	}

	public ExistPrincipalException(String msg) {
		super(msg);
	}

}
