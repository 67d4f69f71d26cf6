/*
 * Event type whose constructor only passes the source to AbstractEvent; listeners select it by
 * class.
 */
package com.rentedex.v3x.dee.event;

public class BeforeReadEvent extends AbstractEvent {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -6047044471378633551L;

	/**
	 * Constructor method. 
	 * 
	 * @param source
	 */
	public BeforeReadEvent(Object source) {
		super(source);
	}

}
