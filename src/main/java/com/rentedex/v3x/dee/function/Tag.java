/*
 * Base of mapping functions. The context is injected through setContext before execute, which
 * subclasses implement to compute the function's value.
 */
package com.rentedex.v3x.dee.function;

import com.rentedex.v3x.dee.TransformContext;

/**
 * 映射表达式中的函数标签，execute返回函数值。
 */
public abstract class Tag {
	private TransformContext context;

	public TransformContext getContext() {
		return context;
	}

	public void setContext(TransformContext context) {
		this.context = context;
	}

	public abstract Object execute();
}
