/*
 * Fired when a redo fails; it carries only its source and context.
 */
package com.rentedex.v3x.dee.event;

/**
 * 重发执行失败。
 */
public class RedoErrorEvent extends AbstractEvent {
	private static final long serialVersionUID = 1L;

	public RedoErrorEvent(Object source) {
		super(source);
	}
}
