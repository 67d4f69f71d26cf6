/*
 * Base of engine events. EventObject keeps the source, and the context is attached afterwards
 * through a setter that returns the event for chaining.
 */
package com.rentedex.v3x.dee.event;

import com.rentedex.v3x.dee.TransformContext;

import java.util.EventObject;

/**
 * 引擎事件：来源（执行中的Flow）和本次执行的上下文。
 */
public abstract class AbstractEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized event comes back with a null context.
	 */
	private transient TransformContext context;

	public AbstractEvent(Object source) {
		super(source);
	}

	public TransformContext getContext() {
		return context;
	}

	public AbstractEvent setContext(TransformContext context) {
		this.context = context;
		return this;
	}
}
