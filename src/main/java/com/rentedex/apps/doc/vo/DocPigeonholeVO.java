/*
 * Pairs a value of any type with a name; both start null and are set only through the setters.
 */
package com.rentedex.apps.doc.vo;

public class DocPigeonholeVO {
	private Object object;
	private String name;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
