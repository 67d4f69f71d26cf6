/*
 * Forwards execute and toString to the wrapped adapter, so the wrapper runs and prints exactly as
 * the inner one does; getAdapter returns the wrapped instance itself.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;

/**
 * flow执行时包装的适配器，执行委托给被包装者。
 */
public class AdapterWrapper implements Adapter {
	private static final long serialVersionUID = 1L;

	private final Adapter adapter;

	public AdapterWrapper(Adapter adapter) {
		this.adapter = adapter;
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public Document execute(Document document) throws TransformException {
		return adapter.execute(document);
	}

	public String toString() {
		return adapter.toString();
	}
}
