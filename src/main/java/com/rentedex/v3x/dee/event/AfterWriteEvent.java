/*
 * Event type whose constructor only passes the source to AbstractEvent; listeners select it by
 * class.
 */
package com.rentedex.v3x.dee.event;

public class AfterWriteEvent extends AbstractEvent {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 9034655344205065335L;

	/**
	 * Constructor method. 
	 * 
	 * @param source
	 */
	public AfterWriteEvent(Object source) {
		super(source);
	}

}
