/*
 * Converts objects to and from XML with XStream, using a new XStream for each call. Null input
 * encodes to null, and blank XML decodes to null.
 */
package com.rentedex.v3x.util;

import com.thoughtworks.xstream.XStream;

import org.apache.commons.lang.StringUtils;

public final class XMLCoder {

	public static String encoder(Object o) {
		if (o == null)
			return null;
		XStream xstream = new XStream();
		return xstream.toXML(o);
	}

	public static Object decoder(String xml) {
		if (StringUtils.isBlank(xml))
			return null;
		XStream xstream = new XStream();
		return xstream.fromXML(xml);
	}

}
