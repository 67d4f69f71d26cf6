/*
 * Fired when a flow starts; it carries only its source and context.
 */
package com.rentedex.v3x.dee.event;

/**
 * flow开始执行。
 */
public class FlowStartEvent extends AbstractEvent {
	private static final long serialVersionUID = 1L;

	public FlowStartEvent(Object source) {
		super(source);
	}
}
