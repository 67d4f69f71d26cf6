package com.rentedex.ctp.common.log;

import org.apache.commons.logging.Log;

/** The capability log: one line per served request (who, what, how long), written when its level is debug. */
public class CapabilityLogger {

	private static final CapabilityLogger instance = new CapabilityLogger();

	private final Log log = CtpLogFactory.getLog("capability");

	public static CapabilityLogger getInstance() {
		return instance;
	}

	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

	public void debug(Object message) {
		log.debug(message);
	}
}
