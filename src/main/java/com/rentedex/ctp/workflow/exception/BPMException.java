package com.rentedex.ctp.workflow.exception;

/** A failure of the workflow engine. */
public class BPMException extends Exception {

	private static final long serialVersionUID = 1L;

	public BPMException() {
	}

	public BPMException(String message) {
		super(message);
	}
}
