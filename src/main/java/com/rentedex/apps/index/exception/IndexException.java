package com.rentedex.apps.index.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * A failure of the full-text index: opening, writing or searching an index library.
 */
public class IndexException extends BusinessException {

	private static final long serialVersionUID = -2271470113893765412L;

	public IndexException(String message, Throwable cause) {
		super(message, cause);
	}
}
