/* Stand-in for SAP JCo (com.sap.conn.jco), which no registry serves: only the members the DEE engine calls. */
package com.sap.conn.jco;

public class JCoException extends Exception {
	private static final long serialVersionUID = 1L;

	public JCoException(String message) {
		super(message);
	}
}
