/*
 * Stand-in for the global property store of the XMPP server library (org.jivesoftware.util),
 * which no registry serves: only the members the UC link calls. The properties live in this JVM.
 */
package org.jivesoftware.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JiveGlobals {

	private static final Map<String, String> properties = new ConcurrentHashMap<String, String>();

	public static String getProperty(String name) {
		return properties.get(name);
	}

	public static void setProperty(String name, String value) {
		if (value == null) {
			properties.remove(name);
		} else {
			properties.put(name, value);
		}
	}
}
