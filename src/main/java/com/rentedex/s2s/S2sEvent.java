package com.rentedex.s2s;

/**
 * What happened on the S2S link, as a line for the log.
 */
public class S2sEvent {

	private final String log;

	public S2sEvent(String log) {
		this.log = log;
	}

	public String getLog() {
		return log;
	}
}
