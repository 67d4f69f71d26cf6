/*
 * Hands out commons-logging logs, by class or by name, straight from LogFactory.
 */
package com.rentedex.ctp.common.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** The platform's logs. */
public class CtpLogFactory {

	public static Log getLog(Class<?> clazz) {
		return LogFactory.getLog(clazz);
	}

	public static Log getLog(String name) {
		return LogFactory.getLog(name);
	}
}
