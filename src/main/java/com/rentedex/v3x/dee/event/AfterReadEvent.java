/*
 * Event type whose constructor only passes the source to AbstractEvent; listeners select it by
 * class.
 */
package com.rentedex.v3x.dee.event;

public class AfterReadEvent extends AbstractEvent {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -4918919112739787423L;

	/**
	 * Constructor method. 
	 * 
	 * @param source
	 */
	public AfterReadEvent(Object source) {
		super(source);
	}

}
