/*
 * Converts an object to and from a dom4j element; loadXML reports failures as DeeException.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.exception.DeeException;

import org.dom4j.Element;

/**
 * 可写成XML配置、也可由XML配置载入的对象。
 */
public interface XMLInterface {

	String toXML();

	void loadXML(Element node) throws DeeException;
}
