package com.rentedex.oainterface.common;

/**
 * An error of the outside interfaces: its number (12xxx token and rights, 21xxx accounts, 22xxx
 * members, 23xxx departments, 24xxx posts, 25xxx levels, 31xxx flows, 32xxx documents, -1 other)
 * and the message for the caller.
 */
public class OAInterfaceException extends Exception {

	private static final long serialVersionUID = -4312716377190871425L;

	private final int errcode;

	public OAInterfaceException(int errcode, String userMsg) {
		super(userMsg);
		this.errcode = errcode;
	}

	public OAInterfaceException(int errcode, String userMsg, Throwable cause) {
		super(userMsg, cause);
		this.errcode = errcode;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getUserMsg() {
		return getMessage();
	}
}
