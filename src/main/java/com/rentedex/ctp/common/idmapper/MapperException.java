package com.rentedex.ctp.common.idmapper;

/** A failure of the id mapper, which keeps the ids of an outside system beside the program's own. */
public class MapperException extends Exception {

	private static final long serialVersionUID = 1L;

	public MapperException(String message, Throwable cause) {
		super(message, cause);
	}
}
