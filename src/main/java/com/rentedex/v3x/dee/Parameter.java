/*
 * Holds one flow parameter; the name is fixed, but the value can be replaced, which Parameters.add
 * uses to update an existing entry in place.
 */
package com.rentedex.v3x.dee;

import java.io.Serializable;

/**
 * 一个具名参数。
 */
public class Parameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private Object value;

	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** 格式由FlowLogUtil.getMapParams解析。 */
	public String toString() {
		// The label after name uses a full-width colon, unlike the one after value, and script is
		// always printed as null; the parser depends on this exact text.
		return "[name：'" + name + "', value:'" + value + "', script:null]";
	}
}
