/*
 * Fired when a flow finishes; it carries only its source and context.
 */
package com.rentedex.v3x.dee.event;

/**
 * flow执行结束。
 */
public class FlowEndEvent extends AbstractEvent {
	private static final long serialVersionUID = 1L;

	public FlowEndEvent(Object source) {
		super(source);
	}
}
