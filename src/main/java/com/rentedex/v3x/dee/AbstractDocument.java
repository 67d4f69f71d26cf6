/*
 * Base document that keeps a settable transform context and renders itself as XML through
 * DocumentUtil whenever toString is called.
 */
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.util.DocumentUtil;

public abstract class AbstractDocument implements Document {

	private TransformContext context;
	
	public String toString() {
		return DocumentUtil.toXML(this);
	}

	public TransformContext getContext() {
		return this.context;
	}

	public void setContext(TransformContext context) {
		this.context = context;
	}

	
}
