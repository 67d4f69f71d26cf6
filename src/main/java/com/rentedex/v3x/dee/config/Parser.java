/*
 * Contract for turning one XML element into a configured object.
 */
package com.rentedex.v3x.dee.config;

import java.util.Map;

import org.dom4j.Element;

// Element  -> (T) Object
public interface Parser<T> {
	public T execute(Element element, Map params) throws Throwable;
}
