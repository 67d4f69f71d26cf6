/*
 * Event type whose constructor only passes the source to AbstractEvent; listeners select it by
 * class.
 */
package com.rentedex.v3x.dee.event;

public class BeforeProcessEvent extends AbstractEvent {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 8787821745672672958L;

	/**
	 * Constructor method. 
	 * 
	 * @param source
	 */
	public BeforeProcessEvent(Object source) {
		super(source);
	}

}
