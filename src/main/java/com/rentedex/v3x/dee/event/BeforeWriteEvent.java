/*
 * Event type whose constructor only passes the source to AbstractEvent; listeners select it by
 * class.
 */
package com.rentedex.v3x.dee.event;

public class BeforeWriteEvent extends AbstractEvent {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -8935918727292836040L;

	/**
	 * Constructor method. 
	 * 
	 * @param source
	 */
	public BeforeWriteEvent(Object source) {
		super(source);
	}

}
