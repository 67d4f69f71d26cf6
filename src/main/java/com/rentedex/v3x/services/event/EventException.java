package com.rentedex.v3x.services.event;

/**
 * A failure of an organization event handler, reported to the caller of the event.
 */
public class EventException extends Exception {

	private static final long serialVersionUID = 6013482915736409175L;

	public EventException(String message) {
		super(message);
	}

	public EventException(Throwable cause) {
		super(cause);
	}
}
